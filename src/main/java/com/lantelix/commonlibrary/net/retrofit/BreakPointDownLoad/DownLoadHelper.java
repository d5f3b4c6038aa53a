/*
 * Downloads a URL into a local file and can resume from the byte count saved in SharedPreferences
 * under the URL as key. downLoadFile picks the start offset, sends a Range header through the Rx
 * service, and hands each response body to writeFile. writeFile streams the bytes into the file
 * from that offset on an io thread and posts progress, completion and errors to the main thread.
 * The isExecute flag is set when a download starts and cleared on request failure or in
 * writeFile's finally block, which also stores the byte total reached.
 */
package com.lantelix.commonlibrary.net.retrofit.BreakPointDownLoad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lantelix.commonlibrary.log.LogUtil;
import com.lantelix.commonlibrary.net.retrofit.RestCreator;
import com.lantelix.commonlibrary.utils.SharedPreferencesUtil;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.ResponseBody;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * 断点下载，支持断点续传
 */
public class DownLoadHelper {

    /**
     * Bound to the main looper so listener callbacks run on the UI thread while network and disk
     * work stays on the io scheduler.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private static DownLoadHelper downLoadHelper ;
    private boolean isExecute = false ;

    /**
     * Created on the first call and the same instance is returned afterwards.
     */
    public static DownLoadHelper getInstance(){
        if(downLoadHelper == null){
            downLoadHelper = new DownLoadHelper() ;
        }
        return downLoadHelper ;
    }

    /**
     * 判断是否正在下载
     *
     * @return
     */
    public boolean isDownLoadNow() {
        if(isExecute){
            return true ;
        }else{
            return false ;
        }
    }

    /**
     * 下载
     *
     * @param context
     * @param file             下载到本地的文件
     * @param url              文件的下载地址
     * @param downloadCallback 下载监听器
     */
    public void downLoadFile(final Context context, final File file, final String url, final DownloadCallBack downloadCallback) {

        // Stays true until onError or writeFile's finally block resets it.
        isExecute = true ;

        long downloadLength = 0;    //记录已经下载的文件长度
        String res = "-" ;
        // A missing file leaves the header as "bytes=0-", an open-ended range.
        if (file.exists()) {
            //找到了文件,代表已经下载过,则获取已记录的下载长度
            downloadLength = SharedPreferencesUtil.getInstance(context).getLong(url, 0);
            res = "-"+file.length() ;
            // A fresh download preallocates the file to its full length, so a saved count below
            // that length means a partial file. A count of 0, or one that has reached the length,
            // restarts from scratch. For example, saved 400 with a 1000-byte file gives
            // "bytes=400-1000".
            if(downloadLength >= file.length()||downloadLength==0){
                file.delete();
                SharedPreferencesUtil.getInstance(context).putLong(url, 0);
                downloadLength = 0 ;
            }
        }

        // Copied into a final local so the anonymous Subscriber can pass it to writeFile.
        final long finalRange = downloadLength ;
        String range = "bytes=" + Long.toString(downloadLength) + res;

        //接着从上次断掉的点继续下载,实现断点下载功能
        RestCreator.getRxRestService().executeDownload(range, url)
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())   //指定事件产生的线程
                .observeOn(Schedulers.io())     //指定事件消费的线程
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Asks for every item at once; the download call yields one body.
                        s.request(Long.MAX_VALUE);//不限制请求数量
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Runs on the io thread and blocks it until the whole body is written.
                        writeFile(context, finalRange, responseBody, file, url, downloadCallback);
                    }

                    @Override
                    public void onError(final Throwable t) {
                        isExecute = false ;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                downloadCallback.onError(t.getMessage());
                            }});
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Resumes writing at offset range and adds each chunk to total, which starts at range.
     */
    private void writeFile(Context context, long range, ResponseBody response, File file, String url, DownloadCallBack downloadCallback) {

        // Creates missing parent directories so RandomAccessFile can create the file.
        File floder =  new File(file.getParent());
        if(!floder.exists()){
            floder.mkdirs();
        }

        InputStream is = null;
        long total = range; //已下载的长度
        RandomAccessFile randomAccessFile = null;
        byte[] buf = new byte[2048];
        int len = 0;    //当前读到的长度
        int progress = 0; //当前进度百分比
        try {
            long fileLength = response.contentLength();
            is = response.byteStream();             //获取下载输入流
            randomAccessFile = new RandomAccessFile(file, "rwd");
            // Only a fresh download preallocates the file to the content length, when the server
            // sends one. Resumed runs keep the earlier length.
            if (range == 0 && fileLength >= 0) {
                randomAccessFile.setLength(fileLength);
            }
            // Positions the write at the resume offset, so bytes after it are overwritten in
            // place.
            randomAccessFile.seek(range);
            int tempProgress = 0;
            while ((len = is.read(buf)) != -1) {
                randomAccessFile.write(buf, 0, len);
                total += len;
                // Percent of the file length, which on a resume is still the earlier preallocated
                // size. For example, a total of 500 in a 1000-byte file gives 50.
                int curProgress = (int) (total * 100 / randomAccessFile.length());
                progress = curProgress;
                // Posts only when the whole-number percent changes, so the UI gets at most about
                // one update per percent instead of one per 2048-byte chunk.
                if (progress > 0 && progress != tempProgress) {
                    final int finalProgress = progress;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadCallback.onProgress(finalProgress);
                        }
                    });
                }
                tempProgress = progress;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    downloadCallback.onCompleted();
                }
            });
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    downloadCallback.onError(e.getMessage());
                }
            });
            e.printStackTrace();
        } finally {
            try {
                LogUtil.e("total===" + total);
                // Runs after success or failure, so the next downLoadFile sees the offset reached.
                // After a full download this equals the file length, which makes the next call
                // start over.
                SharedPreferencesUtil.getInstance(context).putLong(url, total);
                if (randomAccessFile != null)
                    randomAccessFile.close();
                if (is != null)
                    is.close();
                this.isExecute = false ;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

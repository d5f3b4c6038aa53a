package com.calrilin.pdfconvertmodule.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calrilin.pdfconvertmodule.PDFConvertHttpUrl;
import com.calrilin.pdfconvertmodule.entity.SearchFileInfo;
import com.calrilin.pdfconvertmodule.view.IConvertContract;
import com.fx.arouterbase.accountmodule.AccountApi;
import com.lantelix.commonlibrary.common.presenter.BasePresenter;
import com.lantelix.commonlibrary.net.proxy.HttpCallback;
import com.lantelix.commonlibrary.net.proxy.HttpHelper;
import com.lantelix.commonlibrary.utils.SharedPreferencesUtil;
import com.lantelix.commonlibrary.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文件转换：逐个上传文件，提交转换任务，每秒查询一次进度直到转换完成
 */
public class ConvertPresenter<T extends IConvertContract.ISearchMainView> extends BasePresenter<T> {

    /**
     * Repeats the progress query every second on the main looper.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public void convert(Context context, List<File> files, String label) {
        if (iView == null || iView.get() == null) {
            return;
        }
        iView.get().showProgressDialog("上传中 0%");
        upload(context, files, 0, new ArrayList<String>(), label);
    }

    private HashMap<String, Object> getUserParams(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", SharedPreferencesUtil.getInstance(context).getString("login_token"));
        params.put("userId", AccountApi.getInstance().isLogin() ? AccountApi.getInstance().getFxUserInfo().userInfoEntity.userId : "");
        return params;
    }

    private void upload(final Context context, final List<File> files, final int index, final List<String> fileKeys, final String label) {
        if (index >= files.size()) {
            submitTask(context, fileKeys, label);
            return;
        }
        HttpHelper.obtain().upload(PDFConvertHttpUrl.CONVERT_FILE, getUserParams(context), files.get(index), new HttpCallback<UploadEntity>() {
            @Override
            public void onSuccess(UploadEntity result, int code, String message) {
                if (iView == null || iView.get() == null) {
                    return;
                }
                fileKeys.add(result.fileKey);
                upload(context, files, index + 1, fileKeys, label);
            }

            @Override
            public void onLoad(long loadedByte, long totalByte) {
                if (iView == null || iView.get() == null || totalByte <= 0) {
                    return;
                }
                // Percentage over all files, e.g. half of the second of two files gives 75.
                long percent = (index * 100 + loadedByte * 100 / totalByte) / files.size();
                iView.get().showProgressDialog("上传中 " + percent + "%");
            }

            @Override
            public void onError(int code, String message) {
                fail(message);
            }
        });
    }

    private void submitTask(Context context, List<String> fileKeys, final String label) {
        HashMap<String, Object> params = getUserParams(context);
        StringBuilder fileKey = new StringBuilder();
        for (int i = 0; i < fileKeys.size(); i++) {
            if (i > 0) {
                fileKey.append(",");
            }
            fileKey.append(fileKeys.get(i));
        }
        params.put("fileKey", fileKey.toString());
        params.put("switchType", label);
        HttpHelper.obtain().post(PDFConvertHttpUrl.SUBMIT_TASK, params, new HttpCallback<TaskEntity>() {
            @Override
            public void onSuccess(final TaskEntity result, int code, String message) {
                if (iView == null || iView.get() == null) {
                    return;
                }
                iView.get().showProgressDialog("转换中 0%");
                queryProgressLater(result.taskId, label);
            }

            @Override
            public void onError(int code, String message) {
                fail(message);
            }
        });
    }

    private void queryProgressLater(final String taskId, final String label) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryProgress(taskId, label);
            }
        }, 1000);
    }

    private void queryProgress(final String taskId, final String label) {
        // The view may have left while waiting; then the polling stops.
        if (iView == null || iView.get() == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("taskId", taskId);
        HttpHelper.obtain().post(PDFConvertHttpUrl.TASK_PROGRESS, params, new HttpCallback<TaskProgressEntity>() {
            @Override
            public void onSuccess(TaskProgressEntity result, int code, String message) {
                if (iView == null || iView.get() == null) {
                    return;
                }
                if (result.status != 2) {
                    iView.get().showProgressDialog("转换中 " + result.progress + "%");
                    queryProgressLater(taskId, label);
                    return;
                }
                SearchFileInfo info = new SearchFileInfo();
                info.setFileName(result.fileName);
                info.setFileSize(result.fileSize);
                info.setTime(TimeUtil.formatDateTime(TimeUtil.getCurMilliSecondTimeStamp(), TimeUtil.formatSix));
                info.setStatus(2);
                info.setDownUrl(result.downloadUrl);
                info.setType(label);
                iView.get().closeProgressDialog();
                iView.get().convertSucceed(info, label);
            }

            @Override
            public void onError(int code, String message) {
                fail(message);
            }
        });
    }

    private void fail(String message) {
        if (iView == null || iView.get() == null) {
            return;
        }
        iView.get().closeProgressDialog();
        iView.get().doToast(message);
    }

    static class UploadEntity {
        String fileKey;
    }

    static class TaskEntity {
        String taskId;
    }

    static class TaskProgressEntity {
        int progress;
        int status;
        String fileName;
        long fileSize;
        String downloadUrl;
    }
}

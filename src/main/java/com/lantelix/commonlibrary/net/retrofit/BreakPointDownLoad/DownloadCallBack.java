package com.lantelix.commonlibrary.net.retrofit.BreakPointDownLoad;

/**
 * Every method is called on the main thread. onProgress receives a percentage.
 */
public interface DownloadCallBack {
    /**
     * 进度
     * @param currentLength
     */
    public void onProgress(int currentLength);

    /**
     * 完成
     */
    public void onCompleted() ;

    /**
     * 异常
     * @param error
     */
    public void onError(String error) ;
}

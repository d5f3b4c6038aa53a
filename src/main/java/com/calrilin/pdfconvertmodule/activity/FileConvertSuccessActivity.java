package com.calrilin.pdfconvertmodule.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrilin.pdfconvertmodule.R;
import com.calrilin.pdfconvertmodule.entity.SearchFileInfo;
import com.calrilin.pdfconvertmodule.util.PDFUtil;
import com.lantelix.commonlibrary.activity.BaseActivity;
import com.lantelix.commonlibrary.net.retrofit.BreakPointDownLoad.DownLoadHelper;
import com.lantelix.commonlibrary.net.retrofit.BreakPointDownLoad.DownloadCallBack;

import java.io.File;

/**
 * 转换结果：显示结果文件信息，并可下载（断点续传）到应用目录 download/ 下
 */
public class FileConvertSuccessActivity extends BaseActivity {

    private ProgressBar mPbDownload;
    private TextView mTvProgress;
    private SearchFileInfo mFileInfo;
    private String mDownUrl;

    /**
     * Opens the result of a finished conversion with the extras HistoryListFragment also sends.
     */
    public static void start(Context context, SearchFileInfo info, String label) {
        Intent intent = new Intent(context, FileConvertSuccessActivity.class);
        intent.putExtra("file_download", info.getDownUrl());
        intent.putExtra("file_convert_result_date", info);
        intent.putExtra("file_convert_result", label);
        if ("PDF转图片".equals(label)) {
            intent.putExtra("file_pdf_to_photo", "1");
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_file_convert_success;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDownUrl = getIntent().getStringExtra("file_download");
        mFileInfo = (SearchFileInfo) getIntent().getSerializableExtra("file_convert_result_date");

        TextView tvFileName = findViewById(R.id.tv_file_name);
        TextView tvFileType = findViewById(R.id.tv_file_type);
        TextView tvFileSize = findViewById(R.id.tv_file_size);
        TextView tvFileTime = findViewById(R.id.tv_file_time);
        Button btDownload = findViewById(R.id.bt_download);
        mPbDownload = findViewById(R.id.pb_download);
        mTvProgress = findViewById(R.id.tv_progress);

        tvFileName.setText(mFileInfo.getFileName());
        tvFileType.setText(getIntent().getStringExtra("file_convert_result"));
        tvFileSize.setText(PDFUtil.FormetFileSize(mFileInfo.getFileSize()));
        tvFileTime.setText(mFileInfo.getTime());

        btDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
    }

    private void download() {
        final File file = new File(getFilesDir(), "download/" + mFileInfo.getFileName());
        DownLoadHelper.getInstance().downLoadFile(this, file, mDownUrl, new DownloadCallBack() {
            @Override
            public void onProgress(int currentLength) {
                mPbDownload.setProgress(currentLength);
                mTvProgress.setText(currentLength + "%");
            }

            @Override
            public void onCompleted() {
                mTvProgress.setText("下载完成");
                doToast("文件已保存到 " + file.getAbsolutePath());
            }

            @Override
            public void onError(String error) {
                doToast(error);
            }
        });
    }
}

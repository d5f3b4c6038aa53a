package com.calrilin.pdfconvertmodule.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrilin.pdfconvertmodule.R;
import com.calrilin.pdfconvertmodule.adapter.EditSearchAdapter;
import com.calrilin.pdfconvertmodule.entity.SearchFileInfo;
import com.calrilin.pdfconvertmodule.presenter.ConvertPresenter;
import com.calrilin.pdfconvertmodule.view.IConvertContract;
import com.lantelix.commonlibrary.activity.BasePresenterActivity;
import com.lantelix.commonlibrary.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择待转换的本地文件：按 "type" 列出存储中对应扩展名的文件，可按关键字搜索，点击即转换
 */
public class SearchMainActivity extends BasePresenterActivity<ConvertPresenter<IConvertContract.ISearchMainView>> implements IConvertContract.ISearchMainView {

    private EditText mEtSearch;
    private RecyclerView mRvSearch;
    private TextView mTvEmpty;
    private EditSearchAdapter mAdapter;
    /**
     * All matching files on the storage, and the ones the keyword keeps; the adapter holds the
     * second list by reference.
     */
    private List<SearchFileInfo> mAllFiles = new ArrayList<>();
    private List<SearchFileInfo> mShowFiles = new ArrayList<>();
    private String mLabel;
    private String[] mExtensions;

    @Override
    protected int getContentView() {
        return R.layout.activity_search_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initType(getIntent().getStringExtra("type"));
        setTitle(mLabel);

        mEtSearch = findViewById(R.id.et_search);
        mRvSearch = findViewById(R.id.rv_search);
        mTvEmpty = findViewById(R.id.tv_empty);

        mRvSearch.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new EditSearchAdapter(this, mShowFiles);
        mAdapter.setOnItemClickListener(new EditSearchAdapter.onItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                List<File> files = Collections.singletonList(new File(mShowFiles.get(position).getDownUrl()));
                presenter.convert(SearchMainActivity.this, files, mLabel);
            }
        });
        mRvSearch.setAdapter(mAdapter);

        searchFiles(Environment.getExternalStorageDirectory());
        filter("");

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
    }

    /**
     * type 对应的转换名称及可转换的文件扩展名
     */
    private void initType(String type) {
        switch (type) {
            case "PDFTOWORD":
                mLabel = "PDF转Word";
                break;
            case "PDFTOPHOTO":
                mLabel = "PDF转图片";
                break;
            case "PDFTOPPT":
                mLabel = "PDF转PPT";
                break;
            case "PDFTOEXCEL":
                mLabel = "PDF转Excel";
                break;
            case "PDFTOHTML":
                mLabel = "PDF转Html";
                break;
            case "PDFTOTXT":
                mLabel = "PDF转TXT";
                break;
            case "GETPDFPHOTO":
                mLabel = "PDF图片提取";
                break;
            case "WORDTOPDF":
                mLabel = "Word转PDF";
                mExtensions = new String[]{".doc", ".docx"};
                return;
            case "PPTTOPDF":
                mLabel = "PPT转PDF";
                mExtensions = new String[]{".ppt", ".pptx"};
                return;
            case "EXCELTOPDF":
                mLabel = "Excel转PDF";
                mExtensions = new String[]{".xls", ".xlsx"};
                return;
        }
        // Every PDF-to-X conversion takes PDF files.
        mExtensions = new String[]{".pdf"};
    }

    private void searchFiles(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for a folder that cannot be read.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                searchFiles(file);
                continue;
            }
            for (String extension : mExtensions) {
                if (file.getName().endsWith(extension)) {
                    SearchFileInfo info = new SearchFileInfo();
                    info.setFileName(file.getName());
                    info.setFileSize(file.length());
                    info.setTime(TimeUtil.formatDateTime(file.lastModified(), TimeUtil.formatSix));
                    info.setDownUrl(file.getAbsolutePath());
                    mAllFiles.add(info);
                    break;
                }
            }
        }
    }

    private void filter(String keyword) {
        mShowFiles.clear();
        for (SearchFileInfo info : mAllFiles) {
            if (info.getFileName().contains(keyword)) {
                mShowFiles.add(info);
            }
        }
        // An empty keyword highlights nothing.
        mAdapter.setText(keyword.isEmpty() ? null : keyword);
        mAdapter.notifyDataSetChanged();
        mTvEmpty.setVisibility(mShowFiles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void convertSucceed(SearchFileInfo info, String label) {
        FileConvertSuccessActivity.start(this, info, label);
    }

    @Override
    protected ConvertPresenter<IConvertContract.ISearchMainView> createPresenter() {
        return new ConvertPresenter<>();
    }

    @Override
    protected void registerSDK() {
    }

    @Override
    protected void unRegisterSDK() {
    }
}

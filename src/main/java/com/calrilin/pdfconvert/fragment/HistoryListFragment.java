/*
 * Shows the user's conversion history as a list, with one tab per category chosen by the state
 * argument. On creation and on every resume it checks login. When the user is logged in, it first
 * runs the account module's avoid-login request, then fetches records with a GET and parses the
 * JSON into a static ConvertRecordBean that all instances share. initRecyclerView() then copies
 * the category selected by mState into pdfData and binds a fresh SearchAdapter, whose item taps
 * open FileConvertSuccessActivity. When the user is logged out, a login panel replaces the list;
 * getSearchFileInfo() builds a separate flat list from the all category for outside callers.
 */
package com.calrilin.pdfconvert.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calrilin.pdfconvert.R;
import com.calrilin.pdfconvert.bean.ConvertRecordBean;
import com.calrilin.pdfconvertmodule.activity.FileConvertSuccessActivity;
import com.calrilin.pdfconvertmodule.adapter.SearchAdapter;
import com.calrilin.pdfconvertmodule.entity.SearchFileInfo;
import com.fx.arouterbase.accountmodule.AccountApi;
import com.fx.arouterbase.arouterpath.ARouterAccountPath;
import com.fx.reader.accountmodule.AccountModuleApi;
import com.google.gson.Gson;
import com.lantelix.commonlibrary.common.Constants;
import com.lantelix.commonlibrary.log.LogUtil;
import com.lantelix.commonlibrary.pdfconvert.ConvertBaseFragment;
import com.lantelix.commonlibrary.utils.SharedPreferencesUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class HistoryListFragment extends ConvertBaseFragment {
    /**
     * Bundle key under which newInstance stores the category string that init() reads back into
     * mState.
     */
    public static final String KEY_STATE = "state";
    private RecyclerView mRecyclerView;
    /**
     * Category selector: "0" uses data.all, "1" pdf, "2" word, "3" excel, "4" ppt, "5" img and "6"
     * html; any other value leaves the list and panels untouched.
     */
    private String mState;
    /**
     * Rows for the current category, refilled by initRecyclerView() and handed to each new
     * adapter.
     */
    private List<SearchFileInfo> pdfData = new ArrayList<>();
    /**
     * Separate buffer returned by getSearchFileInfo(), so the list given to callers is a different
     * object from the one the adapter shows.
     */
    private List<SearchFileInfo> searchData = new ArrayList<>();
    /**
     * Scratch reference reused by every copy loop; each iteration assigns a new object, so rows
     * already added are not overwritten.
     */
    private SearchFileInfo pdfFileInfo;
    private SearchAdapter historyListAdapter;
    /**
     * Page sent to the server; initView() and onResume() always pass 1, and with pageSize 500 that
     * covers the first 500 records.
     */
    private int pageNum;
    private LinearLayout mLhistoryData;
    /**
     * Static, so the last parsed response is shared by every instance and by getSearchFileInfo();
     * each successful fetch from any tab replaces it for all tabs.
     */
    private static ConvertRecordBean mConvertRecordBean;
    private LinearLayout mLogin;
    private Button btnLogin;
    /**
     * Row last tapped, read by the click handler to build the result intent.
     */
    private SearchFileInfo mSearchFileInfo;

    /**
     * Passes the category through fragment arguments so it survives recreation; state should be
     * one of the values listed at mState.
     */
    public static HistoryListFragment newInstance(String state) {
        HistoryListFragment fragment = new HistoryListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_STATE, state);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Flattens data.all into searchData using the source fileName, whereas the displayed list uses
     * resultFileName. It returns an empty list when no response has been parsed. Contents are
     * cleared on each call, so a list returned earlier changes as well.
     */
    public ArrayList<SearchFileInfo> getSearchFileInfo() {
        if (mConvertRecordBean != null && mConvertRecordBean.data != null) {
            searchData.clear();
            for (int i = 0; i < mConvertRecordBean.data.all.size(); i++) {
                pdfFileInfo = new SearchFileInfo();
                pdfFileInfo.setFileName(mConvertRecordBean.data.all.get(i).fileName);
                // Size is scaled by 1024 * 1024 and truncated to long: 1.5 becomes 1572864, 0.0004
                // becomes 419.
                pdfFileInfo.setFileSize((long) (mConvertRecordBean.data.all.get(i).fileSize * 1024.0 * 1024.0));
                pdfFileInfo.setTime(mConvertRecordBean.data.all.get(i).createTime);
                pdfFileInfo.setStatus(mConvertRecordBean.data.all.get(i).status);
                pdfFileInfo.setDownUrl(mConvertRecordBean.data.all.get(i).downloadUrl);
                // Takes the second '#'-separated segment: "x#y" gives "y", "x#y#z" also gives "y".
                // A value without '#' makes index 1 throw ArrayIndexOutOfBoundsException.
                pdfFileInfo.setType(mConvertRecordBean.data.all.get(i).switchType.split("#")[1]);
                searchData.add(pdfFileInfo);
            }
        }
        LogUtil.e("fileSize:" + searchData);
        // The cast holds because searchData is created as an ArrayList and never reassigned.
        return (ArrayList<SearchFileInfo>) searchData;
    }

    @Override
    protected void init() {
        initView();
        if (getArguments() != null) {
            mState = getArguments().getString(KEY_STATE);
        }
    }

    /**
     * Picks the category list named by mState, fills pdfData with the same size and type rules as
     * getSearchFileInfo(), and toggles between the no-data panel and the list. Each known case
     * then rebuilds the adapter, even when no response has been parsed yet.
     */
    private void initRecyclerView() {
        switch (mState) {
            case "0":
                if (mConvertRecordBean != null && mConvertRecordBean.data != null) {
                    // An empty category shows the no-data panel, and pdfData is left as it was
                    // before initRecyclerView(mState) runs.
                    if (mConvertRecordBean.data.all.size() == 0) {
                        mLhistoryData.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        mLhistoryData.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // Cleared before refilling so that repeated responses, one per resume, do
                        // not append duplicates.
                        pdfData.clear();
                        for (int i = 0; i < mConvertRecordBean.data.all.size(); i++) {
                            pdfFileInfo = new SearchFileInfo();
                            pdfFileInfo.setFileName(mConvertRecordBean.data.all.get(i).resultFileName);
                            pdfFileInfo.setFileSize((long) (mConvertRecordBean.data.all.get(i).fileSize * 1024.0 * 1024.0));
                            pdfFileInfo.setTime(mConvertRecordBean.data.all.get(i).createTime);
                            pdfFileInfo.setStatus(mConvertRecordBean.data.all.get(i).status);
                            pdfFileInfo.setDownUrl(mConvertRecordBean.data.all.get(i).downloadUrl);
                            pdfFileInfo.setType(mConvertRecordBean.data.all.get(i).switchType.split("#")[1]);
                            pdfData.add(pdfFileInfo);
                        }
                    }
                }
                // Reached even when the bean is null, so the list still gets an adapter, which
                // stays empty in that case.
                initRecyclerView(mState);
                break;
            // Same steps as case "0", but over data.pdf; cases "2" to "6" repeat them for word,
            // excel, ppt, img and html.
            case "1":
                if (mConvertRecordBean != null && mConvertRecordBean.data != null) {
                    if (mConvertRecordBean.data.pdf.size() == 0) {
                        mLhistoryData.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        mLhistoryData.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        pdfData.clear();
                        for (int i = 0; i < mConvertRecordBean.data.pdf.size(); i++) {
                            pdfFileInfo = new SearchFileInfo();
                            pdfFileInfo.setFileName(mConvertRecordBean.data.pdf.get(i).resultFileName);
                            pdfFileInfo.setFileSize((long) (mConvertRecordBean.data.pdf.get(i).fileSize * 1024.0 * 1024.0));
                            pdfFileInfo.setTime(mConvertRecordBean.data.pdf.get(i).createTime);
                            pdfFileInfo.setStatus(mConvertRecordBean.data.pdf.get(i).status);
                            pdfFileInfo.setDownUrl(mConvertRecordBean.data.pdf.get(i).downloadUrl);
                            pdfFileInfo.setType(mConvertRecordBean.data.pdf.get(i).switchType.split("#")[1]);
                            pdfData.add(pdfFileInfo);
                        }
                    }
                }
                initRecyclerView(mState);
                break;
            case "2":
                if (mConvertRecordBean != null && mConvertRecordBean.data != null) {
                    if (mConvertRecordBean.data.word.size() == 0) {
                        mLhistoryData.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        mLhistoryData.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        pdfData.clear();
                        for (int i = 0; i < mConvertRecordBean.data.word.size(); i++) {
                            pdfFileInfo = new SearchFileInfo();
                            pdfFileInfo.setFileName(mConvertRecordBean.data.word.get(i).resultFileName);
                            pdfFileInfo.setFileSize((long) (mConvertRecordBean.data.word.get(i).fileSize * 1024.0 * 1024.0));
                            pdfFileInfo.setTime(mConvertRecordBean.data.word.get(i).createTime);
                            pdfFileInfo.setStatus(mConvertRecordBean.data.word.get(i).status);
                            pdfFileInfo.setDownUrl(mConvertRecordBean.data.word.get(i).downloadUrl);
                            pdfFileInfo.setType(mConvertRecordBean.data.word.get(i).switchType.split("#")[1]);
                            pdfData.add(pdfFileInfo);
                        }
                    }
                }
                initRecyclerView(mState);
                break;
            case "3":
                if (mConvertRecordBean != null && mConvertRecordBean.data != null) {
                    if (mConvertRecordBean.data.excel.size() == 0) {
                        mLhistoryData.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        mLhistoryData.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        pdfData.clear();
                        for (int i = 0; i < mConvertRecordBean.data.excel.size(); i++) {
                            pdfFileInfo = new SearchFileInfo();
                            pdfFileInfo.setFileName(mConvertRecordBean.data.excel.get(i).resultFileName);
                            pdfFileInfo.setFileSize((long) (mConvertRecordBean.data.excel.get(i).fileSize * 1024.0 * 1024.0));
                            pdfFileInfo.setTime(mConvertRecordBean.data.excel.get(i).createTime);
                            pdfFileInfo.setStatus(mConvertRecordBean.data.excel.get(i).status);
                            pdfFileInfo.setDownUrl(mConvertRecordBean.data.excel.get(i).downloadUrl);
                            pdfFileInfo.setType(mConvertRecordBean.data.excel.get(i).switchType.split("#")[1]);
                            pdfData.add(pdfFileInfo);
                        }
                    }
                }
                initRecyclerView(mState);
                break;
            case "4":
                if (mConvertRecordBean != null && mConvertRecordBean.data != null) {
                    if (mConvertRecordBean.data.ppt.size() == 0) {
                        mLhistoryData.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        mLhistoryData.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        pdfData.clear();
                        for (int i = 0; i < mConvertRecordBean.data.ppt.size(); i++) {
                            pdfFileInfo = new SearchFileInfo();
                            pdfFileInfo.setFileName(mConvertRecordBean.data.ppt.get(i).resultFileName);
                            pdfFileInfo.setFileSize((long) (mConvertRecordBean.data.ppt.get(i).fileSize * 1024.0 * 1024.0));
                            pdfFileInfo.setTime(mConvertRecordBean.data.ppt.get(i).createTime);
                            pdfFileInfo.setStatus(mConvertRecordBean.data.ppt.get(i).status);
                            pdfFileInfo.setDownUrl(mConvertRecordBean.data.ppt.get(i).downloadUrl);
                            pdfFileInfo.setType(mConvertRecordBean.data.ppt.get(i).switchType.split("#")[1]);
                            pdfData.add(pdfFileInfo);
                        }
                    }
                }
                initRecyclerView(mState);
                break;
            case "5":
                if (mConvertRecordBean != null && mConvertRecordBean.data != null) {
                    if (mConvertRecordBean.data.img.size() == 0) {
                        mLhistoryData.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        mLhistoryData.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        pdfData.clear();
                        for (int i = 0; i < mConvertRecordBean.data.img.size(); i++) {
                            pdfFileInfo = new SearchFileInfo();
                            pdfFileInfo.setFileName(mConvertRecordBean.data.img.get(i).resultFileName);
                            pdfFileInfo.setFileSize((long) (mConvertRecordBean.data.img.get(i).fileSize * 1024.0 * 1024.0));
                            pdfFileInfo.setTime(mConvertRecordBean.data.img.get(i).createTime);
                            pdfFileInfo.setStatus(mConvertRecordBean.data.img.get(i).status);
                            pdfFileInfo.setDownUrl(mConvertRecordBean.data.img.get(i).downloadUrl);
                            pdfFileInfo.setType(mConvertRecordBean.data.img.get(i).switchType.split("#")[1]);
                            pdfData.add(pdfFileInfo);
                        }
                    }
                }
                initRecyclerView(mState);
                break;
            // Last category; like the others, it reads resultFileName for display.
            case "6":
                if (mConvertRecordBean != null && mConvertRecordBean.data != null) {
                    if (mConvertRecordBean.data.html.size() == 0) {
                        mLhistoryData.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        mLhistoryData.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        pdfData.clear();
                        for (int i = 0; i < mConvertRecordBean.data.html.size(); i++) {
                            pdfFileInfo = new SearchFileInfo();
                            pdfFileInfo.setFileName(mConvertRecordBean.data.html.get(i).resultFileName);
                            pdfFileInfo.setFileSize((long) (mConvertRecordBean.data.html.get(i).fileSize * 1024.0 * 1024.0));
                            pdfFileInfo.setTime(mConvertRecordBean.data.html.get(i).createTime);
                            pdfFileInfo.setStatus(mConvertRecordBean.data.html.get(i).status);
                            pdfFileInfo.setDownUrl(mConvertRecordBean.data.html.get(i).downloadUrl);
                            pdfFileInfo.setType(mConvertRecordBean.data.html.get(i).switchType.split("#")[1]);
                            pdfData.add(pdfFileInfo);
                        }
                    }
                }
                initRecyclerView(mState);
                break;
        }

    }

    /**
     * Views are bound and the layout manager is set before the first request, because both
     * callback branches touch these views.
     */
    private void initView() {
        mLogin = (LinearLayout) findViewById(R.id.ll_login);
        btnLogin = (Button) findViewById(R.id.btn_login);
        mLhistoryData = (LinearLayout) findViewById(R.id.ll_no_data);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_historylist);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        pageNum = 1;
        // Starts the first fetch; onResume() issues the same request again.
        requestConvertHistory(pageNum);

    }

    /**
     * The login check picks the branch. The avoid-login call must succeed before the record
     * request is sent, and its url argument is not used. The token is read from shared preferences
     * under "token" and the user id from the account module; orderStatus is fixed to "1" and
     * pageSize to 500.
     */
    public void requestConvertHistory(final int pageNum) {
        if (AccountApi.getInstance().isLogin()) {
            // Context is captured before the async calls; the callback uses it for the token
            // lookup.
            final Context context = getActivity().getApplicationContext();
            AccountModuleApi.getInstance().requestAvoidLoginUrl(context, new AccountModuleApi.OnDataListener<String>() {

                @Override
                public void onSucceed(String url) {
                    mLogin.setVisibility(View.GONE);
                    OkHttpUtils.get()
                            .url("https://convert-api.example/user/getConverRecord")
                            .addParams("plateform", "pc")
                            .addParams("token", SharedPreferencesUtil.getInstance(context).getString("token"))
                            .addParams("userId", AccountApi.getInstance().getFxUserInfo().userInfoEntity.userId)
                            .addParams("orderStatus", "1")
                            .addParams("pageNum", "" + pageNum)
                            .addParams("pageSize", "500")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // A failed request shows the no-data panel but leaves the
                                    // list's visibility and the shared bean unchanged.
                                    LogUtil.e("onerror" + e.getMessage());
                                    mLhistoryData.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    // Overwrites the shared static bean; a malformed body makes
                                    // Gson throw JsonSyntaxException here.
                                    mConvertRecordBean = new Gson().fromJson(response, ConvertRecordBean.class);
                                    initRecyclerView();

                                }
                            });
                }

                // A failure in the avoid-login step is ignored: no record request is sent, and the
                // views keep their current state.
                @Override
                public void onError(int code, String message) {

                }
            });
        } else {
            // Logged out: only the login panel is visible.
            mLogin.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mLhistoryData.setVisibility(View.GONE);
            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Started with request code Constants.TRAN_HISTORY_LOGIN, so the account screen's result comes back
                    // to the host activity under that code.
                    ARouter.getInstance().build(ARouterAccountPath.Account_AccountActivity).navigation(getActivity(), Constants.TRAN_HISTORY_LOGIN);
                }
            });
        }

    }

    /**
     * Nothing loads lazily; loading happens in init() and onResume().
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * The layout must contain ll_login, btn_login, ll_no_data and rv_historylist, which initView()
     * looks up by id.
     */
    @Override
    protected int setContentView() {
        return R.layout.fragment_history_list;
    }


    /**
     * Builds a new adapter and click listener on each call rather than updating the previous ones.
     * The adapter starts empty and receives pdfData only when it has rows.
     */
    private void initRecyclerView(String state) {
        historyListAdapter = new SearchAdapter(null);
        historyListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem returns the row at this position from the list passed to setNewData.
                mSearchFileInfo = (SearchFileInfo) adapter.getItem(position);

                // Rows with status 1 ignore taps; any other status opens the result screen.
                if (mSearchFileInfo.getStatus() != 1) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), FileConvertSuccessActivity.class);
                    intent.putExtra("file_download", mSearchFileInfo.getDownUrl());
                    // Putting the whole SearchFileInfo into the intent requires it to be
                    // Serializable or Parcelable.
                    intent.putExtra("file_convert_result_date", mSearchFileInfo);
                    LogUtil.e("downUrl" + mSearchFileInfo.getDownUrl());
                    // Matches the row type case-insensitively against the conversion labels and
                    // passes the canonical label. A type that matches none still starts the
                    // activity, but without the file_convert_result extra.
                    if (mSearchFileInfo.getType().equalsIgnoreCase("PDF转Word")) {
                        intent.putExtra("file_convert_result", "PDF转Word");
                    } else if (mSearchFileInfo.getType().equalsIgnoreCase("PDF转图片")) {
                        intent.putExtra("file_convert_result", "PDF转图片");
                        // Only the PDF-to-image label adds this flag.
                        intent.putExtra("file_pdf_to_photo", "1");
                    } else if (mSearchFileInfo.getType().equalsIgnoreCase("PDF转PPT")) {
                        intent.putExtra("file_convert_result", "PDF转PPT");
                    } else if (mSearchFileInfo.getType().equalsIgnoreCase("PDF转Excel")) {
                        intent.putExtra("file_convert_result", "PDF转Excel");
                    } else if (mSearchFileInfo.getType().equalsIgnoreCase("PDF转Html")) {
                        intent.putExtra("file_convert_result", "PDF转Html");
                    } else if (mSearchFileInfo.getType().equalsIgnoreCase("PDF转TXT")) {
                        intent.putExtra("file_convert_result", "PDF转TXT");
                    } else if (mSearchFileInfo.getType().equalsIgnoreCase("Word转PDF")) {
                        intent.putExtra("file_convert_result", "Word转PDF");
                    } else if (mSearchFileInfo.getType().equalsIgnoreCase("PPT转PDF")) {
                        intent.putExtra("file_convert_result", "PPT转PDF");
                    } else if (mSearchFileInfo.getType().equalsIgnoreCase("Excel转PDF")) {
                        intent.putExtra("file_convert_result", "Excel转PDF");
                    } else if (mSearchFileInfo.getType().equalsIgnoreCase("PDF图片提取")) {
                        intent.putExtra("file_convert_result", "PDF图片提取");
                    } else if (mSearchFileInfo.getType().equalsIgnoreCase("图片转PDF")) {
                        intent.putExtra("file_convert_result", "图片转PDF");
                    }
                    startActivity(intent);

                }
            }
        });

        // Hides the login panel, since this runs after a successful fetch.
        mLogin.setVisibility(View.GONE);
        mRecyclerView.setAdapter(historyListAdapter);
        // With no rows the adapter keeps its initial empty data.
        if (pdfData != null && pdfData.size() > 0) {
            historyListAdapter.setNewData(pdfData);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        pageNum = 1;
        requestConvertHistory(pageNum);
    }
}

/*
 * Base fragment that installs the layout's toolbar as the host activity's action bar and gives
 * subclasses helpers for the title, back arrow and progress dialog. onViewCreated looks up
 * R.id.toolbar and R.id.tv_title once, and every title helper then uses those stored views, so
 * call them only after onViewCreated and only on a layout that has both ids. The action-bar
 * helpers cast the host to AppCompatActivity, so the host must be one. The show and close methods
 * share one progress dialog, which is built when first needed and closed in onDestroy.
 */
package com.lantelix.commonlibrary.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.lantelix.commonlibrary.R;
import com.lantelix.commonlibrary.common.view.IBaseView;
import com.lantelix.commonlibrary.utils.Toaster;
import com.lantelix.commonlibrary.utils.UnitUtil;

import java.util.Objects;

/**
 * base fragment
 */

public abstract class BaseFragment extends RxFragment implements IBaseView{
    public Toolbar toolbar;
    private TextView tvTitle;
    private AlertDialog alertDialog;
    private TextView tv_progress;
    /**
     * setTvTitleClick reads this flag each time the title is clicked, so changing it also affects
     * a listener that is already set.
     */
    private boolean tvTitleClickEnabled = true;

    /**
     * Called when the fragment is first created.
     *
     * @param savedInstanceState Bundle .
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        tvTitle = view.findViewById(R.id.tv_title);
        // If the fragment is not attached or the layout has no toolbar, no action bar is installed
        // and no back handling is set up here.
        if (getActivity() != null && toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        // The back arrow goes through the activity's own back handling rather than
                        // removing the fragment directly.
                        getActivity().onBackPressed();
                    }
                }
            });
        }
    }

    /**
     * 设置标题栏的文字
     *
     * @param title
     */
    public void setTvTitle(String title) {
        tvTitle.setText(title);
        // The action bar's own title is blanked so that only the tv_title text shows;
        // requireNonNull throws NullPointerException when the fragment is not attached.
        Objects.requireNonNull((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        tvTitle.setCompoundDrawablePadding(0);
        tvTitle.setCompoundDrawables(null, null, null, null);
    }
    /**
     * 设置标题以及右侧图标
     * @param title
     * @param drawable
     */
    public void setTvTitleWithRightDrawable(String title, Drawable drawable){
        tvTitle.setText(title);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        tvTitle.setCompoundDrawablePadding(UnitUtil.dp2Px(getContext(), 10));
        // setCompoundDrawables draws the drawable at the bounds it already has, so the caller must
        // call setBounds on it first or it draws nothing.
        tvTitle.setCompoundDrawables(null, null, drawable, null);
    }

    public void setTvTitleClick(final View.OnClickListener onClickListener) {
        // A null listener leaves any title listener set earlier in place.
        if (onClickListener != null) {
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tvTitleClickEnabled) {
                        onClickListener.onClick(v);
                    }
                }
            });
        }
    }

    /**
     * 设置标题点击是否生效
     *
     * @param enabled
     */
    public void setTvTitleClickEnabled(boolean enabled) {
        this.tvTitleClickEnabled = enabled;
    }

    /**
     * 设置标题栏的文字
     *
     * @param text
     */
    public void setToolbarTitle(String text) {
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(text);
        }
    }

    /**
     * 设置toolbar标题
     *
     * @param resid
     */
    public void setToolbarTitle(int resid) {
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(resid));
        }
    }

    /**
     * 是否显示返回箭头
     *
     * @param enabled
     */
    public void setToolbarBackShow(boolean enabled) {
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }

    /**
     * 返回键拦截
     *
     * @return
     */
    public boolean onBackPressed() {
        // Hook for subclasses to override; it returns true unless a subclass changes it.
        return true;
    }

    @Override
    public void doToast(String text) {
        if (getActivity() != null) {
            Toaster.show(getActivity(), text);
        }
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(null);
    }

    @Override
    public void showProgressDialog(String msg) {
        if (getActivity() == null) {
            return;
        }
        // The dialog is built once and then reused; it cannot be cancelled by the user, so it
        // stays until closeProgressDialog runs.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme).create();
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.progressbar_alert, null);
            tv_progress = layout.findViewById(R.id.tv_progress);
            alertDialog.setCancelable(false);
            alertDialog.setView(layout);
        }
        // A null message keeps the text tv_progress already shows, either from an earlier call or
        // the layout's default.
        if (alertDialog != null && msg != null) {
            tv_progress.setText(msg);
        }
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so it is not left open after the fragment is
        // destroyed.
        closeProgressDialog();
    }

    @Override
    public void closeProgressDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            // Clearing the reference makes the next showProgressDialog build a new dialog; a
            // dialog that exists but is not showing is kept for reuse.
            alertDialog = null;
        }
    }
}

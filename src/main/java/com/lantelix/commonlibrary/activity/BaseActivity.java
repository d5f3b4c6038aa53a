/*
 * Base activity that sets the status bar style, binds an optional toolbar with a back arrow, and
 * gives subclasses helpers for toolbar titles, a reusable progress dialog, activity launches with
 * slide transitions and fragment stacking. Subclasses supply the layout through getContentView,
 * which onCreate inflates before it looks up the toolbar and title views. The progress dialog is
 * built lazily, kept in a field and dropped on close, and onDestroy closes it. Resume and pause
 * are also reported to a statistics helper.
 */
package com.lantelix.commonlibrary.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.lantelix.commonlibrary.R;
import com.lantelix.commonlibrary.common.Constants;
import com.lantelix.commonlibrary.common.view.IBaseView;
import com.lantelix.commonlibrary.utils.ConvertStatisticsUtil;
import com.lantelix.commonlibrary.utils.Toaster;

import java.util.Objects;

/**
 * @describe：项目的Activity都必须继承该类，便于管理
 */
public abstract class BaseActivity extends RxAppCompatActivity implements IBaseView {
    private AlertDialog alertDialog;
    private TextView tv_progress;

    public Toolbar toolbar;
    private TextView tvTitle;

    /**
     * Layout resource id that onCreate passes to setContentView. The layout may contain
     * R.id.toolbar and R.id.tv_title.
     */
    protected abstract int getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 状态栏颜色及浅色状态栏图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, the status bar colour and the light-icon flag are set on the
            // window before super.onCreate runs.
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorCommonSubjectPageBackground));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        super.onCreate(savedInstanceState);
        setContentView(getContentView());

        // Both lookups return null when the layout lacks these ids. Only the toolbar is checked,
        // so the setTvTitle methods need a layout that has tv_title.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        if (toolbar != null) {
            setSupportActionBar(toolbar);

            // The back arrow is shown by default and calls onBackPressed, so it acts like the
            // system back key.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return super.onCreatePanelView(featureId);
    }

    /**
     * 需要显示toolbar的title时调用此法
     */
    public void setTvTitle(String title){
        // The title goes into the custom TextView, and the action bar's own title is blanked so
        // the two are not shown at once. This needs a toolbar that was set as the action bar.
        tvTitle.setText(title);
        getSupportActionBar().setTitle("");
    }

    /**
     * 需要显示toolbar的title时调用此法
     */
    public void setTvTitle(String title, int textSize){
        tvTitle.setText(title);
        // textSize is in sp, the unit that TextView.setTextSize(float) uses.
        tvTitle.setTextSize(textSize);
        getSupportActionBar().setTitle("");
    }

    public void setTvTitleOnClickListener(final View.OnClickListener onClickListener){
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
            }
        });
    }

    /**
     * 需要显示toolbar的title时调用此法
     */
    public void setToolbarTitle(String title){
        getSupportActionBar().setTitle(title);
    }

    public void setToolbarTitle(int strId){
        getSupportActionBar().setTitle(getString(strId));
    }

    /**
     * title左侧的返回按钮是否显示
     */
    public void setToolbarBackShow(boolean show){
        // requireNonNull throws a NullPointerException here when no action bar was set.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(show);
    }

    public void setToolbarBackgroundColor(int resId){
        // resId is a colour resource id; it is resolved to a colour value before it is wrapped as
        // the background.
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(resId));
        Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(colorDrawable);
    }

    @Override
    public void doToast(String msg){
        Toaster.show(this, msg);
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(null);
    }

    @Override
    public void showProgressDialog(String msg) {
        // The dialog and its progressbar_alert layout are created on the first show after a close,
        // and tv_progress points into that layout. Back presses and outside touches cannot cancel
        // it.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme).create();
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") LinearLayout commonTitleLayout = (LinearLayout) layoutInflater.inflate(R.layout.progressbar_alert, null);
            tv_progress = ((TextView) commonTitleLayout.findViewById(R.id.tv_progress));
            alertDialog.setCancelable(false);
            alertDialog.setView(commonTitleLayout);
        }
        // A null message keeps the current text. For example, showProgressDialog("Saving")
        // followed by showProgressDialog() still shows "Saving" if no close came in between.
        if (alertDialog != null && msg != null) {
            tv_progress.setText(msg);
        }
        // Calling this again while the dialog is showing does not show it twice.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    @Override
    public void closeProgressDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            // Dropping the reference makes the next show build a fresh dialog with the layout's
            // default text. A dialog that exists but is not showing is kept.
            alertDialog = null;
        }
    }

    /**
     * Starts bClass with the given extras and the options bundle from mActivityOptionsCompat. No
     * slide animation is applied here.
     */
    public void jumpActivity(Class<?> bClass, ActivityOptionsCompat mActivityOptionsCompat,
                             Bundle para) {
        Intent i = new Intent();
        i.setClass(this, bClass);
        i.putExtras(para);
        startActivity(i, mActivityOptionsCompat.toBundle());
    }

    public void jumpActivity(Class<?> bClass) {
        // This resolves to the Bundle overload, so the chain ends in the five-argument version
        // with no extras, no flags and the default slide.
        jumpActivity(bClass, null);
    }

    public void jumpActivity(Class<?> bClass, Bundle para) {
        jumpActivity(bClass, para, null);
    }

    public void jumpActivity(Class<?> bClass, Bundle para, Integer flag) {
        jumpActivity(bClass, para, flag, null, null);
    }

    public void jumpActivity(Class<?> bClass, Bundle para, Integer flag, Integer enterAnim, Integer exitAnim) {
        Intent i = new Intent();
        i.setClass(this, bClass);
        // setFlags replaces any flags already on the Intent rather than adding to them.
        if (null != flag) {
            i.setFlags(flag);
        }
        if (null != para) {
            i.putExtras(para);
        }

        startActivity(i);

        // Both animations must be given to replace the default. If only one is passed, the
        // slide_right_in/slide_left_out pair is used. The call comes after startActivity so it
        // applies to the transition just started.
        if (enterAnim != null && exitAnim != null) {
            overridePendingTransition(enterAnim, exitAnim);
        } else {
            overridePendingTransition(R.anim.slide_right_in,
                    R.anim.slide_left_out);
        }
    }

    public void jumpActivityForResult(Class<?> bClass, int requestCode) {
        // Same defaults as jumpActivity: no extras, no flags and the default slide pair.
        jumpActivityForResult(bClass, requestCode, null, null, null, null);
    }

    public void jumpActivityForResult(Class<?> bClass, int requestCode, Bundle para, Integer flag, Integer enterAnim, Integer exitAnim) {
        Intent i = new Intent();
        i.setClass(this, bClass);
        if (null != flag) {
            i.setFlags(flag);
        }
        if (null != para) {
            i.putExtras(para);
        }

        startActivityForResult(i, requestCode);
        if (enterAnim != null && exitAnim != null) {
            overridePendingTransition(enterAnim, exitAnim);
        } else {
            overridePendingTransition(R.anim.slide_right_in,
                    R.anim.slide_left_out);
        }
    }

    public void startFragment(Fragment fragment, int containerId) {
        startFragment(fragment, containerId, null, null, null);
    }

    public void startFragment(Fragment fragment, int containerId, Bundle para) {
        startFragment(fragment, containerId, para, null, null);
    }

    public void startFragment(Fragment fragment, int containerId, Bundle para, String tag) {
        startFragment(fragment, containerId, para, tag, null);
    }

    public void startFragment(Fragment fragment, int containerId, String tag) {
        startFragment(fragment, containerId, null, tag, null);
    }

    public void startFragment(Fragment fragment, int containerId, Bundle para, String tag, String fragmentStackName) {
        // A Bundle is created when none is given, because the stack name is always stored in it. A
        // Bundle passed in by the caller is changed in place.
        if (para == null) {
            para = new Bundle();
        }
        if (fragmentStackName == null) {
            // The default stack name is the fragment's class name, which finishFragment(String)
            // can later be given to pop back to it.
            fragmentStackName = fragment.getClass().getName();
        }

        para.putString(Constants.fragmentStackName, fragmentStackName);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        fragment.setArguments(para);
        // add leaves existing fragments in the container under the new one, and each call pushes
        // its own back-stack entry.
        transaction.add(containerId, fragment, tag);

        transaction.addToBackStack(fragmentStackName);
        // The commit is allowed after state has been saved, and executePendingTransactions applies
        // it at once so the fragment is attached when this method returns.
        transaction.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    public void finishFragment() {
        // Pops only the top entry, at once.
        getSupportFragmentManager().popBackStackImmediate();
    }

    public void finishFragment(String fragmentStackName) {
        // POP_BACK_STACK_INCLUSIVE removes the named entry and every entry above it. The pop is
        // queued rather than run at once.
        getSupportFragmentManager().popBackStack(fragmentStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the reverse of the launch slide on every finish.
        overridePendingTransition(R.anim.slide_left_in,
                R.anim.slide_right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume and pause of each subclass is reported to the statistics helper.
        ConvertStatisticsUtil.getInstance().OnResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ConvertStatisticsUtil.getInstance().OnPause(this);
    }

    @Override
    protected void onDestroy() {
        // Closed before teardown so a dialog still showing is not left on a destroyed activity.
        closeProgressDialog();
        super.onDestroy();
    }
}

/*
 * Base fragment that works with the layout's Toolbar directly and never installs it as the
 * activity's action bar, so the host does not have to be an AppCompatActivity. onViewCreated
 * stores R.id.toolbar and R.id.tv_title, gives the toolbar a back icon that calls the activity's
 * back handling, and passes menu clicks to onMenuItemSelected. The title and menu helpers use the
 * stored views without null checks, so they must run after onViewCreated on a layout that has both
 * ids.
 */
package com.lantelix.commonlibrary.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.lantelix.commonlibrary.R;
import com.lantelix.commonlibrary.utils.UnitUtil;

/**
 * 不包含actionbar的基类
 */
public abstract class BaseUnSupportActionBarFragment extends RxFragment {
    public Toolbar toolbar;
    private TextView tvTitle;
    /**
     * setTvTitleClick reads this flag each time the title is clicked.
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

        if (getActivity() != null) {
            if (toolbar != null) {
                toolbar.setNavigationIcon(R.drawable.icon_back);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });
                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        onMenuItemSelected(item);
                        // Returning false tells the Toolbar the click was not consumed, whatever
                        // onMenuItemSelected did with it.
                        return false;
                    }
                });
            }
        }
    }

    /**
     * 设置标题栏的文字
     *
     * @param title
     */
    public void setTvTitle(String title) {
        tvTitle.setText(title);
        // Blanks the Toolbar's own title so that only the tv_title text shows.
        toolbar.setTitle("");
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
        toolbar.setTitle("");
        tvTitle.setCompoundDrawablePadding(UnitUtil.dp2Px(getContext(), 10));
        // The drawable must already have bounds set, because setCompoundDrawables does not size
        // it.
        tvTitle.setCompoundDrawables(null, null, drawable, null);
    }

    public void setTvTitleClick(final View.OnClickListener onClickListener) {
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
            // The attached check only covers a detached fragment; the toolbar view must also
            // exist.
            toolbar.setTitle(text);
        }
    }

    /**
     * 设置toolbar标题
     *
     * @param resid
     */
    public void setToolbarTitle(int resid) {
        if (getActivity() != null) {
            toolbar.setTitle(getString(resid));
        }
    }

    /**
     * 设置toolbar MENU
     *
     * @param resid
     */
    public void setToolbarMenu(int resid) {
        toolbar.inflateMenu(resid);
        // This onCreateOptionsMenu takes only a Menu, so it is this class's own hook and not the
        // framework callback; it runs right after inflation so subclasses can adjust the new
        // items.
        onCreateOptionsMenu(toolbar.getMenu());
    }

    /**
     * 返回键拦截
     *
     * @return boolean
     */
    public boolean onBackPressed() {

        return true;
    }

    /**
     * Empty hook called for each toolbar menu click; subclasses override it to respond.
     */
    public void onMenuItemSelected(MenuItem item) {

    }

    public void onCreateOptionsMenu(Menu menu) {

    }


}

/*
 * Shows the screen that follows a successful registration and lets the user log in with the
 * account and password passed in its arguments. init reads those two values and picks one of two
 * looks: a phone number gets a plain login button, and any other account gets a message with a
 * tappable link that opens a mail app. In both cases the button calls doLogin, which starts a
 * login request through LoginPresenter and saves the credentials to shared preferences. When
 * finishAccountActivity is called back through ILoginView, a local broadcast reporting VIP status
 * is sent and the host activity finishes.
 */
package com.fx.reader.accountmodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fx.arouterbase.accountmodule.AccountApi;
import com.fx.reader.accountmodule.R;
import com.fx.reader.accountmodule.common.AccountConstants;
import com.fx.reader.accountmodule.presenter.LoginPresenter;
import com.lantelix.commonlibrary.common.Constants;
import com.lantelix.commonlibrary.fragment.BasePresenterFragment;
import com.lantelix.commonlibrary.utils.IntentUtil;
import com.lantelix.commonlibrary.utils.SharedPreferencesUtil;
import com.lantelix.commonlibrary.utils.StringUtil;

/**
 * 注册成功界面
 */
public class RegisterSucceedFragment extends BasePresenterFragment<LoginPresenter<IAccountContract.ILoginView>> implements IAccountContract.ILoginView {

    private Button btOk;
    ImageView ivBack;
    private TextView tvInfo;

    /**
     * Both stay null when the fragment has no arguments; they are filled in init and later sent
     * as-is by doLogin.
     */
    private String userAccount;
    private String password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register_succeed, null);
        tvInfo = rootView.findViewById(R.id.tv_info);
        ivBack = rootView.findViewById(R.id.iv_back);
        btOk =  rootView.findViewById(R.id.bt_ok);
        // Both branches of init keep this handler, so the "稍后激活" button in the email case still
        // starts a login.
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLogin();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity is null once the fragment is detached; the cast requires the host to
                // be AccountActivity.
                if (getActivity() != null) {
                    ((AccountActivity)getActivity()).finishFragment();
                }
            }
        });
        // Must run after the findViewById calls above, because init writes text, colours and
        // backgrounds to tvInfo and btOk.
        init();
        return rootView;
    }

    @Override
    protected LoginPresenter<IAccountContract.ILoginView> createPresenter() {
        return new LoginPresenter<>();
    }

    public void init() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            userAccount = bundle.getString(AccountConstants.userAccount);
            password = bundle.getString(AccountConstants.password);
        }
        // Only an account that passes the mobile-number check gets the login look; every other
        // value, such as an email address, takes the email branch.
        if (StringUtil.checkMobileNumber(userAccount)) {
            tvInfo.setText("您的登录手机号为" + userAccount);
            btOk.setText("立即登录");
            btOk.setBackgroundResource(R.drawable.shape_account_button_background);
            btOk.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            // Built as a separate span so that only "前往验证" is clickable and the leading sentence
            // stays plain text.
            SpannableString nickName = new SpannableString("我们已向" + userAccount + "发送一封验证邮件，请");
            SpannableString toVerification = new SpannableString("前往验证");
            toVerification.setSpan(new ClickableSpan() {
                                       @Override
                                       public void onClick(View widget) {
                                           IntentUtil.openEmail(widget.getContext());
                                       }
                                       @Override
                                       public void updateDrawState(TextPaint ds) {
                                           super.updateDrawState(ds);
                                           // Gives the link the same yellow used for the button
                                           // text and removes the default link underline.
                                           int color = getResources().getColor(R.color.color_yellow_feba76);
                                           ds.setColor(color);
                                           ds.setUnderlineText(false);
                                       }
                                   }, 0, toVerification.length(),
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what routes taps to the ClickableSpan; the transparent
            // highlight stops the tapped link from being tinted.
            tvInfo.setHighlightColor(getResources().getColor(android.R.color.transparent));
            tvInfo.setMovementMethod(LinkMovementMethod.getInstance());
            // append adds to whatever text the TextView already holds, so the plain sentence comes
            // first and the link follows it.
            tvInfo.append(nickName);
            tvInfo.append(toVerification);
            btOk.setText("稍后激活");
            btOk.setBackgroundResource(R.drawable.shape_email_register_succeed_button_background);
            btOk.setTextColor(getResources().getColor(R.color.color_yellow_feba76));
        }
    }

    public void doLogin() {
        // The credentials are saved right after the request starts, without waiting for its
        // result.
        presenter.requestTgt(getActivity(), userAccount, password);

        if (getActivity() != null) {
            SharedPreferencesUtil.getInstance(getActivity()).putString(Constants.userName, userAccount);
            SharedPreferencesUtil.getInstance(getActivity()).putString(Constants.userPwd, password);
        }
    }

    @Override
    public void finishAccountActivity() {
        Intent intent = new Intent();
        // The broadcast action depends on AccountApi's VIP state at the moment of the call.
        if (AccountApi.getInstance().isVip()) {
            intent.setAction(AccountConstants.accountVipSuccess);
        } else {
            intent.setAction(AccountConstants.accountNotVip);
        }
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        if (getActivity() != null) {
            // The host finishes with this fixed result code, which its caller receives in
            // onActivityResult.
            getActivity().setResult(61200);
            getActivity().finish();
        }
    }

    /**
     * Both hooks are required by the base fragment; this screen has nothing to register or
     * release.
     */
    @Override
    protected void registerSDK() {

    }

    @Override
    protected void unRegisterSDK() {

    }
}

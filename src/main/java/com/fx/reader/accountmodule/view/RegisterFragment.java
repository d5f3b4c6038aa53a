/*
 * Registration screen that validates the nickname, account and password locally, then passes them
 * to RegisterPresenter, which replies through toVerificationFragment or toRegisterSucceedFragment.
 * onCreateView binds the views, builds the clickable agreement line and calls init(), which limits
 * nickname input and clears error hints on edit. doRegister keeps the account and password in
 * fields because the success path reads them back later. All navigation goes through the hosting
 * AccountActivity, which swaps fragments inside R.id.main.
 */
package com.fx.reader.accountmodule.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fx.reader.accountmodule.R;
import com.fx.reader.accountmodule.common.AccountConstants;
import com.fx.reader.accountmodule.entity.RegisterEntity;
import com.fx.reader.accountmodule.presenter.RegisterPresenter;
import com.lantelix.commonlibrary.fragment.BasePresenterFragment;
import com.lantelix.commonlibrary.utils.StringUtil;
import com.lantelix.commonlibrary.x5web.view.CommonX5WebViewActivity;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: RegisterFragment
 * @Description: 注册fragment
 */
public class RegisterFragment extends BasePresenterFragment<RegisterPresenter<IAccountContract.IRegisterView>> implements IAccountContract.IRegisterView {
    private EditText etNick;
    private TextView tvNickError;
    private EditText etAccount;
    private TextView tvAccountError;
    private ImageView ivPwd;
    private Drawable drawablePwd,drawableHide,drawableShow;
    private EditText etPwd;
    private TextView tvPwdError;
    private TextView tvProtocol;
    private Button btRegister;
    /**
     * False means the password is masked. The first tap on the eye reveals it.
     */
    private boolean pwdIsShow = false;
    //title
    ImageView ivBack;

    //saveData
    String userAccount,userPwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_register, null);
        etNick = (EditText)view.findViewById(R.id.et_nick);
        etAccount = (EditText)view.findViewById(R.id.et_account);
        etPwd = (EditText)view.findViewById(R.id.et_pwd);
        tvNickError = (TextView)view.findViewById(R.id.tv_nick_error);
        tvAccountError = (TextView)view.findViewById(R.id.tv_account_error);
        ivPwd = (ImageView)view.findViewById(R.id.iv_pwd);
        tvPwdError = (TextView)view.findViewById(R.id.tv_pwd_error);
        tvProtocol = (TextView)view.findViewById(R.id.tv_protocol);
        btRegister = (Button)view.findViewById(R.id.bt_register);
        ivBack = (ImageView)view.findViewById(R.id.iv_back);

        btRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRegister();
            }
        });

        ivPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPwdEye();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() == null){
                    return;
                }
                ((AccountActivity)getActivity()).finishFragment();
            }
        });
        setProtocol(tvProtocol);
        init();
        return view;
    }

    @Override
    protected void registerSDK() {

    }

    @Override
    protected void unRegisterSDK() {

    }

    @Override
    protected RegisterPresenter<IAccountContract.IRegisterView> createPresenter() {
        return new RegisterPresenter<>();
    }

    /**
     * 用户协议和隐私政策
     * @param textView
     */
    public void setProtocol(TextView textView){
        //协议文字
        String protocolAll = "注册即表示您同意星阅PDF阅读器用户协议和隐私政策";
        //拆分文字，并设置点击事件
        SpannableString spannableString = new SpannableString(protocolAll);
        // Span for the user-agreement phrase. A tap opens the agreement in the common web view
        // activity through the h5 title and URL keys.
        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //用户使用协议
                Bundle bundle = new Bundle();
                bundle.putString(com.lantelix.commonlibrary.common.Constants.h5Title,"使用协议");
                bundle.putString(com.lantelix.commonlibrary.common.Constants.h5Url,"http://vip.sample-app.example/resources/reader_agreement.html");
                ((AccountActivity)getActivity()).jumpActivity(CommonX5WebViewActivity.class,bundle);
            }

            // The super call applies the default link style first, so the blue colour and
            // underline set afterwards take precedence.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设置文字的颜色
                ds.setColor(getResources().getColor(R.color.color_blue_28abe3));
                //设置下划线效果
                ds.setUnderlineText(true);
            }
        };
        // Span for the privacy-policy phrase. It opens the same web view activity with its own
        // title and URL, and is styled like the agreement link.
        ClickableSpan policySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //隐私声明
                Bundle bundle = new Bundle();
                bundle.putString(com.lantelix.commonlibrary.common.Constants.h5Title,"隐私政策");
                bundle.putString(com.lantelix.commonlibrary.common.Constants.h5Url,"http://vip.sample-vendor.example/resources/privacy_agreement.html");
                ((AccountActivity)getActivity()).jumpActivity(CommonX5WebViewActivity.class,bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设置文字的颜色
                ds.setColor(getResources().getColor(R.color.color_blue_28abe3));
                //设置下划线效果
                ds.setUnderlineText(true);
            }
        };
        // The offsets are character indexes into protocolAll, with the end excluded. 16 to 20
        // covers the four characters of 用户协议, and 21 to 25 covers 隐私政策, skipping 和 at index 20.
        // Any change to the sentence shifts these offsets, so they must be recounted.
        spannableString.setSpan(protocolSpan,16,20,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(policySpan,21,25,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the links are
        // drawn but clicks do nothing. The transparent highlight hides the tap flash.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        //设置透明色
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(spannableString);
    }

    public void init(){
        etNick.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // The pattern is rebuilt on every insertion from the common library's
                        // special-character expression.
                        Pattern pattern = Pattern.compile(StringUtil.speChat);
                        Matcher matcher = pattern.matcher(source.toString());
                        // Returning an empty string drops the typed text, and null keeps it
                        // unchanged. Input is dropped when it contains a match, is exactly one
                        // space, or ends at index 32 or later in the existing text. For example,
                        // with 32 characters already present, typing at the end gives dend 32 and
                        // is dropped. Deletions still work because their source is already empty.
                        if(matcher.find() || source.equals(" ") || dend >=32){
                            return "";
                        }
                        return null;
                    }
                }
        });
        // Each watcher hides its field's visible error hint as soon as that field is edited, so
        // fixing one field clears only that field's hint.
        etNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(tvNickError.getVisibility() == View.VISIBLE){
                    tvNickError.setVisibility(View.GONE);
                }
            }
        });
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(tvAccountError.getVisibility() == View.VISIBLE){
                    tvAccountError.setVisibility(View.GONE);
                }
            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(tvPwdError.getVisibility() == View.VISIBLE){
                    tvPwdError.setVisibility(View.GONE);
                }
            }
        });
    }

    //是否显示密码
    public void doPwdEye(){
        // Same toggle as the login screen. The left icon and the eye icon are loaded on first use
        // with bounds set, since setCompoundDrawables needs bounds, and pwdIsShow switches the
        // input type between masked and visible.
        if(drawablePwd == null){
            drawablePwd = getResources().getDrawable(R.drawable.icon_account_pwd);
            drawablePwd.setBounds(0,0,drawablePwd.getMinimumWidth(),drawablePwd.getMinimumHeight());
        }

        if(pwdIsShow){
            if(drawableHide == null){
                drawableHide = getResources().getDrawable(R.drawable.icon_account_pwd_hide);
                drawableHide.setBounds(0,0,drawableHide.getMinimumWidth(),drawableHide.getMinimumHeight());
            }
            etPwd.setCompoundDrawables(drawablePwd,null,drawableHide,null);
            etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            pwdIsShow = false;
        }else {
            if(drawableShow == null){
                drawableShow = getResources().getDrawable(R.drawable.icon_account_pwd_show);
                drawableShow.setBounds(0,0,drawableShow.getMinimumWidth(),drawableShow.getMinimumHeight());
            }
            etPwd.setCompoundDrawables(drawablePwd,null,drawableShow,null);
            etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            pwdIsShow = true;
        }
    }

    public void doRegister(){
        // Fields are read as typed; unlike the login screen, spaces are not stripped from the
        // account. The account and password are kept in fields for the success screen.
        String nickName = etNick.getText().toString();
        userAccount = etAccount.getText().toString();
        userPwd = etPwd.getText().toString();
        // The first failing check shows its hint and stops: empty nickname, empty account, an
        // account that is neither a mobile number nor an email, empty password, then a length
        // outside 8 to 32 inclusive. For example, nickname "a" with account "abc" stops at the
        // format check.
        if (StringUtil.isEmpty(nickName)){
            tvNickError.setText("请输入昵称");
            tvNickError.setVisibility(View.VISIBLE);
        }else if(StringUtil.isEmpty(userAccount)){
            tvAccountError.setText("请输入邮箱/手机号");
            tvAccountError.setVisibility(View.VISIBLE);
        }else if(!(StringUtil.checkMobileNumber(userAccount)) && !StringUtil.checkEmail(userAccount)){
            tvAccountError.setText("请填写正确的邮箱/手机号");
            tvAccountError.setVisibility(View.VISIBLE);
        }else if(StringUtil.isEmpty(userPwd)){
            tvPwdError.setText("请输入密码");
            tvPwdError.setVisibility(View.VISIBLE);
        }else if(userPwd.length() < 8 || userPwd.length() > 32){
            tvPwdError.setText("请填写8-32位，字母、数字或符号");
            tvPwdError.setVisibility(View.VISIBLE);
        }else {
            // Only input that passed every check reaches the presenter.
            presenter.doRegister(nickName,userAccount,userPwd);
        }
    }

    @Override
    public void toVerificationFragment(RegisterEntity registerEntity,String password) {
        //跳转验证码输入界面
        VerificationFragment verificationFragment = new VerificationFragment();
        // The entity's tel goes under the account key and its password field under the token key,
        // while the raw password argument goes under the password key. requireNonNull throws if
        // the fragment has already been detached.
        Bundle bundle = new Bundle();
        bundle.putString(com.fx.reader.accountmodule.common.AccountConstants.userAccount, registerEntity.tel);
        bundle.putString(com.fx.reader.accountmodule.common.AccountConstants.token, registerEntity.password);
        bundle.putString(com.fx.reader.accountmodule.common.AccountConstants.nickname, registerEntity.nickname);
        bundle.putString(com.fx.reader.accountmodule.common.AccountConstants.password, password);
        ((AccountActivity)Objects.requireNonNull(getActivity())).startFragment(verificationFragment,R.id.main,bundle,VerificationFragment.class.getName());
    }

    @Override
    public void toRegisterSucceedFragment() {
        RegisterSucceedFragment registerSucceedFragment = new RegisterSucceedFragment();
        // The success screen receives the userAccount and userPwd saved by doRegister, so that
        // method must have run on this instance. This fragment is removed by its class-name tag
        // before the success fragment is added to R.id.main.
        Bundle bundle = new Bundle();
        bundle.putString(com.fx.reader.accountmodule.common.AccountConstants.userAccount, userAccount);
        bundle.putString(AccountConstants.password, userPwd);
        ((AccountActivity)Objects.requireNonNull(getActivity())).finishFragment(RegisterFragment.class.getName());
        ((AccountActivity)getActivity()).startFragment(registerSucceedFragment,R.id.main,bundle,RegisterSucceedFragment.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Login screen that checks the account and password fields locally and only then hands them to
 * LoginPresenter, which answers through finishAccountActivity. onCreateView binds the views and
 * click handlers, then init() adds watchers that hide each error hint once its field is edited.
 * The hosting activity must be AccountActivity, since back, register and forgot-password all cast
 * to it. An optional Bundle given through setBundle decides whether closing also sends a local
 * VIP-status broadcast.
 */
package com.fx.reader.accountmodule.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fx.arouterbase.accountmodule.AccountApi;
import com.fx.reader.accountmodule.R;
import com.fx.reader.accountmodule.common.AccountConstants;
import com.fx.reader.accountmodule.presenter.LoginPresenter;
import com.lantelix.commonlibrary.common.Constants;
import com.lantelix.commonlibrary.fragment.BasePresenterFragment;
import com.lantelix.commonlibrary.utils.SharedPreferencesUtil;
import com.lantelix.commonlibrary.utils.StringUtil;

/**
 * @ClassName: LoginFragment
 * @Description: 登录fragment
 */
public class LoginFragment extends BasePresenterFragment<LoginPresenter<IAccountContract.ILoginView>> implements IAccountContract.ILoginView{
    private EditText etAccount;     //账号输入框(邮箱/手机)
    private EditText etPwd;         //密码输入框
    private TextView tvAccountError;    //账号错误提示
    private ImageView ivPwd;        //密码显示按钮（眼睛）
    /**
     * Icons for the password field: the fixed left icon and the right hide/show eye. doPwdEye
     * loads each one the first time it is needed and reuses it after that.
     */
    private Drawable drawablePwd,drawableHide,drawableShow;
    private TextView tvPwdError;    //密码错误提示
    private Button btLogin;          //登录按钮
    private TextView tvForget;      //忘记密码
    private TextView tvRegister;    //注册
    /**
     * False means the password is masked. doPwdEye flips it, so the first tap reveals the text.
     */
    private boolean pwdIsShow = false;
    //title
    ImageView ivBack;
    /**
     * Optional arguments set through setBundle. Only finishAccountActivity reads them, and a null
     * value skips its broadcast.
     */
    Bundle mBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root's layout parameters are not
        // resolved against container.
        View view =inflater.inflate(R.layout.fragment_login, null);
        etAccount = (EditText)view.findViewById(R.id.et_account);
        etPwd = (EditText)view.findViewById(R.id.et_pwd);
        tvAccountError = (TextView)view.findViewById(R.id.tv_account_error);
        ivPwd = (ImageView)view.findViewById(R.id.iv_pwd);
        tvPwdError = (TextView)view.findViewById(R.id.tv_pwd_error);
        btLogin = (Button)view.findViewById(R.id.bt_login);
        tvForget = (TextView)view.findViewById(R.id.tv_forget);
        tvRegister = (TextView)view.findViewById(R.id.tv_register);
        ivBack = (ImageView)view.findViewById(R.id.iv_back);

        tvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFindPwd();
            }
        });
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register screen is pushed into R.id.main under its class-name tag.
                // RegisterFragment later removes itself by that same tag.
                RegisterFragment registerFragment = new RegisterFragment();
                ((AccountActivity)getActivity()).startFragment(registerFragment,R.id.main,RegisterFragment.class.getName());
            }
        });
        ivPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPwdEye();
            }
        });
        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click can arrive after detach, and then there is no activity to pop the
                // fragment from.
                if(getActivity() == null){
                    return;
                }
                ((AccountActivity)getActivity()).finishFragment();
            }
        });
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
    protected LoginPresenter<IAccountContract.ILoginView> createPresenter() {
        return new LoginPresenter<>();
    }

    public void init(){
        // Any edit clears a visible error hint, so a stale message does not stay up while the user
        // corrects the field. Only afterTextChanged does work in these watchers.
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

    //登录
    public void doLogin(){
        // Spaces are stripped from the account before it is checked and sent. The password is used
        // exactly as typed.
        String account = etAccount.getText().toString().replace(" ","");
        String pwd = etPwd.getText().toString();
        // Checks run in order and stop at the first failure, showing one hint: empty account, an
        // account that is neither a mobile number nor an email, empty password, then a length
        // outside 8 to 32 inclusive. For example, a 7-character password with a valid account
        // reaches the length hint.
        if(StringUtil.isEmpty(account)){
            tvAccountError.setText("请输入邮箱/手机号");
            tvAccountError.setVisibility(View.VISIBLE);
        }else if(!(StringUtil.checkMobileNumber(account)) && !StringUtil.checkEmail(account)){
            tvAccountError.setText("请填写正确的邮箱/手机号");
            tvAccountError.setVisibility(View.VISIBLE);
        }else if(StringUtil.isEmpty(pwd)){
            tvPwdError.setText("请输入密码");
            tvPwdError.setVisibility(View.VISIBLE);
        }else if(pwd.length() < 8 || pwd.length() > 32){
            tvPwdError.setText("请填写8-32位，字母、数字或符号");
            tvPwdError.setVisibility(View.VISIBLE);
        }else {
            // Only fully validated input reaches the presenter. The stripped account and the
            // password are then written to shared preferences under the common library keys, after
            // the request has been started.
            presenter.requestTgt(getActivity(),account,pwd);
            SharedPreferencesUtil.getInstance(getActivity()).putString(com.lantelix.commonlibrary.common.Constants.userName,account);
            SharedPreferencesUtil.getInstance(getActivity()).putString(Constants.userPwd,pwd);
        }
    }

    //是否显示密码
    public void doPwdEye(){
        // setCompoundDrawables draws each drawable at its own bounds. The bounds are therefore set
        // to the minimum size when each icon is first loaded.
        if(drawablePwd == null){
            drawablePwd = getResources().getDrawable(R.drawable.icon_account_pwd);
            drawablePwd.setBounds(0,0,drawablePwd.getMinimumWidth(),drawablePwd.getMinimumHeight());
        }

        // Password currently visible: go back to masked text input with the hide icon on the
        // right.
        if(pwdIsShow){
            if(drawableHide == null){
                drawableHide = getResources().getDrawable(R.drawable.icon_account_pwd_hide);
                drawableHide.setBounds(0,0,drawableHide.getMinimumWidth(),drawableHide.getMinimumHeight());
            }
            etPwd.setCompoundDrawables(drawablePwd,null,drawableHide,null);
            etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            pwdIsShow = false;
        }else {
            // Password currently masked: switch to visible-password input with the show icon on
            // the right.
            if(drawableShow == null){
                drawableShow = getResources().getDrawable(R.drawable.icon_account_pwd_show);
                drawableShow.setBounds(0,0,drawableShow.getMinimumWidth(),drawableShow.getMinimumHeight());
            }
            etPwd.setCompoundDrawables(drawablePwd,null,drawableShow,null);
            etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            pwdIsShow = true;
        }
    }

    //忘记密码
    public void doFindPwd(){
        if(getActivity() == null){
            return;
        }
        // Opens the forgot-password page in a web view activity, passing its title and address
        // through the common h5 keys.
        Bundle bundle = new Bundle();
        bundle.putString(com.lantelix.commonlibrary.common.Constants.h5Title,"忘记密码");
        bundle.putString(com.lantelix.commonlibrary.common.Constants.h5Url,"https://sso.sample-app.example/forgot");
        ((AccountActivity)getActivity()).jumpActivity(ForgetX5WebViewActivity.class,bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finishAccountActivity() {
        // A broadcast is sent only when the caller passed the status accountNotVip. Its action
        // then reflects whether AccountApi now reports the user as VIP, so listeners can tell
        // whether the login ended with VIP access.
        if(mBundle != null) {
            String status = mBundle.getString(AccountConstants.status);
            if (!TextUtils.isEmpty(status)) {
                if (status.equals(AccountConstants.accountNotVip)) {
                    Intent intent = new Intent();
                    if (AccountApi.getInstance().isVip()) {
                        intent.setAction(AccountConstants.accountVipSuccess);
                    } else {
                        intent.setAction(AccountConstants.accountNotVip);
                    }
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            }
        }
        if(getActivity() != null) {
            // Result code 61200 is handed to the caller before the activity closes. Both steps are
            // skipped if the fragment is already detached.
            getActivity().setResult(61200);
            getActivity().finish();
        }
    }

    /**
     * This must be called before the presenter reports a successful login, or the status broadcast
     * never happens.
     */
    public void setBundle(Bundle bundle) {
        this.mBundle = bundle;
    }
}

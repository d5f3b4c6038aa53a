/*
 * Collects the SMS verification code for the phone number passed in the arguments and enforces a
 * 40-second wait before another code can be requested. init reads the phone number, token,
 * nickname and password and starts the countdown at once by calling sendMessageSucceed, treating a
 * code as already sent when this screen opens. A resend goes through
 * RegisterPresenter.doSendMessage, and the presenter reports back through sendMessageSucceed or
 * sendMessageFail. The confirm button passes the code, phone number, token and nickname to
 * doCheckVerify. On toRegisterSucceedFragment the registration screens are removed and
 * RegisterSucceedFragment opens with the phone number and password.
 */
package com.fx.reader.accountmodule.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fx.reader.accountmodule.R;
import com.fx.reader.accountmodule.common.AccountConstants;
import com.fx.reader.accountmodule.presenter.RegisterPresenter;
import com.lantelix.commonlibrary.fragment.BasePresenterFragment;
import com.lantelix.commonlibrary.utils.StringUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 验证码页面
 */
public class VerificationFragment extends BasePresenterFragment<RegisterPresenter<IAccountContract.IVerificationView>> implements IAccountContract.IVerificationView {

    private TextView tvHint;
    private EditText etVerification;
    private TextView tvGetVer;
    private Button btOk;
    private ImageView ivBack;
    /**
     * Holds the countdown subscription so onDestroy can stop it before it touches views that no
     * longer exist.
     */
    Disposable disposable;

    /**
     * Filled from the arguments in init; tel is used for resending, checking the code and the
     * success screen.
     */
    private String tel;
    private String password;
    private String nickname;
    private String token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_verification, null);
        tvHint = rootView.findViewById(R.id.tv_hint);
        etVerification = rootView.findViewById(R.id.et_verification);
        tvGetVer = rootView.findViewById(R.id.tv_get_ver);
        btOk = rootView.findViewById(R.id.bt_ok);
        ivBack = rootView.findViewById(R.id.iv_back);
        tvGetVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSendMessage();
            }
        });
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doCheckVerificationCode();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    ((AccountActivity)getActivity()).finishFragment();
                }
            }
        });
        init();
        return rootView;
    }

    @Override
    protected RegisterPresenter<IAccountContract.IVerificationView> createPresenter() {
        return new RegisterPresenter<>();
    }

    public void init() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            tel = bundle.getString(AccountConstants.userAccount);
            token = bundle.getString(AccountConstants.token);
            nickname = bundle.getString(AccountConstants.nickname);
            password = bundle.getString(AccountConstants.password);
        }
        // Called directly, so the countdown and hint appear as soon as the screen opens and no
        // send request is made here.
        sendMessageSucceed();
    }

    public void doSendMessage() {
        presenter.doSendMessage(tel);
    }

    @Override
    public void sendMessageSucceed() {
        tvHint.setText(getString(R.string.choose_number, tel));

        // The resend link stays disabled and grey until the countdown completes.
        tvGetVer.setEnabled(false);
        tvGetVer.setTextColor(getResources().getColor(R.color.color_gray_bcbcbc));
        // intervalRange(0, 40, 0, 1s) emits 0 through 39, starting at once and then once per
        // second, so the label goes from "40s" (0) to "1s" (39). It completes right after the last
        // value, about 39 seconds in, and re-enables the link. observeOn moves the updates onto
        // the main thread, because the interval emits on a background scheduler.
        disposable = Flowable.intervalRange(0, 40, 0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                tvGetVer.setText(40 - aLong + "s");
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                tvGetVer.setText("获取验证码");
                tvGetVer.setEnabled(true);
                tvGetVer.setTextColor(getResources().getColor(R.color.color_yellow_ff9a35));
            }
        }).subscribe();
    }

    @Override
    public void sendMessageFail() {
        tvHint.setText("验证码发送失败，请重新获取");

        // A failed send restores the link straight away, so the user can retry without waiting.
        tvGetVer.setText("获取验证码");
        tvGetVer.setEnabled(true);
        tvGetVer.setTextColor(getResources().getColor(R.color.color_yellow_ff9a35));
    }

    @Override
    public void toRegisterSucceedFragment() {
        // Only the phone number and password are passed on, under the same keys that
        // RegisterSucceedFragment.init reads.
        RegisterSucceedFragment registerSucceedFragment = new RegisterSucceedFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AccountConstants.userAccount, tel);
        bundle.putString(AccountConstants.password, password);
        // 需要关闭掉注册和验证码页面
        ((AccountActivity)getActivity()).finishFragment(RegisterFragment.class.getName());
        ((AccountActivity)getActivity()).finishFragment(VerificationFragment.class.getName());
        ((AccountActivity)getActivity()).startFragment(registerSucceedFragment, R.id.main, bundle, RegisterSucceedFragment.class.getName());
    }

    public void doCheckVerificationCode() {
        String verificationCode = etVerification.getText().toString();
        // An empty code produces a toast and never reaches the presenter.
        if (StringUtil.isEmpty(verificationCode)) {
            doToast("请输入验证码");
        } else {
            presenter.doCheckVerify(tel, verificationCode, token, nickname);
        }
    }

    @Override
    public void onDestroy() {
        // This is null if the view was never created, since only sendMessageSucceed assigns it.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Both hooks are required by the base fragment and do nothing here.
     */
    @Override
    protected void unRegisterSDK() {

    }

    @Override
    protected void registerSDK() {

    }
}

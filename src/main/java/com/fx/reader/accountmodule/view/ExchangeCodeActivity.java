/*
 * Lets a user type an exchange code and redeem it. The button calls doExchange, which rejects an
 * empty field with a toast and otherwise hands the code to
 * ExchangeCodePresenter.doUseExchangeCode. finishExchangeCodeActivity is the view callback that
 * closes the screen.
 */
package com.fx.reader.accountmodule.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fx.reader.accountmodule.R;
import com.fx.reader.accountmodule.presenter.ExchangeCodePresenter;
import com.lantelix.commonlibrary.activity.BasePresenterActivity;
import com.lantelix.commonlibrary.utils.StringUtil;

/**
 * @ClassName: ExchangeCodeActivity
 * @Description: 兑换码兑换
 */
public class ExchangeCodeActivity extends BasePresenterActivity<ExchangeCodePresenter<IAccountContract.IExchangeCodeView>> implements IAccountContract.IExchangeCodeView {

    private EditText etCode;
    private Button btExchange;

    @Override
    protected int getContentView() {
        return R.layout.activity_exchange_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etCode = (EditText) findViewById(R.id.et_code);
        btExchange = (Button) findViewById(R.id.bt_exchange);
        btExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExchange();
            }
        });
    }

    @Override
    protected ExchangeCodePresenter<IAccountContract.IExchangeCodeView> createPresenter() {
        return new ExchangeCodePresenter<>();
    }

    @Override
    protected void registerSDK() {

    }

    @Override
    protected void unRegisterSDK() {

    }

    //兑换
    public void doExchange() {
        // The text is taken as typed, without trimming, and empty input never reaches the
        // presenter.
        String code = etCode.getText().toString();
        if (StringUtil.isEmpty(code)) {
            doToast("请输入兑换码");
        } else {
            presenter.doUseExchangeCode(this, code);
        }
    }

    @Override
    public void finishExchangeCodeActivity() {
        finish();
    }
}

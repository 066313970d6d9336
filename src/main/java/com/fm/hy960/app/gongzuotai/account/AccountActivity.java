/*
 * Screen for viewing or entering a withdrawal account. On start it asks the presenter for anchor
 * info; if an account already exists, it fills the three fields and hides the submit button.
 * Otherwise the button stays visible and sends the typed truename, mobile and alipayAccount to the
 * presenter, which validates and saves them and calls finishPage on success. The presenter is
 * created before initViews, because initViews calls it at once, and it is detached in onDestroy.
 */
package com.fm.hy960.app.gongzuotai.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.AchorInfoBean;

public class AccountActivity extends HyBaseActivity implements AccountContract.AccountView {
    public TextView truenameText;
    public TextView mobileText;
    public TextView alipayAccountText;
    public TextView submitButton;
    public AccountPresenterImpl presenter;

    public final void initViews() {
        truenameText = findViewById(R.id.truename);
        mobileText = findViewById(R.id.mobile);
        alipayAccountText = findViewById(R.id.alipayAccount);
        submitButton = findViewById(R.id.tijiao);

        // The request starts before the click listeners are set; the fields are filled later, when
        // the response arrives through showAccountInfo.
        presenter.getAccount();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tijiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads all three fields at tap time; checking for empty or badly formed input is
                // left to the presenter.
                presenter.submitAccount(truenameText.getText().toString(), mobileText.getText().toString(), alipayAccountText.getText().toString());
            }
        });
    }

    @Override
    public void showAccountInfo(AchorInfoBean resultMsg) {
        // A null withdraw_account means no account is saved yet, so submitting is offered.
        // Otherwise the stored values are shown and the button is hidden.
        if(resultMsg.getWithdraw_account()==null){
            submitButton.setVisibility(View.VISIBLE);
        }else{
            submitButton.setVisibility(View.GONE);
        }
        if(resultMsg.getWithdraw_account()!=null){
            truenameText.setText(resultMsg.getWithdraw_account().getTruename());
            mobileText.setText(resultMsg.getWithdraw_account().getMobile());
            alipayAccountText.setText(resultMsg.getWithdraw_account().getAlipay_account());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity);
        presenter = new AccountPresenterImpl(this);
        initViews();
    }
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void finishPage() {
        finish();
    }
}

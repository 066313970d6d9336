package com.fm.hy960.app.xiaoxi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.xiaoxi.atme.AtMeActivity;
import com.fm.hy960.app.xiaoxi.pinglun.PinglunActivity;
import com.fm.hy960.app.xiaoxi.set.SetActivity;
import com.fm.hy960.app.xiaoxi.zan.ZanActivity;
import com.fm.hy960.bean.WdMsgBean;

public class XiaoxiActivity extends HyBaseActivity implements View.OnClickListener, XiaoxiContract.XiaoxiView {
    private TextView atMeCountView;
    private TextView pinglunCountView;
    private TextView zanCountView;
    private TextView systemCountView;
    private XiaoxiPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiaoxi_activity);
        presenter = new XiaoxiPresenter(this);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.atMe_view).setOnClickListener(this);
        findViewById(R.id.pinlun_view).setOnClickListener(this);
        findViewById(R.id.zan_view).setOnClickListener(this);
        findViewById(R.id.xitong_view).setOnClickListener(this);

        atMeCountView = findViewById(R.id.atMe_wd);
        pinglunCountView = findViewById(R.id.pinlun_wd);
        zanCountView = findViewById(R.id.zan_wd);
        systemCountView = findViewById(R.id.xitong_wd);

        presenter.loadMsgSize();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.atMe_view:
                atMeCountView.setVisibility(View.INVISIBLE);
                openActivity(AtMeActivity.class);
                break;
            case R.id.pinlun_view:
                pinglunCountView.setVisibility(View.INVISIBLE);
                openActivity(PinglunActivity.class);
                break;
            case R.id.zan_view:
                zanCountView.setVisibility(View.INVISIBLE);
                openActivity(ZanActivity.class);
                break;
            case R.id.xitong_view:
                systemCountView.setVisibility(View.INVISIBLE);
                openActivity(SetActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void showMsgCounts(WdMsgBean wdMsg) {
        atMeCountView.setText(TextUtils.isEmpty(wdMsg.getReply())?"0": wdMsg.getReply());
        if (atMeCountView.getText().toString().equals("0")){
            atMeCountView.setVisibility(View.INVISIBLE);
        }
        pinglunCountView.setText(TextUtils.isEmpty(wdMsg.getComment())?"0": wdMsg.getComment());
        if (pinglunCountView.getText().toString().equals("0")){
            pinglunCountView.setVisibility(View.INVISIBLE);
        }
        zanCountView.setText(TextUtils.isEmpty(wdMsg.getPraise())?"0": wdMsg.getPraise());
        if (zanCountView.getText().toString().equals("0")){
            zanCountView.setVisibility(View.INVISIBLE);
        }
        systemCountView.setText(TextUtils.isEmpty(wdMsg.getSystem())?"0": wdMsg.getSystem());
        if (systemCountView.getText().toString().equals("0")){
            systemCountView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }
}

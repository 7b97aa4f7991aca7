/*
 * Lets the user set a live title and start or stop an RTMP push with a single toggle button. The
 * title arrives in the "result" extra and comes back from ActivityEditLiveName through
 * onActivityResult under the same key. The stream address is the saved live path from Const
 * prefixed with Firstpage.IMAGE_URL. The button's text and color follow the RtmpPublisher's state,
 * and onDestroy stops any stream that is still running.
 */
package com.telnovel.myapplication.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.telnovel.myapplication.base.SwipeBackActivity;

import net.ossrs.yasea.RtmpPublisher;

/**
 * 创建直播：摄像头预览，编辑直播标题，开始/结束推流到登录时保存的直播地址
 */
public class ActivityVedioTest extends SwipeBackActivity implements View.OnClickListener {

    /**
     * onActivityResult matches on this code to tell the title editor's result apart from any other
     * result.
     */
    private static final int EDIT_LIVE_NAME = 1;//修改直播标题的请求码
    private Context context;
    private TextView tvLiveName;
    private Button btnPublish;
    private String liveName;//直播标题
    /**
     * Created once in onCreate; its isPublishing state decides what the toggle button does.
     */
    private RtmpPublisher publisher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio_test);
        MzxActivityCollector.addActivity(this);
        context = this;
        liveName = getIntent().getStringExtra("result");
        publisher = new RtmpPublisher();
        ImageButton ibBack = (ImageButton) findViewById(R.id.ib_back);
        tvLiveName = (TextView) findViewById(R.id.tv_live_name);
        btnPublish = (Button) findViewById(R.id.btn_publish);
        tvLiveName.setText(liveName);
        ibBack.setOnClickListener(this);
        tvLiveName.setOnClickListener(this);
        btnPublish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_live_name://修改直播标题
                Intent intent = new Intent(context, ActivityEditLiveName.class);
                intent.putExtra("oldName", liveName);
                startActivityForResult(intent, EDIT_LIVE_NAME);
                break;
            case R.id.btn_publish:
                // The toggle relies on the publisher's own state, not on the button text.
                if (publisher.isPublishing()) {
                    stopPublish();
                } else {
                    startPublish();
                }
                break;
        }
    }

    private void startPublish() {
        if (!NetWorkUtils.isConnectedByState(context)) {
            ToastUtil.Toast(context, getResources().getString(R.string.no_net_work));
            return;
        }
        // A missing or empty saved path stops here with a toast, and the button keeps its start
        // state.
        String livePath = Const.getLivePath(context);
        if (TextUtils.isEmpty(livePath)) {
            ToastUtil.Toast(context, "没有直播地址");
            return;
        }
        // The full address is the base URL followed by the saved path; the log reads it back from
        // publisher.getUrl.
        publisher.startPublish(Firstpage.IMAGE_URL + livePath);
        LogUtils.d("ActivityVedioTest", "开始直播：" + publisher.getUrl());
        // The text and color switch as soon as startPublish returns, without waiting for a
        // connection result.
        btnPublish.setText("结束直播");
        btnPublish.setBackgroundColor(getResources().getColor(R.color.red));
    }

    private void stopPublish() {
        publisher.stopPublish();
        btnPublish.setText("开始直播");
        btnPublish.setBackgroundColor(getResources().getColor(R.color.bluetheme));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the edit is cancelled or returns no data, the old title stays.
        if (requestCode == EDIT_LIVE_NAME && resultCode == RESULT_OK && data != null) {
            liveName = data.getStringExtra("result");
            tvLiveName.setText(liveName);
        }
    }

    @Override
    protected void onDestroy() {
        // 离开界面时结束推流
        if (publisher.isPublishing()) {
            publisher.stopPublish();
        }
        super.onDestroy();
    }
}

package com.telnovel.myapplication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Utils.MzxActivityCollector;

/**
 * 登录后的主界面：学习、直播、我的三个标签。
 */
public class Firstpage extends AppCompatActivity implements View.OnClickListener {

    /** 服务器地址，每个请求都以它开头 */
    public static String IMAGE_URL;

    private TextView[] tabs;
    private Fragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IMAGE_URL = Const.getServerIp(this);
        setContentView(R.layout.activity_firstpage);
        MzxActivityCollector.addActivity(this);
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_study),
                (TextView) findViewById(R.id.tv_tab_live), (TextView) findViewById(R.id.tv_tab_me)};
        fragments = new Fragment[]{
                new Fragmentstudy(),
                new Fragmentlive(),
                new Fragmentme()};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                if (!fragments[i].isAdded()) {
                    transaction.add(R.id.fl_firstpage_content, fragments[i]);
                }
                transaction.show(fragments[i]);
            } else if (fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.bluetheme : R.color.colorgray));
        }
        transaction.commit();
    }
}

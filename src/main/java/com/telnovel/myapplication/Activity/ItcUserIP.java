/*
 * Shows the page explaining how to get the server address, with a back button that finishes the
 * activity and no other logic.
 */
package com.telnovel.myapplication.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.telnovel.myapplication.R;
import com.telnovel.myapplication.base.SwipeBackActivity;

/**
 * 如何获取服务器地址的说明页面。
 */
public class ItcUserIP extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itc_user_ip);
        ImageButton back = (ImageButton) findViewById(R.id.ib_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

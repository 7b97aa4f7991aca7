/*
 * Base activity that, on destruction, removes itself through MzxActivityCollector.removeActivity.
 */
package com.telnovel.myapplication.base;

import android.support.v7.app.AppCompatActivity;

import com.telnovel.myapplication.Utils.MzxActivityCollector;

/**
 * 二级界面的基类。
 */
public class SwipeBackActivity extends AppCompatActivity {

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal runs after super.onDestroy, once the activity is fully destroyed.
        MzxActivityCollector.removeActivity(this);
    }
}

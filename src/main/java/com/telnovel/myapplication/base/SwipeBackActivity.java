package com.telnovel.myapplication.base;

import android.support.v7.app.AppCompatActivity;

/**
 * 二级界面的基类。
 */
public class SwipeBackActivity extends AppCompatActivity {
}

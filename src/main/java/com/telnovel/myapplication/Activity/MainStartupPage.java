/*
 * Shows the onboarding pages in a ViewPager and keeps only the visible page animating. Both pages
 * go into one list handed to FragmentAdapter. On each page change the listener walks that list,
 * starting the selected page's animation and stopping every other page's.
 */
package com.telnovel.myapplication.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.telnovel.myapplication.Adapter.FragmentAdapter;
import com.telnovel.myapplication.Fragment.LauncherBaseFragment;
import com.telnovel.myapplication.Fragment.StartPageFour;
import com.telnovel.myapplication.Fragment.StartPageOne;
import com.telnovel.myapplication.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次打开应用时的引导页，最后一页的按钮进入登录。
 */
public class MainStartupPage extends FragmentActivity {

    /**
     * This list may hold only LauncherBaseFragment subclasses, because the page listener casts
     * every entry to that type.
     */
    private List<Fragment> pages = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_startup_page);
        pages.add(new StartPageOne());
        pages.add(new StartPageFour());
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_startup_page);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), pages));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // ViewPager calls this only when the page changes, not for the page shown at launch.
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < pages.size(); i++) {
                    LauncherBaseFragment page = (LauncherBaseFragment) pages.get(i);
                    if (i == position) {
                        page.startAnimation();
                    } else {
                        page.stopAnimation();
                    }
                }
            }
        });
    }
}

package com.telnovel.myapplication;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import com.telnovel.myapplication.Activity.*;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTest {

    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    @Test
    public void explore() throws Exception {
        Firstpage main = login("teacher01", "123456");
        final RecyclerView home = main.findViewById(R.id.class_list);
        waitUntil(() -> home.getAdapter() != null && home.getChildCount() > 1);
        View msg = home.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_message);
        System.out.println("HOME msg " + msg + " fragment msg " + main.findViewById(R.id.ll_message));
        msg.performClick();
        final MyMessage mm = next(MyMessage.class);
        final RecyclerView news = mm.findViewById(R.id.rl_message);
        waitUntil(() -> news.getAdapter() != null && news.getChildCount() > 0);
        System.out.println("NEWS " + texts(news));
        news.getChildAt(0).findViewById(R.id.rl_home_class_item).performClick();
        ActivityNewsContentWeb web = next(ActivityNewsContentWeb.class);
        final WebView wv = web.findViewById(R.id.webview);
        waitUntil(() -> shadowOf(wv).getLastLoadedUrl() != null);
        System.out.println("WEB " + shadowOf(wv).getLastLoadedUrl());
        click(mm, R.id.tv_comment);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("COMMENTS " + texts(mm.findViewById(R.id.main_frame_layout)));
        click(mm, R.id.tv_private_message);
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PM " + texts(mm.findViewById(R.id.main_frame_layout)));
    }
}

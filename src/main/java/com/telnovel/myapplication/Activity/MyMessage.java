/*
 * Hosts three message tabs (notifications, comments and private messages) as fragments stacked in
 * one container, and switches between them by hiding all of them and showing the chosen one.
 * onCreate wires the tab buttons to onClick, picks up any fragments the fragment manager restored
 * under their tags, and then shows the notification tab. Each tab click restyles the tab strip
 * through resetTextViewSelect and runs the matching initFragment method, while the back button
 * finishes the activity. The three fragment fields are the shared state: null until a tab is first
 * opened, then reused on every later switch.
 */
package com.telnovel.myapplication.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telnovel.myapplication.Fragment.FragmentCommentInMessage;
import com.telnovel.myapplication.Fragment.FragmentNotifyInMessage;
import com.telnovel.myapplication.Fragment.FragmentPrivateMessageInMessage;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.base.SwipeBackActivity;

public class MyMessage extends SwipeBackActivity implements View.OnClickListener{

    private FragmentNotifyInMessage fragmentNotifyInMessage;
    private FragmentCommentInMessage fragmentCommentInMessage;
    private FragmentPrivateMessageInMessage fragmentPrivateMessageInMessage;

    private ImageButton ivBack;
    private TextView tvNotify, tvComment,tvPrivateMessage;
    public String playMsgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_home);
        initView();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looking fragments up by the same tags used when adding them lets a recreated activity
        // reuse the ones the system restored, instead of adding a second copy into
        // main_frame_layout.
        fragmentNotifyInMessage = (FragmentNotifyInMessage) fragmentManager.findFragmentByTag("notify");
        fragmentCommentInMessage = (FragmentCommentInMessage) fragmentManager.findFragmentByTag("comment");
        fragmentPrivateMessageInMessage = (FragmentPrivateMessageInMessage) fragmentManager.findFragmentByTag("private_message");
        initFragment1();

        // Gives the notification tab the same selected styling that resetTextViewSelect applies,
        // because the first screen is shown without any click.
        tvNotify.setTextColor(getResources().getColor(R.color.white));
        tvNotify.setBackgroundResource(R.drawable.round_left);
    }

    private void initView() {
        ivBack = (ImageButton) findViewById(R.id.ib_back);
        tvNotify = (TextView) findViewById(R.id.tv_notify);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        tvPrivateMessage = (TextView) findViewById(R.id.tv_private_message);
        ivBack.setOnClickListener(MyMessage.this);
        tvNotify.setOnClickListener(MyMessage.this);
        tvComment.setOnClickListener(MyMessage.this);
        tvPrivateMessage.setOnClickListener(MyMessage.this);

    }

    /**
     * Adds the notification fragment on first use only, then shows it and hides the others in one
     * committed transaction; initFragment2 and initFragment3 do the same for their own fragment
     * and tag.
     */
    private void initFragment1() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(fragmentNotifyInMessage == null){
            fragmentNotifyInMessage = new FragmentNotifyInMessage();
            transaction.add(R.id.main_frame_layout, fragmentNotifyInMessage, "notify");
        }
        // hideFragment also hides the target fragment once it exists, so show must come after it;
        // the later show operation in the same transaction leaves the chosen fragment visible.
        hideFragment(transaction);
        transaction.show(fragmentNotifyInMessage);
        transaction.commit();
    }

    private void initFragment2() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(fragmentCommentInMessage == null){
            fragmentCommentInMessage = new FragmentCommentInMessage();
            transaction.add(R.id.main_frame_layout, fragmentCommentInMessage, "comment");
        }
        hideFragment(transaction);
        transaction.show(fragmentCommentInMessage);
        transaction.commit();
    }

    private void initFragment3() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(fragmentPrivateMessageInMessage == null){
            fragmentPrivateMessageInMessage = new FragmentPrivateMessageInMessage();
            transaction.add(R.id.main_frame_layout, fragmentPrivateMessageInMessage, "private_message");
        }
        hideFragment(transaction);
        transaction.show(fragmentPrivateMessageInMessage);
        transaction.commit();
    }

    /**
     * Hides only fragments already created; a tab never opened is still null and has nothing in
     * the container.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if(fragmentNotifyInMessage != null){
            transaction.hide(fragmentNotifyInMessage);
        }
        if(fragmentCommentInMessage!= null){
            transaction.hide(fragmentCommentInMessage);
        }
        if(fragmentPrivateMessageInMessage!= null){
            transaction.hide(fragmentPrivateMessageInMessage);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields, so any other view reaching this
        // listener is ignored.
        if(v == tvNotify){
            resetTextViewSelect(v);
            initFragment1();
        }
        else if(v == tvComment){
            resetTextViewSelect(v);
            initFragment2();
        }
        else if(v==tvPrivateMessage){
            resetTextViewSelect(v);
            initFragment3();
        }
        else if(v == ivBack){
            finish();
        }
    }

    /**
     * First puts all three tabs into the unselected look, grey text on white left, middle and
     * right shapes, then gives only the clicked tab white text and its filled shape; a view that
     * is not one of the tabs leaves all three unselected.
     */
    public void resetTextViewSelect(View v){
        tvNotify.setTextColor(getResources().getColor(R.color.color_bcbcbc));
        tvComment.setTextColor(getResources().getColor(R.color.color_bcbcbc));
        tvPrivateMessage.setTextColor(getResources().getColor(R.color.color_bcbcbc));

        tvNotify.setBackgroundResource(R.drawable.round_left_white);
        tvComment.setBackgroundResource(R.drawable.round_midom_white);
        tvPrivateMessage.setBackgroundResource(R.drawable.round_right_white);

        if(v == tvNotify){
            tvNotify.setTextColor(getResources().getColor(R.color.white));
            tvNotify.setBackgroundResource(R.drawable.round_left);
        }
        else if(v == tvComment){
            tvComment.setTextColor(getResources().getColor(R.color.white));
            tvComment.setBackgroundResource(R.drawable.round_midom);
        }
        else if (v==tvPrivateMessage){
            tvPrivateMessage.setTextColor(getResources().getColor(R.color.white));
            tvPrivateMessage.setBackgroundResource(R.drawable.round_right);
        }
    }
}

/*
 * Shows the about screen: its back button closes the screen, and its two text rows open the
 * user-IP screen and the privacy-policy screen. It also holds helpers that obtain a
 * VelocityTracker lazily, feed it touch events, report the vertical speed and release the tracker.
 * The tracker must be created before it is measured or recycled.
 */
package com.telnovel.myapplication.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telnovel.myapplication.R;
import com.telnovel.myapplication.base.SwipeBackActivity;

public class Activityabout extends SwipeBackActivity {

	private static final int XDISTANCE_MIN = 50; // 滑动的最小距离

	private static final int YDISTANCE_MIN = 100; // 滑动的最小距离

	private static final int YSPEED_MIN = 1000; // 滑动的最小速度

	private VelocityTracker mVelocityTracker;
	private float xDown;
	private float xMove;
	private float yDown;
	private float yMove;

	private ImageButton btn;

	private Context context;

	private TextView tvIp;
	private TextView tvPrivate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activityabout);
		context = this;

		btn = (ImageButton) findViewById(R.id.about_back);
		tvIp = (TextView) findViewById(R.id.tv_about_itc_ip);
		tvPrivate = (TextView) findViewById(R.id.tv_about_itc_private);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tvIp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, ItcUserIP.class));
			}
		});
		tvPrivate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, ItcPrivacyPolicy.class));
			}
		});


	}


	/**
	 * 创建VelocityTracker对象，并将触摸滑动界面的滑动事件加入到VelocityTracker当中。
	 */
	private void createVelocityTracker(MotionEvent event) {
		// The tracker is obtained once and reused for later events until recycleVelocityTracker
		// clears it.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * 回收VelocityTracker对象。
	 */
	private void recycleVelocityTracker() {
		// Must follow createVelocityTracker, because the field is null otherwise. Setting it to
		// null lets the next create call obtain a fresh tracker.
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	/**
	 * 获取手指在屏幕上的滑动速度。
	 *
	 * @return 滑动速度，以每秒钟移动了多少像素值为单位。
	 */
	private int getScrollVelocity() {
		// A unit of 1000 ms gives pixels per second. The sign is dropped, so an upward speed of
		// -1500 and a downward speed of 1500 both return 1500.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getYVelocity();
		return Math.abs(velocity);
	}

}

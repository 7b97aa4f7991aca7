/*
 * Counts down once a second and broadcasts each remaining value under "WHAT_TIME_EMAIL". A
 * java.util.Timer decrements time on its own thread and posts message 1 to the handler field. The
 * handler runs on the looper of the thread that built the object, so construction needs a looper
 * thread such as the main one. On that thread the handler sends the broadcast and sets the static
 * resend flag, which every instance shares.
 */
package com.telnovel.myapplication.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class TimeEmailUtils {

    public static boolean isNeedReSendIdentifyCode= true;
    private Timer timer;
    public  int time = 120;//倒计时120s
    private TextView btnSure;
    private String btnText;
    private Context context;
    Intent intent = new Intent("WHAT_TIME_EMAIL");

    public TimeEmailUtils(Context mContext, TextView  btnSure,String btnText){
        this.btnSure=btnSure;
        this.btnText=btnText;
        this.context = mContext;
    }

  /**
   * A running timer is cancelled before a new one starts, but time is not reset, so a restart
   * continues from the current value.
   */
  public void RunTimer(){

      if (timer != null) {
          timer.cancel();
      }
      timer = new Timer();
      TimerTask task = new TimerTask() {
          @Override
          public void run() {
              time--;
              Message msg = handler.obtainMessage();
              msg.what = 1;
              handler.sendMessage(msg);
          }
      };
      // The first tick comes after 100 ms and then every 1000 ms, so from 120 the 120th tick
      // brings time to 0.
      timer.schedule(task, 100, 1000);
  }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    LogUtils.d("daojishikaishi","倒计时开始"+time);
                    intent.putExtra("time",time);
                    context.sendBroadcast(intent);
                    // At 0 the flag turns true and the timer is cancelled, so the last broadcast
                    // carries 0.
                    if (time > 0) {
                        isNeedReSendIdentifyCode=false;
                    }else{
                        isNeedReSendIdentifyCode=true;
                        timer.cancel();

                    }
                    break;
                default:
                    break;
            }
        }};

}

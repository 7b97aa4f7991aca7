/*
 * Counts down from 120 once a second on a java.util.Timer and broadcasts each value under
 * "WHAT_TIME", with "isEmailOrPhone" set to "0". The timer thread decrements time and sends
 * message 1 to the handler. The handler runs on the constructing thread's looper; it broadcasts,
 * and at zero it sets the static resend flag, which every instance shares, and cancels the timer.
 * StopTimer cancels directly and again through message 2 on the handler thread.
 */
package com.telnovel.myapplication.Utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TimeUtils {

    public static boolean isNeedReSendIdentifyCode= true;
    public Timer timer;
    public int time = 120;//倒计时120s
    private TextView btnSure;
    private String btnText;
    private Context context;
    private List<Timer>  list = new ArrayList<>();
    Intent intent = new Intent("WHAT_TIME");

    public TimeUtils(Context mContext, TextView  btnSure,String btnText){
        this.btnSure=btnSure;
        this.btnText=btnText;
        this.context = mContext;
    }

    /**
     * Messages already queued before the cancel still reach the handler and broadcast their time.
     */
    public void StopTimer(){
        LogUtils.d("dingshiqi","定时器是否为空："+timer);
        if (timer != null) {
            timer.cancel();
        }
        handler.sendEmptyMessage(2);
    }

  /**
   * time is not reset, so a restart continues from the remaining count; the first tick comes after
   * 100 ms, then one every 1000 ms.
   */
  public void RunTimer(){

      if (timer != null) {
          timer.cancel();
      }
      timer = new Timer();
      // Every Timer is kept in the list; the previous one is cancelled before a new one starts.
      list.add(timer);
      LogUtils.d("dingshiqi22","定时器是否为空："+timer);
      TimerTask task = new TimerTask() {
          @Override
          public void run() {
              time--;
              Message msg = handler.obtainMessage();
              msg.what = 1;
              handler.sendMessage(msg);
          }
      };

      timer.schedule(task, 100, 1000);
  }

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    LogUtils.d("daojishikaishi","倒计时开始"+time+"定时器是否为空："+timer +"里诶表"+list.size());

                    intent.putExtra("time",time);
                    intent.putExtra("isEmailOrPhone","0");
                    context.sendBroadcast(intent);
                    if (time > 0) {
                        isNeedReSendIdentifyCode=false;
                    }else{
                        isNeedReSendIdentifyCode=true;
                        // This cancels the timer field, which after a restart refers to the newest
                        // Timer.
                        timer.cancel();
                    }
                    break;
                case 2:
                    LogUtils.d("daojishikaishi","定时器是否为空www："+timer+"数组："+list+"长度"+list.size());
                    if (timer != null) {
                        timer.cancel();
                    }
                    break;
                default:
                    break;
            }
        }};

}

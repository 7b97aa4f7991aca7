/*
 * Counts down from 60 once a second and broadcasts each remaining value under
 * "WHAT_TIME_SET_NEW_PASSWORD". RunTimer posts a self-repeating Runnable on a new Handler tied to
 * the calling thread's looper. Each run decrements time and sends message 1 to the handler field,
 * which broadcasts and sets the static resend flag. That handler removes the runnable when time
 * reaches zero or when the static isNeedStopTimer is set. cancelTimer removes the latest runnable
 * and leaves time as it is.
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

public class TimeSetNewPasswordUtils {

    public static boolean isNeedReSendIdentifyCode= true;
    public static boolean isNeedStopTimer = false;
    private Handler tickHandler;
    private Runnable runnable;
    private Timer timer;
    private TimerTask task;
    public  int time = 60;//倒计时60s
    private TextView btnSure;
    private String btnText;
    private Context context;
    private List<Handler> list = new ArrayList<>();


    public TimeSetNewPasswordUtils(Context mContext, TextView btnSure, String btnText){
        this.btnSure=btnSure;
        this.btnText=btnText;
        this.context = mContext;
    }

  /**
   * time is not reset here, so calling this again continues the count from its current value and
   * the first new tick comes after one second.
   */
  public void RunTimer(){

      LogUtils.d("daojishikaiweikong","定时器是否为空"+ (tickHandler==null)+"定时器任务："+(runnable==null));
      // Each call replaces tickHandler and runnable, but the list keeps every handler created so
      // far.
      if (tickHandler != null && runnable != null) {
          tickHandler.removeCallbacks(runnable);
      }
      tickHandler = new Handler();
      list.add(tickHandler);
      LogUtils.d("daojishikaiweikong","定时器handler22是否为空...."+list.size());
      runnable = new Runnable() {
          public void run() {

          time--;
          LogUtils.d("daojishikaiweikong","定时器是否为空"+time);
          Message msg = handler.obtainMessage();
          msg.what = 1;
          handler.sendMessage(msg);
          // The re-post follows sendMessage. When both handlers share a looper, handleMessage runs
          // only after run() returns, so its removeCallbacks finds and drops this just-posted run.
          tickHandler.postDelayed(this,1000);//每秒执行一次
          }
      };
      tickHandler.postDelayed(runnable,1000);//每秒执行一次
  }

    private Handler handler = new Handler() {

      @Override
      public void handleMessage(Message msg) {
          switch (msg.what) {
              case 1:

                  LogUtils.d("daojishikaishi","倒计时开始"+time);
                  Intent intent = new Intent("WHAT_TIME_SET_NEW_PASSWORD");
                  intent.putExtra("time",time);
                  context.sendBroadcast(intent);

                  if (time > 0) {
                      isNeedReSendIdentifyCode=false;
                  }else{
                      isNeedReSendIdentifyCode=true;
                      tickHandler.removeCallbacks(runnable);//停止定时器
                  }
                  // isNeedStopTimer is static, so once true it stops any running instance of this
                  // class at its next tick, until some code sets it false.
                  if (isNeedStopTimer){
                      tickHandler.removeCallbacks(runnable);//停止定时器
                  }
                  break;
              default:
                  break;
          }
      }};
    public void cancelTimer() {
        LogUtils.d("daojishikaiweikong","定时器是否为空HHHHHH额呵呵呵呵是"+tickHandler+"第二个："+list.size());
        // Only the latest handler is used, together with the latest runnable.
        if (list.size()!=0||tickHandler!=null){
            // Only the pending run is removed; time keeps its value, so a later RunTimer resumes
            // from it.
            tickHandler.removeCallbacks(runnable);
        }
    }

}

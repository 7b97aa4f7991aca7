/*
 * Binds a list of chat messages to ListView rows, where each message is a map with "time",
 * "content", "senderid" and "avatar_path" values. setData supplies the list. getView, called for
 * each visible row, reuses or inflates the row and decides whether to show a timestamp by
 * comparing the message's time with the previous message's time and with the device clock. It then
 * shows the content in the sent or the received layout, depending on whether senderid matches the
 * current user id from Const. Avatars are loaded by Picasso and cropped to circles by BitmapUtil.
 */
package com.telnovel.myapplication.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ParseException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.BitmapUtil;
import com.telnovel.myapplication.Utils.LogUtils;

import it.sephiroth.android.library.picasso.Picasso;
import it.sephiroth.android.library.picasso.Transformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 聊天内容
 */

public class ChatListviewAdapter extends BaseAdapter {

    /**
     * Created once from the constructor's context and used only to inflate new rows.
     */
    private LayoutInflater inflater;
    /**
     * Messages in display order. getView compares each entry with the one before it, so the order
     * of this list decides which timestamps appear.
     */
    private List<Map<String, Object>> mdata;
    /**
     * Needed for Picasso requests and for reading the current user id from Const.
     */
    private Context context;

    //定义日期
    private int newDay = 0;
    private int newHour = 0;

    /**
     * Starts with an empty list so getCount returns 0 before setData is called.
     */
    public ChatListviewAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        mdata = new ArrayList<>();
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so later changes to that list
     * show on the next redraw. Passing null clears whatever list is held, which may be one the
     * caller passed earlier. It does not call notifyDataSetChanged itself.
     */
    public void setData(List<Map<String, Object>> mList) {

        if (mList == null) {
            mdata.clear();
        } else {
            mdata = mList;
        }
    }

    @Override
    public int getCount() {
        return mdata.size();
    }

    @Override
    public Object getItem(int i) {
        return mdata.get(i);
    }

    /**
     * The row position doubles as the id.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final ViewHolder holder;
        // Views are looked up only when there is no row to recycle; otherwise the ViewHolder
        // stored as the tag is reused. Because of this, every path below must set each view's
        // visibility and text, or a recycled row keeps the old values.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.chat_content_list_item, null);
            holder.ivChatFromUserIcon = (ImageView) convertView.findViewById(R.id.iv_userhead_chat_from);       //聊天对话向左用户头像
            holder.ivChatToUserIcon = (ImageView) convertView.findViewById(R.id.iv_userhead_chat_to);           //聊天对话向右用户头像
            holder.tvChatFrom = (TextView) convertView.findViewById(R.id.tv_chatcontent_chat_from);             //聊天对话向左信息内容
            holder.tvChatTo = (TextView) convertView.findViewById(R.id.tv_chatcontent_chat_to);                 //聊天对话向右信息内容
            holder.tvTimeStamp = (TextView) convertView.findViewById(R.id.tv_timestamp);                        //信息的时间戳
            holder.llCareListItem = (RelativeLayout) convertView.findViewById(R.id.ll_chat_item);               //聊天单个条目
            holder.rlChatFrom = (RelativeLayout) convertView.findViewById(R.id.rl_received);                    //用户收到的信息
            holder.rlChatSend = (RelativeLayout) convertView.findViewById(R.id.rl_send);                        //用户发送的信息
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //设置时间戳
        if (position == 0) {
            // The first row has nothing before it to compare with, so it always shows its whole
            // time string, seconds included.
            String currentTime = mdata.get(position).get("time").toString();
            holder.tvTimeStamp.setVisibility(View.VISIBLE);
            holder.tvTimeStamp.setText(currentTime);
            LogUtils.d("设置", "设置可见");
        } else {
            // Every later row parses both its own time and the previous row's time with the
            // pattern yyyy-MM-dd HH:mm:ss, so each "time" value must be a non-null string in that
            // form.
            String historyTime = mdata.get(position - 1).get("time").toString();
            String currentTime = mdata.get(position).get("time").toString();
            Date dateHistory;
            Date dateCurrent;

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Device clock. The previous message's year, month and day are compared with it to
                // tell whether that message is from today.
                long nowTime = System.currentTimeMillis();
                //时间
                dateHistory = dateFormat.parse(historyTime);
                dateCurrent = dateFormat.parse(currentTime);
                Calendar calendarHistory = Calendar.getInstance();
                Calendar calendarCurrent = Calendar.getInstance();
                // 获取当前系统的时间
                Calendar calendarNowTime = Calendar.getInstance();
                calendarHistory.setTime(dateHistory);
                calendarCurrent.setTime(dateCurrent);
                calendarNowTime.setTimeInMillis(nowTime);
                // Year and month are read only for the previous message and for now, never for the
                // current message; day, hour and minute are read for all three.
                int historyYear = calendarHistory.get(Calendar.YEAR);
                int nowYear = calendarNowTime.get(Calendar.YEAR);

                int historyMonth = calendarHistory.get(Calendar.MONTH);
                int noewMonth = calendarNowTime.get(Calendar.MONTH);

                int historyDay = calendarHistory.get(Calendar.DAY_OF_MONTH);
                int currentDay = calendarCurrent.get(Calendar.DAY_OF_MONTH);
                int nowDay = calendarNowTime.get(Calendar.DAY_OF_MONTH);

                int historyHour = calendarHistory.get(Calendar.HOUR_OF_DAY);
                int currentHour = calendarCurrent.get(Calendar.HOUR_OF_DAY);
                int nowHour = calendarNowTime.get(Calendar.HOUR_OF_DAY);

                int historyMin = calendarHistory.get(Calendar.MINUTE);
                int currentMin = calendarCurrent.get(Calendar.MINUTE);
                int nowmin = calendarNowTime.get(Calendar.MINUTE);

                calendarNowTime.get(Calendar.SECOND);

                LogUtils.d("positionancuo", "位置2222：" + position + "时间：" + mdata.get(position - 1).get("time").toString());
                LogUtils.d("shijiancuo","时间年："+historyYear+"月："+historyMonth+"日："+historyDay+"时："+historyHour+"分："+historyMin);
                LogUtils.d("bijioa","前一个："+currentHour+"后一个"+historyHour+"当天日期1："+calendarNowTime.get(Calendar.DATE));
                LogUtils.d("bijioa","当天日期2："+historyHour+"hour2"+currentHour+"时间："+nowHour);
                LogUtils.d("bijioadftr","....................................");
                LogUtils.d("bijioadftr","当天日期1："+historyMonth+"月"+noewMonth);
                LogUtils.d("bijioadftr","....................................");
                LogUtils.d("bijioadftr","当天日期2："+historyDay+"时"+currentDay+"时："+nowDay);
                LogUtils.d("bijioadftr","....................................");
                LogUtils.d("bijioadftr","当天日期2："+historyHour+"时"+currentHour+"时："+nowHour);
                LogUtils.d("bijioadftr","....................................");
                LogUtils.d("bijioadftr","当天日期3："+historyMin+"分"+currentMin+"分："+nowmin);
                LogUtils.d("bijioadftr","....................................");



                // Trimmed with substring(0, length - 3), which for the yyyy-MM-dd HH:mm:ss form
                // drops the final ":ss", so the label ends at the minute.
                String timeText = mdata.get(position).get("time").toString();
                //判断年不相同，显示时间
                if (historyYear < nowYear) {
                    // A previous message from an earlier year than now always gets the trimmed
                    // full time, with no check of the gap. The branches below are tried top to
                    // bottom and the first match sets the label.
                    holder.tvTimeStamp.setVisibility(View.VISIBLE);
                    holder.tvTimeStamp.setText(timeText.substring(0, timeText.length() - 3));
                } else {
                    //今天：时间相差>1h，显示"今天 时:分"
                    if ((historyYear == nowYear) && (historyMonth == noewMonth) && (historyDay == nowDay) && ((historyHour + 1) < currentHour)) {

                        // Previous message is from today and the current hour is at least two
                        // above the previous hour. For example, 9:40 then 11:05 gives 10 < 11 and
                        // the label "今天 11:05". Then 9:40 followed by 10:59 gives 10 < 10, which
                        // is false, so the check falls through. Minutes are zero-padded but hours
                        // are not, so 9:07 reads "今天 9:07".
                        holder.tvTimeStamp.setVisibility(View.VISIBLE);
                        holder.tvTimeStamp.setText("今天 " + currentHour + ":" + (currentMin < 10 ? "0" : "") + currentMin);

                        //不是当天
                    } else if ((historyYear == nowYear) && (historyMonth == noewMonth) && (historyDay != nowDay) && (historyDay == currentDay) && (historyHour == currentHour) && (5 <= Math.abs(currentMin - historyMin))) {
                        // Previous message is not from today, but shares the current message's day
                        // and hour, and the minutes differ by five or more; the label is the
                        // trimmed full time.
                        LogUtils.d("positionancuo位置2222", "位置dter：" + position + "时间：" + mdata.get(position).get("time").toString());
                        holder.tvTimeStamp.setVisibility(View.VISIBLE);
                        holder.tvTimeStamp.setText(timeText.substring(0, timeText.length() - 3));

                    } else if ((historyYear == nowYear) && (historyMonth == noewMonth) && (historyDay == nowDay) && (historyDay == currentDay) && ((historyHour + 1) < currentHour) && (5 <= Math.abs(currentMin - historyMin))) {

                        holder.tvTimeStamp.setVisibility(View.VISIBLE);
                        if (currentMin < 10) {
                            holder.tvTimeStamp.setText("今天 " + currentHour + ":0" + currentMin);
                        } else {
                            holder.tvTimeStamp.setText("今天 " + currentHour + ":" + currentMin);
                        }

                        //当天
                    } else if ((historyYear == nowYear) && (historyMonth == noewMonth) && (historyDay == nowDay) && (historyDay == currentDay) && (historyHour == currentHour) && (5 <= Math.abs(currentMin - historyMin))) {
                        LogUtils.d("bijioadf", "当天日期2：" + historyHour + "hour2" + currentHour + "时间：" + nowHour);

                        // Same hour today: 14:02 then 14:09 gives |9 - 2| = 7 and shows "今天
                        // 14:09", while 14:02 then 14:05 matches no branch and the label is
                        // hidden.
                        holder.tvTimeStamp.setVisibility(View.VISIBLE);
                        if (currentMin < 10) {
                            holder.tvTimeStamp.setText("今天 " + currentHour + ":0" + currentMin);
                        } else {
                            holder.tvTimeStamp.setText("今天 " + currentHour + ":" + currentMin);
                        }

                        //间隔大于5分钟（同一天）
                    } else if ((historyYear == nowYear) && (historyMonth == noewMonth) && (historyDay == nowDay) && (historyDay == currentDay) && (historyHour != currentHour) && (5 <= Math.abs(currentMin - historyMin))) {
                        LogUtils.d("bijioadf", "当天日期2：" + historyHour + "hour2" + currentHour + "时间：" + nowHour);
                        // Today with different hours, compared only by minute-of-hour. For 9:10
                        // then 10:20, |20 - 10| = 10 matches. For 9:50 then 10:52, the difference
                        // is |52 - 50| = 2, so this branch does not match.
                        holder.tvTimeStamp.setVisibility(View.VISIBLE);

                        if (currentMin < 10) {
                            holder.tvTimeStamp.setText("今天 " + currentHour + ":0" + currentMin);
                        } else {
                            holder.tvTimeStamp.setText("今天 " + currentHour + ":" + currentMin);
                        }


                    }else if ((historyYear == nowYear) && (historyMonth == noewMonth) && (historyDay != nowDay) && (historyDay != currentDay) && (historyHour != currentHour) && (5 <= Math.abs(currentMin - historyMin))){

                        LogUtils.d("bijioadfsrere","当天日期tt："+historyDay+"时"+currentDay+"时："+nowDay+"时间："+mdata.get(position).get("time").toString());
                        LogUtils.d("bijioadfsrere","当天日期nn"+historyHour+"hour2"+currentHour+"时间："+nowHour+"可怕："+timeText);
                        // Previous message is neither from today nor on the current message's day,
                        // the hours differ and the minutes differ by five or more; the label is
                        // the trimmed full time.
                        holder.tvTimeStamp.setVisibility(View.VISIBLE);
                        holder.tvTimeStamp.setText(timeText.substring(0, timeText.length() - 3));

                        //日期不同
                    } else if ((historyYear == nowYear) && (historyMonth == noewMonth) && (historyDay != nowDay) && (historyDay != currentDay) && (historyHour == currentHour) && (5 <= Math.abs(currentMin - historyMin))) {
                        LogUtils.d("bijioadf", "当天日期：" + historyHour + "hour2" + currentHour + "时间：" + nowHour);

                        // Same as the branch above but for equal hours.
                        holder.tvTimeStamp.setVisibility(View.VISIBLE);

                        holder.tvTimeStamp.setText(timeText.substring(0, timeText.length() - 3));

                        //前一天
                    } else if ((historyYear == nowYear) && (historyMonth == noewMonth) && (historyDay != nowDay) && (currentDay == nowDay) && (historyDay != currentDay)) {

                        LogUtils.d("bijioadf", "当天日期：" + historyHour + "hour2" + currentHour + "时间：" + nowHour);
                        // Previous message is from another day and the current one is from today;
                        // it is labelled "今天 h:mm" with no minimum gap.
                        holder.tvTimeStamp.setVisibility(View.VISIBLE);
                        if (currentMin < 10) {
                            holder.tvTimeStamp.setText("今天 " + currentHour + ":0" + currentMin);
                        } else {
                            holder.tvTimeStamp.setText("今天 " + currentHour + ":" + currentMin);
                        }
                        //较早月份：间隔不少于5分钟，显示时间
                    } else if ((historyYear == nowYear) && (historyMonth != noewMonth) && (5 * 60 * 1000L <= Math.abs(dateCurrent.getTime() - dateHistory.getTime()))) {
                        // Previous message is from another month of this year. Here the whole
                        // parsed times are compared: 5 * 60 * 1000 = 300000 ms, so a gap of at
                        // least five minutes shows the trimmed full time.
                        holder.tvTimeStamp.setVisibility(View.VISIBLE);
                        holder.tvTimeStamp.setText(timeText.substring(0, timeText.length() - 3));
                        //连续时间不做处理
                    } else {
                        // Any case no branch matched, such as two messages under five minutes
                        // apart, hides the label, so consecutive messages share the earlier
                        // timestamp.
                        holder.tvTimeStamp.setVisibility(View.GONE);
                    }
                    if (position == 0) {
                        holder.tvTimeStamp.setVisibility(View.VISIBLE);
                    }
                }
            } catch (ParseException e) {
                // If either string fails to parse, the stack trace is printed and the timestamp
                // view keeps whatever visibility and text the row already had.
                e.printStackTrace();
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        }

        LogUtils.d("内容：", mdata.get(position).get("content").toString() + mdata.get(position).get("avatar_path").toString());
        //设置头像
        String uid = mdata.get(position).get("senderid").toString();

        String content = mdata.get(position).get("content").toString();
        // When senderid equals the user id from Const, the message goes in the sent bubble;
        // otherwise it goes in the received bubble. The other bubble is hidden so a recycled row
        // never shows both.
        if (Const.getUseId(context).equals(uid)) {

            holder.rlChatSend.setVisibility(View.VISIBLE);
            holder.rlChatFrom.setVisibility(View.GONE);
            holder.tvChatTo.setText(content);

            // The avatar URL comes from avatar_path, and icon_people is shown while loading and on
            // failure.
            Picasso.with(context).load(mdata.get(position).get("avatar_path").toString()).transform(new Transformation() {
                @Override
                public Bitmap transform(Bitmap source) {
                    // The source is recycled only when BitmapUtil produced a new bitmap. Otherwise
                    // the null result is returned and the source is left untouched.
                    Bitmap circBm = BitmapUtil.getRoundBitmap(source);
                    //圆形图生成成功后回收原图
                    if (circBm != null) {
                        source.recycle();
                    }
                    return circBm;
                }

                @Override
                public String key() {
                    // Picasso uses this string to tell transformed results apart in its cache, and
                    // both transformations in this adapter return the same value.
                    return "square()";
                }

            }).placeholder(R.mipmap.icon_people).error(R.mipmap.icon_people).into(holder.ivChatToUserIcon);

        } else {
            holder.rlChatFrom.setVisibility(View.VISIBLE);
            holder.rlChatSend.setVisibility(View.GONE);
            holder.tvChatFrom.setText(content);
            // Same round-avatar loading as for sent messages, but into the left-hand icon.
            Picasso.with(context).load(mdata.get(position).get("avatar_path").toString()).transform(new Transformation() {
                @Override
                public Bitmap transform(Bitmap source) {
                    Bitmap circBm = BitmapUtil.getRoundBitmap(source);
                    //圆形图生成成功后回收原图
                    if (circBm != null) {
                        source.recycle();
                    }
                    return circBm;
                }

                @Override
                public String key() {
                    return "square()";
                }

            }).placeholder(R.mipmap.icon_people).error(R.mipmap.icon_people).into(holder.ivChatFromUserIcon);
        }

        holder.llCareListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return convertView;
    }

    /**
     * Holds a row's child views, found once when the row is inflated and stored as its tag.
     */
    class ViewHolder {
        ImageView ivChatFromUserIcon;
        ImageView ivChatToUserIcon;
        TextView tvChatFrom;
        TextView tvChatTo;
        TextView tvTimeStamp;
        RelativeLayout llCareListItem;
        RelativeLayout rlChatFrom;
        RelativeLayout rlChatSend;
    }
}

/*
 * Tests the message centre, the conversation list and chat against the seeded server. The helpers
 * open the centre from the main screen, open a chat from teacher01's homepage as student01, and
 * read the unread mark on the study list's message row. Tests check what the screens show and what
 * the server's messages and comments tables hold. Some change those tables directly, to see the
 * screens follow without any tap.
 */
package com.telnovel.myapplication;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.telnovel.myapplication.Activity.ActivityNewsContentWeb;
import com.telnovel.myapplication.Activity.ChatActivity;
import com.telnovel.myapplication.Activity.ChatList;
import com.telnovel.myapplication.Activity.MyMessage;
import com.telnovel.myapplication.Activity.TeacherHomepage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre (notices, comments to me, private messages), the conversation list, chat and the unread mark. */
public class MessageTest extends AppTest {

    private static MyMessage messageCentre(Firstpage main) throws Exception {
        click(main, R.id.ll_message);
        return next(MyMessage.class);
    }

    /** student01 opens a chat from teacher01's homepage. */
    private ChatActivity chatWithTeacher01() throws Exception {
        login("student01", "123456");
        // The teacher id is passed as the string "2", teacher01's user id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherHomepage.class).putExtra("teacherId", "2");
        TeacherHomepage home = Robolectric.buildActivity(TeacherHomepage.class, intent).setup().get();
        // Waiting for the name ensures the homepage has loaded the teacher before the message
        // button is tapped.
        waitUntil(shows(home.findViewById(R.id.tv_teacher_name), "李老师"));
        click(home, R.id.tv_send_private_message);
        return next(ChatActivity.class);
    }

    /** The visibility of the unread mark on the study tab's message entry (-1 while that row is not laid out). */
    private static Callable<Integer> unreadMark(Firstpage main) {
        RecyclerView home = main.findViewById(R.id.class_list);
        return () -> {
            // Adapter position 1 of the study list is the message entry. A row not laid out yields
            // -1, so the waits keep polling instead of failing on null.
            RecyclerView.ViewHolder row = home.findViewHolderForAdapterPosition(1);
            return row == null ? -1 : row.itemView.findViewById(R.id.tv_notify_red_point_message).getVisibility();
        };
    }

    @Test
    public void noticesListTheNewsAndANoticeOpensItsPage() throws Exception {
        MyMessage centre = messageCentre(login("student01", "123456"));
        RecyclerView notices = centre.findViewById(R.id.rl_message);
        waitUntil(shows(notices, "秋季运动会报名开始|王校长|2025-09-05 15:00:00|"));
        assertTrue(shown(notices).contains("新学期开学通知|"));
        // The first row is the newest notice, and it opens news page 2.
        notices.getChildAt(0).findViewById(R.id.rl_home_class_item).performClick();
        ActivityNewsContentWeb page = next(ActivityNewsContentWeb.class);
        WebView web = page.findViewById(R.id.webview);
        // The web page loads its URL after the activity starts, hence the wait before reading it.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.url() + "/uploads/news/2.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void commentsTabListsCommentsOnMyCourses() throws Exception {
        MyMessage centre = messageCentre(login("teacher01", "123456"));
        click(centre, R.id.tv_comment);
        // Idling lets the switch to the comments tab finish, so the fragment at index 1 has its
        // view.
        idle();
        View tab = centre.getSupportFragmentManager().getFragments().get(1).getView();
        waitUntil(shows(tab, "小红|2025-09-03 20:10:00|七年级数学：有理数|数轴那部分再讲一遍就好了。|"));
        RecyclerView comments = tab.findViewById(R.id.rl_message);
        assertEquals(View.VISIBLE, comments.getChildAt(0).findViewById(R.id.fl_voice).getVisibility());  // 小明's voice

        server.table("comments").clear();
        // A new MyMessage fetches the comments again and finds the table empty.
        centre = Robolectric.buildActivity(MyMessage.class).setup().get();
        click(centre, R.id.tv_comment);
        idle();
        waitUntil(shows(centre.getSupportFragmentManager().getFragments().get(1).getView(), "暂无评论"));
    }

    @Test
    public void conversationListShowsTheLastMessageAndUnreadCount() throws Exception {
        ChatList chats = fromMeTab(login("teacher01", "123456"), R.id.rl_wodexiaoxi, ChatList.class);
        RecyclerView list = chats.findViewById(R.id.rl_message);
        // The conversation with an unread message shows its count of 1.
        waitUntil(shows(list, "2025-09-03 21:00|1|小红|老师，直播回放在哪里看？|"));
        assertTrue(shown(list).contains("2025-09-02 20:06|小明|明天课上再讲一遍。|"));  // sent by me: nothing unread

        list.getChildAt(0).findViewById(R.id.rl_care_list_item).performClick();
        ChatActivity chat = next(ChatActivity.class);
        assertEquals("小红", ((TextView) chat.findViewById(R.id.tv_chat_name)).getText().toString());
        waitUntil(shows(chat.findViewById(R.id.rv_chart), "老师，直播回放在哪里看？"));
        // Opening the chat marks message 4 as read on the server.
        waitUntil(() -> server.row("messages", "id", 4).getString("is_read").equals("1"));
    }

    @Test
    public void aSentMessageIsStoredAndShownAndAnEmptyOneIsNotSent() throws Exception {
        ChatActivity chat = chatWithTeacher01();
        ListView history = chat.findViewById(R.id.rv_chart);
        waitUntil(shows(history, "明天课上再讲一遍。"));
        assertTrue(shown(history).contains("李老师，有理数的作业第三题怎么做？"));

        // A whitespace-only message is not sent, so the count of 5 is the four seeded messages
        // plus the new one at index 4.
        type(chat, R.id.et_message_content, "   ");
        click(chat, R.id.btn_send_message);
        type(chat, R.id.et_message_content, "谢谢老师");
        click(chat, R.id.btn_send_message);
        waitUntil(shows(history, "谢谢老师"));
        JSONObject sent = server.table("messages").get(4);
        // Sender 4 is student01 and receiver 2 is teacher01.
        assertEquals("4→2: 谢谢老师", sent.getString("senderid") + "→" + sent.getString("receiveid") + ": " + sent.getString("content"));
        assertEquals(5, server.table("messages").size());
    }

    @Test
    public void aLongPressDeletesAConversation() throws Exception {
        Firstpage main = login("teacher01", "123456");
        Callable<Integer> mark = unreadMark(main);
        waitUntil(() -> mark.call() == View.VISIBLE);  // 小红's unread message
        ChatList chats = fromMeTab(main, R.id.rl_wodexiaoxi, ChatList.class);
        RecyclerView list = chats.findViewById(R.id.rl_message);
        // This reaches Volley's private set of requests in flight. Waiting until it is empty keeps
        // a late second reply from bringing the row back after the deletion.
        Set<?> pending = (Set<?>) field(RequestQueue.class, "mCurrentRequests")
                .get(field(SingleVolleyRequestQueue.class, "requestQueue").get(SingleVolleyRequestQueue.getInstance(chats)));
        waitUntil(() -> shows(list, "小红").call() && pending.isEmpty());  // the list, asked for twice on opening, is in
        View row = list.getChildAt(0).findViewById(R.id.rl_care_list_item);
        assertTrue("a long press is used up, so no tap (opening the chat) follows", row.performLongClick());
        assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定要删除和小红的对话吗？"));
        clickText(ShadowDialog.getLatestDialog(), "确定");
        // This conversation held only message 4, so deleting it leaves 3 of the 4 seeded messages.
        waitUntil(() -> server.row("messages", "id", 4) == null);
        assertEquals(3, server.table("messages").size());
        waitUntil(() -> !shown(list).contains("小红"));
        click(main, R.id.tv_tab_study);
        waitUntil(() -> mark.call() == View.GONE);  // nothing unread is left
    }

    @Test
    public void aNewMessageRaisesTheUnreadMarkOnTheStudyTabAndReadingItClearsIt() throws Exception {
        Firstpage main = login("student02", "123456");
        RecyclerView home = main.findViewById(R.id.class_list);
        Callable<Integer> mark = unreadMark(main);
        // The row has to be laid out first, so GONE is a real visibility and not -1.
        waitUntil(() -> home.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.GONE, (int) mark.call());

        // An unread message from teacher id 2 to student02, user id 5.
        JSONObject message = new JSONObject().put("id", 5).put("senderid", 2).put("receiveid", 5)
                .put("content", "回放在课程页。").put("time", "2025-09-04 08:00:00").put("is_read", "0");
        server.table("messages").add(message);
        waitUntil(() -> mark.call() == View.VISIBLE);
        // Changing the stored object marks it read with no request from the app, so the mark must
        // fall on a later check the app makes by itself.
        message.put("is_read", "1");
        waitUntil(() -> mark.call() == View.GONE);
    }

    @Test
    public void aMessageThatCannotBeSentStaysInTheBox() throws Exception {
        ChatActivity chat = chatWithTeacher01();
        waitUntil(shows(chat.findViewById(R.id.rv_chart), "明天课上再讲一遍。"));
        // The server stops only after the history has loaded, so it is the send that fails and the
        // typed text stays in the box.
        server.stop();
        type(chat, R.id.et_message_content, "谢谢老师");
        click(chat, R.id.btn_send_message);
        waitUntil(toastShown("发送失败"));
        assertEquals("谢谢老师", ((TextView) chat.findViewById(R.id.et_message_content)).getText().toString());
    }
}

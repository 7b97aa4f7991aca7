/*
 * Tests the live tab through Robolectric against a seeded test server. The liveTab helpers log in,
 * switch to the tab and wait until the last seeded row is listed, and rows and tap read or press
 * rows by their visible texts. Joining taps the live course, takes the controller of the
 * ActivityOnLive that starts and accepts its dialog. Tests then check the server's live_members,
 * follows and live_comments tables, or change the lives table to steer what the screens show next.
 * The h1200dp qualifier gives a tall screen, so the whole seeded list can be laid out as children,
 * which are all that rows and tap can see.
 */
package com.telnovel.myapplication;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.telnovel.myapplication.Activity.ActivityEditLiveName;
import com.telnovel.myapplication.Activity.ActivityOnLive;
import com.telnovel.myapplication.Activity.ActivityVedioTest;

import net.ossrs.yasea.RtmpPublisher;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live tab, joining a live class with its discussion, members and teacher, and starting a broadcast. */
@Config(qualifiers = "h1200dp")
public class LiveTest extends AppTest {

    /** The texts shown under a view. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : views(root)) {
            // isShown is true only when this view and all its ancestors are visible, so texts
            // inside hidden placeholders are left out.
            if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** The live tab once its list has loaded. */
    private Firstpage liveTab(String usernumber) throws Exception {
        // Every seeded account in these tests logs in with the same password.
        return liveTab(login(usernumber, "123456"));
    }

    private static Firstpage liveTab(Firstpage main) throws Exception {
        click(main, R.id.tv_tab_live);
        // Waiting for the last seeded course, not just for the list view, ensures the whole first
        // reply has been bound before a test reads rows.
        waitUntil(() -> main.findViewById(R.id.on_live_list_live) != null
                && texts(main.findViewById(R.id.on_live_list_live)).contains("数学期中复习"));
        return main;
    }

    /** The rows of the live list, one string each. */
    private static List<String> rows(Firstpage main) {
        // getChildCount counts only the rows that are laid out, not the adapter's items, so rows
        // beyond the screen are missing.
        RecyclerView list = (RecyclerView) main.findViewById(R.id.on_live_list_live);
        List<String> rows = new ArrayList<>();
        // A row's texts are joined by single spaces, for example "七年级数学直播课 李老师 2 人在看". Section
        // headers such as a start time come out as rows of their own.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(String.join(" ", texts(list.getChildAt(i))));
        return rows;
    }

    /** Taps the row of this course on the live tab. */
    private static void tap(Firstpage main, String course) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.on_live_list_live);
        // The first laid-out row whose texts include the course wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(course)) {
                // The click goes to the inner item view, and performClick returns true only when a
                // listener ran, so an item without a listener fails here.
                assertTrue(row.findViewById(R.id.rl_live_list_item).performClick());
                return;
            }
        }
        throw new AssertionError("no " + course);
    }

    /** Joins the live class from the live tab, going on over the mobile network. */
    private ActivityController<ActivityOnLive> joinLive(String usernumber) throws Exception {
        tap(liveTab(usernumber), "七年级数学直播课");
        // The controller is kept so the leave test can drive the activity through pause, stop and
        // destroy.
        ActivityController<ActivityOnLive> live = nextController(ActivityOnLive.class);
        // The dialog comes from the activity just built, so it is the latest one; choosing this
        // button lets playback go on.
        clickText(ShadowDialog.getLatestDialog(), "继续播放");
        return live;
    }

    private ActivityOnLive join(String usernumber) throws Exception {
        return joinLive(usernumber).get();
    }

    private boolean member(int userid) throws Exception {
        // Live id 1 is the live course, whose stream is served at /uploads/live/1.mp4.
        for (JSONObject m : server.table("live_members")) {
            if (m.getInt("liveid") == 1 && m.getInt("userid") == userid) return true;
        }
        return false;
    }

    private boolean follows(int userid, int teacherid) throws Exception {
        for (JSONObject f : server.table("follows")) {
            if (f.getInt("userid") == userid && f.getInt("teacherid") == teacherid) return true;
        }
        return false;
    }

    @Test
    public void liveTabShowsTheLiveClassThenTheUpcomingOnesUnderTheirTimes() throws Exception {
        // The live row comes first under its heading, then each upcoming course under its own
        // start time, earliest first.
        assertEquals(Arrays.asList("正在直播", "七年级数学直播课 李老师 2 人在看",
                "2030-09-02 09:00", "语文阅读指导 张老师 未开始",
                "2030-09-02 14:00", "数学期中复习 李老师 未开始"), rows(liveTab("student01")));
    }

    @Test
    public void joiningALiveClassPlaysItsStreamAndMakesTheUserAMemberUntilHeLeaves() throws Exception {
        ActivityController<ActivityOnLive> controller = joinLive("student01");
        ActivityOnLive live = controller.get();
        assertEquals("七年级数学直播课", ((TextView) live.findViewById(R.id.tv_live_vedio_title)).getText().toString());
        // The player's private URL field is read by reflection; it is the server base followed by
        // the live's id.
        assertEquals(server.url() + "/uploads/live/1.mp4",
                field(GSYVideoPlayer.class, "mUrl").get(live.findViewById(R.id.video_player)));
        // student01 is user id 4 in the seed.
        assertTrue(member(4));
        click(live, R.id.ib_back);
        // Membership is dropped only after the screen is left and destroyed, and the drop is a
        // server request, hence the wait.
        controller.pause().stop().destroy();
        waitUntil(() -> !member(4));
    }

    @Test
    public void aPostedCommentAppearsInTheDiscussionAndABlankOneIsNotSent() throws Exception {
        ActivityOnLive live = join("student01");
        View pages = live.findViewById(R.id.id_page_vp);
        // Waiting for a seeded comment first makes sure the discussion has loaded before anything
        // is posted.
        waitUntil(() -> texts(pages).contains("老师好！"));
        // A whitespace-only comment must not be sent. The final count of 3 is the two seeded
        // comments plus the one posted.
        type(live, R.id.et_live_comment_content, "  ");
        click(live, R.id.btn_send_live_comment_go);
        type(live, R.id.et_live_comment_content, "我听懂了");
        click(live, R.id.btn_send_live_comment_go);
        waitUntil(() -> texts(pages).contains("我听懂了"));
        assertTrue(texts(pages).contains("小明"));
        // The input box is cleared once the comment is sent.
        assertEquals("", ((TextView) live.findViewById(R.id.et_live_comment_content)).getText().toString());
        assertEquals(3, server.table("live_comments").size());
    }

    @Test
    public void theMemberTabListsTheViewersWithTheirRoles() throws Exception {
        ActivityOnLive live = join("student01");
        click(live, R.id.id_tab_camera_ll);
        View pages = live.findViewById(R.id.id_page_vp);
        // Each viewer is listed with a role text next to the name.
        waitUntil(() -> texts(pages).containsAll(Arrays.asList("小明", "学生", "小红", "李老师", "老师")));
    }

    /** Joins the live class and opens its teacher tab. */
    private ActivityOnLive teacherTab(String usernumber) throws Exception {
        ActivityOnLive live = join(usernumber);
        click(live, R.id.id_tab_setting_ll);
        // The teacher's subject text marks that the teacher's profile has arrived.
        waitUntil(() -> texts(live.findViewById(R.id.id_page_vp)).contains("初中数学"));
        return live;
    }

    @Test
    public void theTeacherTabShowsTheTeacherWhomTheUserFollowsThenUnfollows() throws Exception {
        // student03 is user id 6 and does not follow teacher id 2 yet, so the button reads "关注".
        ActivityOnLive live = teacherTab("student03");
        assertTrue(texts(live.findViewById(R.id.id_page_vp)).containsAll(Arrays.asList("李老师", "初中数学教师，教龄十年。", "关注")));
        click(live, R.id.ll_care_for);
        waitUntil(toastShown("关注成功"));
        assertTrue(follows(6, 2));
        Thread.sleep(2100);   // the button ignores taps within 2 s of the last one
        click(live, R.id.ll_care_for);
        waitUntil(toastShown("取消关注成功"));
        assertFalse(follows(6, 2));
    }

    @Test
    public void aTeacherCannotFollowHimself() throws Exception {
        // teacher01 is teacher id 2 himself, so no follows row is written.
        click(teacherTab("teacher01"), R.id.ll_care_for);
        waitUntil(toastShown("不能关注自己"));
        assertFalse(follows(2, 2));
    }

    @Test
    public void whenTheServerEndsTheLiveTheScreenSaysSoAndTakesNoComment() throws Exception {
        ActivityOnLive live = join("student01");
        // Only the server's data changes here; the open screen has to pick up the end by itself,
        // hence the wait.
        server.table("lives").get(0).put("is_live", "2");
        waitUntil(() -> live.findViewById(R.id.rl_live_end).isShown());
        assertEquals("直播已结束", ((TextView) live.findViewById(R.id.tv_error)).getText().toString());
        type(live, R.id.et_live_comment_content, "还在吗");
        click(live, R.id.btn_send_live_comment_go);
        waitUntil(toastShown("直播已结束，不能评论"));
    }

    @Test
    public void aClassNotLiveYetCannotBeJoined() throws Exception {
        // A course whose row says "未开始" gives a toast instead of opening a live screen.
        tap(liveTab("student01"), "语文阅读指导");
        waitUntil(toastShown("该课程还未开始直播"));
    }

    @Test
    public void aTouristIsSentToLoginToJoin() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.editText_url, address());
        click(login, R.id.tv_login_tourist);
        // As a guest the live list still loads, but tapping the live course starts Login with
        // isTouristBack set.
        tap(liveTab(next(Firstpage.class)), "七年级数学直播课");
        assertTrue(next(Login.class).getIntent().getBooleanExtra("isTouristBack", false));
    }

    @Test
    public void theLiveTabSaysWhatItLacks() throws Exception {
        Firstpage main = liveTab("student01");
        // The cast assumes the fragment at index 1 is the live tab; any other class there fails
        // the test.
        Fragmentlive tab = (Fragmentlive) main.getSupportFragmentManager().getFragments().get(1);
        View list = main.findViewById(R.id.on_live_list_live), none = main.findViewById(R.id.ll_no_onlive_and_will_live);
        // Rows 1 and 2 are the two upcoming courses. Ending both leaves only the live one, so the
        // upcoming section shows its empty text.
        server.table("lives").get(1).put("is_live", "2");
        server.table("lives").get(2).put("is_live", "2");
        tab.onRefresh();
        waitUntil(() -> texts(list).contains("暂无直播预告"));
        // Once the live course ends too, no lives are left and the whole-tab placeholder takes
        // over. The steps build on each other, so their order matters.
        server.table("lives").get(0).put("is_live", "2");
        tab.onRefresh();
        waitUntil(() -> texts(none).contains("暂无直播"));
        // With the server stopped, the refresh fails and the placeholder shows the connection
        // error text.
        server.stop();
        tab.onRefresh();
        waitUntil(() -> texts(none).contains("服务器连接异常"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // Twenty upcoming courses with ids 10 to 29 and names 复习课0 to 复习课19 are added, more than
        // the first page holds.
        for (int i = 0; i < 20; i++) {
            server.table("lives").add(new JSONObject().put("id", 10 + i).put("teacherid", 3).put("coursename", "复习课" + i)
                    .put("starttime", "2031-01-01 08:00").put("endtime", "2031-01-01 09:00").put("is_live", "0")
                    .put("classroomid", "302").put("thumbnail_path", "/uploads/live/2.png"));
        }
        RecyclerView list = (RecyclerView) liveTab("student01").findViewById(R.id.on_live_list_live);
        int firstPage = list.getAdapter().getItemCount();
        // Scrolling to the last item of the first page should make the list ask for the next page.
        list.smoothScrollToPosition(firstPage - 1);
        waitUntil(() -> list.getAdapter().getItemCount() > firstPage);
        // Jumping to the new last item lays out the tail of the added rows, so their texts can be
        // found.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> texts(list).contains("复习课19"));
        assertTrue(texts(list).containsAll(Arrays.asList("复习课16", "复习课17", "复习课18")));
    }

    @Test
    public void aTeacherCreatesALiveWithItsTitleAndBroadcastsToHisLivePath() throws Exception {
        click(liveTab("teacher01"), R.id.iv_add_live);
        ActivityVedioTest create = next(ActivityVedioTest.class);
        click(create, R.id.tv_live_name);
        ActivityEditLiveName edit = next(ActivityEditLiveName.class);
        type(edit, R.id.et_live_name, "函数复习");
        click(edit, R.id.btn_compelet);
        // Robolectric does not deliver an activity result by itself, so the edit screen's result
        // is passed to the create screen here.
        shadowOf(create).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("函数复习", ((TextView) create.findViewById(R.id.tv_live_name)).getText().toString());
        click(create, R.id.btn_publish);
        // The publish URL is the server base plus /live/ and the teacher's user id, 2 for
        // teacher01.
        assertEquals(server.url() + "/live/2", ((RtmpPublisher) field(ActivityVedioTest.class, "publisher").get(create)).getUrl());
        assertEquals("结束直播", ((TextView) create.findViewById(R.id.btn_publish)).getText().toString());
    }

    @Test
    public void onlyTeachersAndAdminsWithThePermissionCreateALive() throws Exception {
        assertFalse(liveTab("student01").findViewById(R.id.iv_add_live).isShown());
        // teacher02 lacks the permission, so the add button stays hidden.
        assertFalse(liveTab("teacher02").findViewById(R.id.iv_add_live).isShown());
        // admin01 can open the create screen, but has no live address, so publishing only shows a
        // toast.
        click(liveTab("admin01"), R.id.iv_add_live);
        click(next(ActivityVedioTest.class), R.id.btn_publish);
        waitUntil(toastShown("没有直播地址"));
    }
}

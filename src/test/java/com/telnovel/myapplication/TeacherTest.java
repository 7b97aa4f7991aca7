/*
 * Drives the teacher homepage with Robolectric against the test server held in the inherited
 * `server` field. A student reaches the page from the me tab's following list, or a test launches
 * it directly by teacher id. The tests check its counters, its three tab lists, follow and
 * unfollow, and the fans screen. Each test logs in first, so the logged-in user decides who is
 * following whom. Checks on `server.row` and `server.table` read the server's own follows table to
 * confirm what the app sent. The follow button ignores a second tap within two seconds, so a test
 * that taps it twice sleeps between the taps.
 */
package com.telnovel.myapplication;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telnovel.myapplication.Activity.MyCare;
import com.telnovel.myapplication.Activity.MyFans;
import com.telnovel.myapplication.Activity.TeacherHomepage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A teacher's homepage with its tabs, following and unfollowing, my following and my fans. The homepage's lists
 * sit below a tall header, so the screen is given a phone's height to show several rows.
 */
@Config(qualifiers = "h720dp")
public class TeacherTest extends AppTest {

    /** The homepage as a course's detail tab opens it. */
    private static TeacherHomepage homepage(String teacherId) {
        // Only teacherId carries a value here, so any name, profile or count the tests read from
        // the page has to be loaded by that id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherHomepage.class)
                .putExtra("teacherId", teacherId).putExtra("vedioName", "").putExtra("teacherName", "");
        // setup() runs the activity through create, start and resume, so the page's first requests
        // are already on their way when it returns.
        return Robolectric.buildActivity(TeacherHomepage.class, intent).setup().get();
    }

    /**
     * The cast fails with a ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(TeacherHomepage home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void myFollowingOpensATeacherHomepageWithItsTabs() throws Exception {
        // In the seeded data student01 follows two teachers, and the first row of that list is the
        // teacher whose homepage is checked below.
        MyCare care = fromMeTab(login("student01", "123456"), R.id.ll_my_care, MyCare.class);
        RecyclerView teachers = care.findViewById(R.id.my_care_list_view);
        // The pattern gives the first row's texts separated by bars, in the same form that `shown`
        // returns for the contains check that follows.
        waitUntil(shows(teachers, "李老师|数学让思维更清晰|"));
        assertTrue(shown(teachers).contains("张老师|"));
        // Child 0 is the first visible row, the one matched above, so the homepage that opens
        // belongs to that teacher.
        teachers.getChildAt(0).findViewById(R.id.rl_care_list_item).performClick();

        TeacherHomepage home = next(TeacherHomepage.class);
        waitUntil(shows(home.findViewById(R.id.tv_teacher_profile), "数学让思维更清晰"));
        assertEquals("李老师", text(home, R.id.tv_teacher_name));
        // The fans count is waited for first, and the course and follow counts are then read
        // without waiting, so they must be filled no later than it.
        waitUntil(() -> text(home, R.id.tv_fans_teacher_homepage).equals("2"));
        assertEquals("3", text(home, R.id.tv_course_teacher_homepage));
        assertEquals("1", text(home, R.id.tv_care_teacher_homepage));
        // Each tab list fills on its own, so every list gets its own wait instead of one wait for
        // the whole page.
        waitUntil(shows(home.findViewById(R.id.lv_teacher_course), "高一物理：运动的描述"));
        waitUntil(shows(home.findViewById(R.id.lv_teacher_care), "张老师"));
        waitUntil(shows(home.findViewById(R.id.lv_teacher_be_care), "小红"));
        assertTrue(shown(home.findViewById(R.id.lv_teacher_be_care)).contains("小明"));
        waitUntil(shows(home.findViewById(R.id.tv_teacher_info_teacher_profile), "初中数学教师，教龄十年。"));

        RecyclerView courses = home.findViewById(R.id.lv_teacher_course);
        courses.getChildAt(0).findViewById(R.id.rl_course_item).performClick();
        Videostudy video = next(Videostudy.class);
        // The path extra is the full URL, the server's base joined to the video's stored path, not
        // the bare path.
        assertEquals(server.url() + "/uploads/video/5.mp4", video.getIntent().getStringExtra("path"));
    }

    @Test
    public void followingThenUnfollowingChangesTheCounts() throws Exception {
        // student03 is user 6 on the server, as the follows row checked below shows.
        login("student03", "123456");
        TeacherHomepage home = homepage("3");
        // The page waits for the seeded count of 2 before the tap, so the later 3 is measured from
        // a loaded page and not from a blank field.
        waitUntil(() -> text(home, R.id.tv_fans_teacher_homepage).equals("2"));
        click(home, R.id.tv_care_for);
        waitUntil(toastShown("关注成功"));
        waitUntil(() -> text(home, R.id.tv_fans_teacher_homepage).equals("3"));
        assertNotNull(server.row("follows", "userid", "6", "teacherid", "3"));
        waitUntil(shows(home.findViewById(R.id.lv_teacher_be_care), "小刚"));

        Thread.sleep(2000);  // the button takes one tap per 2 s
        click(home, R.id.tv_care_for);
        waitUntil(toastShown("取消关注成功"));
        waitUntil(() -> text(home, R.id.tv_fans_teacher_homepage).equals("2"));
        // Unfollowing removes the row altogether, so the lookup returns null rather than a flagged
        // row.
        assertNull(server.row("follows", "userid", "6", "teacherid", "3"));
    }

    @Test
    public void followingYourselfIsRefused() throws Exception {
        login("teacher01", "123456");
        // teacher01 is teacher 2, the same id UploadTest finds on that user's uploads, so this
        // opens the user's own homepage.
        TeacherHomepage home = homepage("2");
        click(home, R.id.tv_care_for);
        waitUntil(toastShown("不能关注自己"));
        // No row is added and the table keeps its four seeded follows.
        assertEquals(4, server.table("follows").size());
    }

    @Test
    public void myFansListTheServersFollows() throws Exception {
        Firstpage main = login("teacher01", "123456");
        MyFans fans = fromMeTab(main, R.id.ll_my_fans, MyFans.class);
        waitUntil(shows(fans.findViewById(R.id.lv_teacher_be_care), "小红|"));
        assertTrue(shown(fans.findViewById(R.id.lv_teacher_be_care)).contains("小明|好好学习，天天向上|"));

        // The fans list is fetched again each time the screen opens, so emptying the table and
        // reopening it shows the empty state.
        server.table("follows").clear();
        // The main page is still alive under the first fans screen, so its row can be clicked
        // again to start a second one.
        click(main, R.id.ll_my_fans);
        MyFans none = next(MyFans.class);
        waitUntil(shows(none.findViewById(R.id.rl_no_fans_data), "没有粉丝"));
    }

    @Test
    public void aFollowedTeacherFromALaterPageOpensHisHomepage() throws Exception {
        // This adds teachers 100 to 120, all followed by user 4 (student01), on top of that user's
        // two seeded follows, for 23 in all.
        for (int i = 0; i < 21; i++) {
            server.table("users").add(new JSONObject().put("id", 100 + i).put("username", "老师" + i).put("roleids", "6"));
            server.table("follows").add(new JSONObject().put("userid", 4).put("teacherid", 100 + i));
        }
        MyCare care = fromMeTab(login("student01", "123456"), R.id.ll_my_care, MyCare.class);
        RecyclerView teachers = care.findViewById(R.id.my_care_list_view);
        // The first page holds 20 teachers, and the footer row makes the count 21.
        waitUntil(() -> teachers.getAdapter() != null && teachers.getAdapter().getItemCount() == 21);  // 20 and the footer
        teachers.smoothScrollToPosition(20);
        // Reaching the end loads the remaining 3 teachers: 23 rows plus the footer gives 24.
        waitUntil(() -> teachers.getAdapter().getItemCount() == 24);
        // Position 22 is the last teacher row, just above the footer at 23, and the assertion
        // below expects teacher 120 there.
        teachers.scrollToPosition(22);
        // Letting the main looper run lays out the scrolled list; without that
        // findViewHolderForAdapterPosition can return null for position 22.
        idle();
        teachers.findViewHolderForAdapterPosition(22).itemView.findViewById(R.id.rl_care_list_item).performClick();
        assertEquals("120", next(TeacherHomepage.class).getIntent().getStringExtra("teacherId"));
    }
}

/*
 * Exercises the study tab and the screens it leads to: the home course list with its banner,
 * paging and pull-to-refresh, keyword search with history, categories and grades, and opening a
 * course. Tests log in through the base class, then find the RecyclerView or ListView on screen
 * and poll with rows until its adapter holds the expected number of rows, headers and footers
 * included, before reading titles. titles forces a very tall layout so that every row exists as a
 * child view. Paging is driven either by scrolling or by firing RecyclerView's scroll-state
 * callback through reflection, and the server's tables are edited directly to add or remove
 * courses.
 */
package com.telnovel.myapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.telnovel.myapplication.Activity.ClassListByGrade;
import com.telnovel.myapplication.Activity.SearchCategory;
import com.telnovel.myapplication.Activity.SearchClass;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.DB.ResultDB;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study tab: the home course list, search with history, categories and grades, opening a course. */
public class StudyTest extends AppTest {

    /**
     * The five seeded course titles in the order the home list shows them; other tests pick slices
     * of it, such as indices 3 and 4 for the seventh-grade courses.
     */
    private static final List<String> LISTED = Arrays.asList("高一物理：运动的描述", "一年级数学：认识数字",
            "八年级英语：Unit 1", "七年级语文：春", "七年级数学：有理数");

    /** The course titles of a list's rows, top to bottom, with the list made tall enough to show them all. */
    private static List<String> titles(ViewGroup list) {
        // A list only creates child views for rows that fit, so it is measured and laid out 100000
        // px tall; with its real width kept, all loaded rows become children in adapter order.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, list.getWidth(), 100000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Banner, entry, placeholder and end rows have no course_name view and are skipped, so
            // the result holds course rows only.
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.course_name);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** Waits until the list holds this many rows (headers and footers included). */
    private static void rows(final ViewGroup list, final int rows) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // A RecyclerView reports getItemCount; a ListView's adapter, wrapped with headers
                // and footers where there are any, reports getCount, which counts those extra rows
                // too.
                if (list instanceof RecyclerView) {
                    RecyclerView.Adapter a = ((RecyclerView) list).getAdapter();
                    return a != null && a.getItemCount() == rows;
                }
                Adapter a = ((ListView) list).getAdapter();
                return a != null && a.getCount() == rows;
            }
        });
    }

    /** The study tab's course list once loaded: banner row, entry row, the courses and the end row. */
    private static RecyclerView homeList(Firstpage main, int courses) throws Exception {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.class_list);
        // Adds the banner row, the entry row and the end row to the course count, so 5 courses
        // mean waiting for 8 rows.
        rows(list, courses + 3);
        return list;
    }

    /** Waits for the screen the app starts next, without opening it. */
    private static Intent started(final Class<? extends Activity> type) throws Exception {
        // Like the base class's nextController, but it only returns the intent, so a test can
        // check the extras without building the screen; intents for other screens polled meanwhile
        // are dropped.
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (i != null && i.getComponent().getClassName().equals(type.getName())) started[0] = i;
                return started[0] != null;
            }
        });
        return started[0];
    }

    private static <T extends Activity> T page(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static void search(SearchClass page, String keyword) {
        // Types the keyword, then fires the keyboard's search action on the field, which is what
        // starts a search on this page.
        type(page, R.id.et_search_content, keyword);
        ((TextView) page.findViewById(R.id.et_search_content)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void pullToRefresh(Firstpage main) throws Exception {
        // Without a real swipe gesture, the refresh listener stored in SwipeRefreshLayout's
        // private mListener field is called directly.
        SwipeRefreshLayout layout = (SwipeRefreshLayout) main.findViewById(R.id.id_swiperefreshlayout_home_class);
        ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, "mListener").get(layout)).onRefresh();
    }

    /**
     * Each copy starts from the first video row, round-tripped through its JSON text so it is a
     * separate object, then gets ids 101, 102, … and names 补充课程1, 补充课程2, …
     */
    private void addCourses(int count) throws Exception {
        for (int i = 1; i <= count; i++) {
            JSONObject v = new JSONObject(server.table("videos").get(0).toString());
            server.table("videos").add(v.put("id", 100 + i).put("videoname", "补充课程" + i));
        }
    }

    private static ViewGroup categoryButtons(SearchCategory page, int section) throws Exception {
        // The category page fills three sections once its reply is in; section picks one of them
        // by index (0, 1 or 2) and returns its flow layout of grade buttons.
        final ViewGroup sections = (ViewGroup) page.findViewById(R.id.ll_add_table2);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return sections.getChildCount() == 3;
            }
        });
        return (ViewGroup) sections.getChildAt(section).findViewById(R.id.flowlayout_grade_list);
    }

    @Test
    public void studyTabListsTheCoursesAndTheBanner() throws Exception {
        // get_banner answers only once both list replies have bound the banner row with the still empty list
        CompletableFuture<Void> listsBound = new CompletableFuture<>();
        BasicNetwork network = new BasicNetwork(new HurlStack());
        RequestQueue queue = new RequestQueue(new NoCache(), r -> {
            // The banner request's network call blocks on Volley's own network thread, not on the
            // main looper, until the home list request has finished twice.
            if (r.getUrl().endsWith(HttpAgreementInterface.get_banner)) listsBound.join();
            return network.performRequest(r);
        });
        // Counts finished home list requests; on the second one the future completes and releases
        // the waiting banner call.
        int[] lists = {0};
        queue.addRequestFinishedListener(r -> {
            if (r.getUrl().endsWith(HttpAgreementInterface.get_home_video) && ++lists[0] == 2) listsBound.complete(null);
        });
        queue.start();
        // Swaps the queue inside the app's single request queue object, so every request the app
        // sends from now on passes through the hook above.
        field(SingleVolleyRequestQueue.class, "requestQueue").set(SingleVolleyRequestQueue.getInstance(RuntimeEnvironment.getApplication()), queue);
        RecyclerView list = homeList(login("student01", "123456"), 5);
        assertEquals(LISTED, titles(list));
        // The second row holds homework and messages; its width must equal the list's.
        assertEquals("the homework and message row spans the list", list.getWidth(), list.getChildAt(1).getWidth());
        ViewGroup banner = (ViewGroup) list.getChildAt(0).findViewById(R.id.convenientBanner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        waitUntil(() -> pager.getAdapter().getCount() == 2);  // the list refilled in place
        int page = pager.getCurrentItem();
        // Advancing the looper clock by 4 s lets the banner turn once on its own: with two pages,
        // page 0 becomes 1 and page 1 becomes 0, hence (page + 1) % 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("the banner turns", (page + 1) % 2, pager.getCurrentItem());
        // The banner's second child holds the page indicator, one dot per page.
        assertEquals("a dot a page", 2, ((ViewGroup) banner.getChildAt(1)).getChildCount());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // With 20 added and 5 seeded courses, the first page shows 20 (23 rows) and reaching the
        // end loads the other 5, giving 25 + 3 = 28 rows.
        addCourses(20);
        RecyclerView list = homeList(login("student01", "123456"), 20);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        rows(list, 28);
        List<String> titles = titles(list);
        // The newest added course, 补充课程20, comes first, and the five seeded courses fill positions
        // 20 to 24 of the title list.
        assertEquals("补充课程20", titles.get(0));
        assertEquals(LISTED.subList(0, 5), titles.subList(20, 25));
    }

    @Test
    public void leavingRightAfterReachingTheEndCrashesNothing() throws Exception {
        addCourses(20);
        ActivityController<Firstpage> main = loginController("student01", "123456");
        RecyclerView list = homeList(main.get(), 20);
        titles(list);  // the whole list is laid out, its end in view
        // dispatchOnScrollStateChanged is private; calling it with SCROLL_STATE_IDLE acts like a
        // user's scroll stopping with the end of the list in view.
        Method scrollStops = RecyclerView.class.getDeclaredMethod("dispatchOnScrollStateChanged", int.class);
        scrollStops.setAccessible(true);
        scrollStops.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        // The screen is torn down after the next page was asked for, and the test passes as long
        // as handling the later reply throws nothing.
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the next page was due after a second
    }

    @Test
    public void pullToRefreshShowsNewCourses() throws Exception {
        Firstpage main = login("student01", "123456");
        homeList(main, 5);
        addCourses(1);
        pullToRefresh(main);
        // After the refresh the list holds 6 courses (9 rows), the new one on top.
        assertEquals("补充课程1", titles(homeList(main, 6)).get(0));
    }

    @Test
    public void noCoursesLeaveThePlaceholderRow() throws Exception {
        server.table("videos").clear();
        Firstpage main = login("student01", "123456");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.class_list);
        // With no courses there are 3 rows: banner, entry and a placeholder in third place that
        // has no course name.
        rows(list, 3);
        titles(list);
        assertTrue(list.getChildAt(2).findViewById(R.id.course_name) == null);
    }

    @Test
    public void aServerThatIsDownIsNamed() throws Exception {
        Firstpage main = login("student01", "123456");
        homeList(main, 5);
        server.stop();
        // With the server stopped, the refresh request fails and the page must show its error view
        // naming the connection failure.
        pullToRefresh(main);
        final View error = main.findViewById(R.id.rl_no_study_data);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return error.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(main.getString(R.string.connet_server_exception),
                ((TextView) main.findViewById(R.id.tv_no_data_or_network_or_exption)).getText().toString());
    }

    @Test
    public void tappingACourseRecordsTheViewAndOpensIt() throws Exception {
        RecyclerView list = homeList(login("student01", "123456"), 5);
        // Child 2 is the first course row, after the banner and the entry row.
        assertTrue(list.getChildAt(2).performClick());
        Intent video = started(Videostudy.class);
        String host = address();
        assertEquals("http://" + host + "/uploads/video/5.mp4", video.getStringExtra("path"));
        assertEquals(host + "/uploads/video/5.mp4", video.getStringExtra("sharePath"));
        assertEquals("5", video.getStringExtra("videoid"));
        assertEquals("高一物理：运动的描述", video.getStringExtra("videoname"));
        assertEquals("高一", video.getStringExtra("NAME"));
        assertEquals("物理", video.getStringExtra("isnice"));
        assertEquals("12", video.getStringExtra("clicks"));
        assertEquals("http://" + host + "/uploads/thumb/5.png", video.getStringExtra("thumbnailpath"));
        // The view is recorded from another thread, so the test polls the server's history table
        // for a row with student01's user id 4 and video 5.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (JSONObject seen : server.table("history")) {
                    if ("4".equals(seen.optString("userid")) && "5".equals(seen.optString("videoid"))) return true;
                }
                return false;
            }
        });
        // The fifth video row's click count goes from the 12 passed in the intent to 13.
        assertEquals(13, server.table("videos").get(4).getInt("clicks"));
    }

    @Test
    public void aGuestTappingACourseIsAskedToLogIn() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.editText_url, address());
        click(login, R.id.tv_login_tourist);
        RecyclerView list = homeList(next(Firstpage.class), 5);
        list.getChildAt(2).performClick();
        // A guest has no account, so the course is not opened; the login screen is started with
        // isTouristBack=true.
        assertTrue(started(Login.class).getBooleanExtra("isTouristBack", false));
    }

    @Test
    public void searchListsTheMatchesAndKeepsTheKeyword() throws Exception {
        Firstpage main = login("student01", "123456");
        click(main, R.id.rl_search);
        SearchClass page = next(SearchClass.class);
        search(page, "数学");
        ListView results = (ListView) page.findViewById(R.id.search_result_content);
        // 4 rows: the two matching courses plus the list's extra rows.
        rows(results, 4);
        assertEquals(Arrays.asList("一年级数学：认识数字", "七年级数学：有理数"), titles(results));
        // Once results are shown, the history list is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.history_search_content).getVisibility());

        click(main, R.id.rl_search);
        page = next(SearchClass.class);
        ListView history = (ListView) page.findViewById(R.id.history_search_content);
        // Opening search again lists the last keyword as the first history entry.
        TextView first = (TextView) history.getChildAt(0).findViewById(R.id.textView);
        assertEquals("数学", first.getText().toString());
        history.performItemClick(history.getChildAt(0), 0, 0);
        results = (ListView) page.findViewById(R.id.search_result_content);
        rows(results, 4);
        // Position 2 counts the list's leading row, so it is the second match, the seventh-grade
        // course.
        results.performItemClick(results.getChildAt(2), 2, 0);
        assertEquals("七年级数学：有理数", started(Videostudy.class).getStringExtra("videoname"));
    }

    @Test
    public void aBlankKeywordIsRefused() throws Exception {
        login("student01", "123456");
        SearchClass page = page(SearchClass.class);
        search(page, "");
        search(page, "   ");
        // Both the empty and the all-space keyword are refused with a toast each, and no history
        // is saved for user "4".
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
        assertTrue(ResultDB.getInstance(page).getHistory("4").isEmpty());
    }

    @Test
    public void aSearchWithNoMatchSaysSo() throws Exception {
        login("student01", "123456");
        final SearchClass page = page(SearchClass.class);
        search(page, "化学");
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return page.findViewById(R.id.rl_no_search_result_content).getVisibility() == View.VISIBLE;
            }
        });
        // With no match, the no-result view is shown in place of the result list.
        assertEquals(View.GONE, page.findViewById(R.id.search_result_content).getVisibility());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void aGradeOpensItsCourses() throws Exception {
        Firstpage main = login("student01", "123456");
        click(main, R.id.rl_go_to_category_list);
        // Section 1 of the category page holds the junior grades.
        ViewGroup junior = categoryButtons(next(SearchCategory.class), 1);
        TextView button = (TextView) junior.getChildAt(0);
        assertEquals("七年级", button.getText().toString());
        assertTrue("room for the name", button.getWidth() > button.getTotalPaddingLeft() + button.getTotalPaddingRight());
        assertTrue(junior.getChildAt(0).performClick());
        ClassListByGrade grade = next(ClassListByGrade.class);
        assertEquals("七年级", ((TextView) grade.findViewById(R.id.tv_category_title_nianji)).getText().toString());
        RecyclerView list = (RecyclerView) grade.findViewById(R.id.class_list);
        rows(list, 2);
        // The grade list has 2 rows with no extra rows, and they are the two seventh-grade
        // courses, LISTED indices 3 and 4.
        assertEquals(LISTED.subList(3, 5), titles(list));
        assertTrue(list.getChildAt(0).performClick());
        assertEquals("2", started(Videostudy.class).getStringExtra("videoid"));
    }

    @Test
    public void aGradeWithoutCoursesSaysSo() throws Exception {
        login("student01", "123456");
        SearchCategory page = page(SearchCategory.class);
        // The second button of section 0 is a grade without courses.
        categoryButtons(page, 0).getChildAt(1).performClick();
        final ClassListByGrade grade = next(ClassListByGrade.class);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return grade.findViewById(R.id.rl_no_category_data).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("没有数据", ((TextView) grade.findViewById(R.id.tv_no_data)).getText().toString());
    }

    @Test
    public void allCoursesPageThroughEveryCourse() throws Exception {
        addCourses(20);
        login("student01", "123456");
        click(page(SearchCategory.class), R.id.rl_all_class);
        ClassListByGrade all = next(ClassListByGrade.class);
        assertEquals("全部课程", ((TextView) all.findViewById(R.id.tv_category_title_nianji)).getText().toString());
        RecyclerView list = (RecyclerView) all.findViewById(R.id.class_list);
        // 25 courses in all: the first page of 20 plus one footer gives 21 rows; scrolling to
        // position 20 loads the other 5, giving 26.
        rows(list, 21);
        list.smoothScrollToPosition(20);
        rows(list, 26);
        assertEquals(LISTED, titles(list).subList(20, 25));
        // Position 22 is the third seeded course, 八年级英语, so its subject text comes from the later
        // page.
        assertEquals("a later page shows the subject", "英语", ((TextView) list.getChildAt(22).findViewById(R.id.isnice)).getText().toString());
    }

    @Test
    public void offlineTheCategoriesComeFromTheLastReply() throws Exception {
        login("student01", "123456");
        // The first visit loads the categories while online; waiting for the three sections makes
        // sure that reply was handled.
        categoryButtons(page(SearchCategory.class), 2);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        SearchCategory page = page(SearchCategory.class);
        // Offline, the second visit still shows the three sections, from the reply saved on the
        // first visit.
        ViewGroup senior = categoryButtons(page, 2);
        assertEquals("高一", ((TextView) senior.getChildAt(0)).getText().toString());
        senior.getChildAt(0).performClick();
        // Tapping a grade offline only shows the no-network toast.
        waitUntil(toastShown(page.getString(R.string.no_net_work)));
    }

    @Test
    public void stoppingAtTheEndTwiceLoadsTheNextPageOnce() throws Exception {
        addCourses(20);
        login("student01", "123456");
        click(page(SearchCategory.class), R.id.rl_all_class);
        RecyclerView list = (RecyclerView) next(ClassListByGrade.class).findViewById(R.id.class_list);
        rows(list, 21);
        titles(list);  // the whole list is laid out, its end in view
        Method scrollStops = RecyclerView.class.getDeclaredMethod("dispatchOnScrollStateChanged", int.class);
        scrollStops.setAccessible(true);
        // Two idle stops in a row at the end of the list; only the first may ask for the next
        // page.
        scrollStops.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        scrollStops.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
        rows(list, 26);
        // Real time passes so that a second, duplicate page request, had one been sent, could
        // answer; idle then delivers it, and the count must stay 26.
        Thread.sleep(500);
        idle();
        assertEquals(26, list.getAdapter().getItemCount());
    }
}

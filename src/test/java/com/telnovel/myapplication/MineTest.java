/*
 * Drives the me tab's screens against the test server as student01, and checks both what each
 * screen shows and what the server's tables hold afterwards. Every test takes one path: me() logs
 * in and shows the tab, open() clicks an entry and takes the screen that entry starts, and row()
 * and count() read a RecyclerView once its rows are bound. rows() filters a server table by one
 * column, so server-side effects can be asserted. The download tests create DownloadService
 * themselves and pass it the intents that Robolectric records. Some of them hold the server's lock
 * so that a download stays under way.
 */
package com.telnovel.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnovel.myapplication.Activity.ActivityMyColect;
import com.telnovel.myapplication.Activity.ActivityMyFoodprind;
import com.telnovel.myapplication.Activity.MyNoteContent;
import com.telnovel.myapplication.Activity.MyVedioNote;
import com.telnovel.myapplication.Activity.PlayDownloadVedio;
import com.telnovel.myapplication.Activity.VedioDownloadList;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.service.DownloadService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab's favourites, viewing history, notes and downloads. */
public class MineTest extends AppTest {

    private static final String RATIONAL = "七年级数学：有理数";  // video 1
    private static final String UNIT1 = "八年级英语：Unit 1";     // video 3

    /** student01 (id 4) on the me tab. */
    private Firstpage me() throws Exception {
        final Firstpage main = login("student01", "123456");
        click(main, R.id.tv_tab_me);
        // The tab's views exist only after the tab click is handled, so no entry can be clicked
        // before ll_my_colect is found.
        waitUntil(() -> main.findViewById(R.id.ll_my_colect) != null);
        return main;
    }

    /**
     * Clicks an entry view on the main screen and returns the activity of the given class that
     * next() yields for that click.
     */
    private static <T extends Activity> T open(Firstpage main, int entry, Class<T> screen) throws Exception {
        click(main, entry);
        return next(screen);
    }

    /** The view item of the list's row at position, once it is laid out. */
    private static View row(Activity screen, int list, final int position, int item) throws Exception {
        final RecyclerView rv = screen.findViewById(list);
        // findViewHolderForAdapterPosition gives null until the row is bound and laid out, so this
        // wait guards the dereference below; a position past the adapter's end keeps it null.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(item);
    }

    /**
     * Favourites, history and note-video rows all hold their course name under the same id,
     * my_colect_course_name, so one helper reads them all.
     */
    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.my_colect_course_name)).getText().toString();
    }

    /**
     * Returns a condition rather than a result, so callers can poll it with waitUntil; it stays
     * false while no adapter is set, and the count includes any footer entry.
     */
    private static Callable<Boolean> count(Activity screen, int list, final int rows) {
        final RecyclerView rv = screen.findViewById(list);
        return () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows;
    }

    private List<JSONObject> rows(String table, String key, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : server.table(table)) {
            // Both sides are compared as strings, so a column stored as the number 3 matches a
            // query of 3 or "3"; for a missing column, opt gives null, which becomes "null".
            if (String.valueOf(r.opt(key)).equals(String.valueOf(value))) out.add(r);
        }
        return out;
    }

    private static void confirm() {
        // Presses the "确定" button of the most recent dialog, so it must come right after the
        // action that shows that dialog.
        clickText(ShadowDialog.getLatestDialog(), "确定");
    }

    @Test
    public void favouritesListAndOpenACourse() throws Exception {
        ActivityMyColect colect = open(me(), R.id.ll_my_colect, ActivityMyColect.class);
        // Row 0 of student01's favourites is video 1, which the extra and path checks below rely
        // on.
        View course = row(colect, R.id.my_colect_list_view, 0, R.id.rl_my_colect_item);
        assertEquals(RATIONAL, title(course));
        assertTrue(course.performClick());
        Videostudy study = next(Videostudy.class);
        assertEquals("1", study.getIntent().getStringExtra(Const.VIDEOID));
        // The path extra is the server URL plus /uploads/video/ and the video id with .mp4.
        assertEquals(server.url() + "/uploads/video/1.mp4", study.getIntent().getStringExtra("path"));
        // Opening the course rewrites the last_at of history row vrid 3; the wait ends once that
        // value no longer starts with 2025.
        waitUntil(() -> !rows("history", "vrid", 3).get(0).getString("last_at").startsWith("2025"));
    }

    @Test
    public void aDeletedCourseDoesNotOpenAndFavouritesAreDeletedOneOrAll() throws Exception {
        ActivityMyColect colect = open(me(), R.id.ll_my_colect, ActivityMyColect.class);
        // Row 1 is a favourite whose course is gone: tapping it must only toast, and
        // getNextStartedActivity returning null shows that no screen was started.
        View deleted = row(colect, R.id.my_colect_list_view, 1, R.id.rl_my_colect_item);
        assertEquals("八年级数学：勾股定理", title(deleted));
        assertTrue(deleted.performClick());
        waitUntil(toastShown("此视频已删除"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Long-pressing row 0 and confirming deletes the favourite with favouriteid 2 on the
        // server, and the list shrinks from 2 rows to 1.
        assertTrue(row(colect, R.id.my_colect_list_view, 0, R.id.rl_my_colect_item).performLongClick());
        confirm();
        waitUntil(toastShown("删除成功！"));
        assertEquals(0, rows("favourites", "favouriteid", 2).size());
        waitUntil(count(colect, R.id.my_colect_list_view, 1));

        // The delete-all icon opens a popup window, and its rl_delete_mzx item clears every
        // favourite of user 4 while user 5's single favourite stays.
        click(colect, R.id.iv_delete_all_colect);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(popup.findViewById(R.id.rl_delete_mzx).performClick());
        // The placeholder is checked before the server wait, so it must appear as soon as the
        // popup item is tapped.
        assertEquals(View.VISIBLE, colect.findViewById(R.id.rl_no_colect_vedio_data).getVisibility());
        waitUntil(() -> rows("favourites", "userid", 4).isEmpty());
        assertEquals(1, rows("favourites", "userid", 5).size());
    }

    @Test
    public void historyListsWhatWasWatchedLatestFirst() throws Exception {
        Firstpage main = me();
        ActivityMyFoodprind history = open(main, R.id.rl_wodezuji, ActivityMyFoodprind.class);
        // Row 0 is RATIONAL and row 1 is UNIT1; tapping UNIT1 rewrites last_at of history row vrid
        // 2, so the reopened list shows UNIT1 first.
        assertEquals(RATIONAL, title(row(history, R.id.my_foodprind_dianbo_list_view, 0, R.id.rl_footprint_item)));
        View unit1 = row(history, R.id.my_foodprind_dianbo_list_view, 1, R.id.rl_footprint_item);
        assertEquals(UNIT1, title(unit1));
        assertTrue(unit1.performClick());
        next(Videostudy.class);
        waitUntil(() -> !rows("history", "vrid", 2).get(0).getString("last_at").startsWith("2025"));

        // A new screen is opened from the me tab, so the list comes from a fresh request rather
        // than from the earlier screen.
        history = open(main, R.id.rl_wodezuji, ActivityMyFoodprind.class);
        assertEquals(UNIT1, title(row(history, R.id.my_foodprind_dianbo_list_view, 0, R.id.rl_footprint_item)));
    }

    @Test
    public void deleteTheSelectedHistory() throws Exception {
        ActivityMyFoodprind history = open(me(), R.id.rl_wodezuji, ActivityMyFoodprind.class);
        // The row view is taken before edit mode is switched on, and the same view is tapped in
        // edit mode below.
        View first = row(history, R.id.my_foodprind_dianbo_list_view, 0, R.id.rl_footprint_item);
        // rl_delet_vedio switches the list into edit mode; deleting with nothing ticked only
        // toasts.
        click(history, R.id.rl_delet_vedio);
        click(history, R.id.rl_delet_choosed);
        waitUntil(toastShown("请选择您要删除的视频"));

        assertTrue(first.performClick());  // in edit mode a tap ticks the row
        click(history, R.id.rl_delet_choosed);
        confirm();
        // The list drops from 3 rows to 2; the ticked row 0 was vrid 3, so UNIT1 moves up, and the
        // toggle label back at "编辑" shows that edit mode ended.
        waitUntil(count(history, R.id.my_foodprind_dianbo_list_view, 2));
        assertEquals(0, rows("history", "vrid", 3).size());
        assertEquals(UNIT1, title(row(history, R.id.my_foodprind_dianbo_list_view, 0, R.id.rl_footprint_item)));
        assertEquals("编辑", ((TextView) history.findViewById(R.id.tv_delet_vedio)).getText().toString());
    }

    /** With more than 10 rows the list ends in an empty footer entry, which select-all ticks too. */
    @Test
    public void selectAllDeletesAWholeLongHistory() throws Exception {
        // Nine rows added to the three that user 4 already has, as the deletion test's 3-to-2
        // count shows, make 12 rows, and the footer entry makes 13.
        for (int i = 0; i < 9; i++) {
            server.table("history").add(new JSONObject().put("vrid", 100 + i).put("userid", 4).put("videoid", 5)
                    .put("first_at", "2025-07-01 10:00:00").put("last_at", "2025-07-01 10:00:00"));
        }
        ActivityMyFoodprind history = open(me(), R.id.rl_wodezuji, ActivityMyFoodprind.class);
        waitUntil(count(history, R.id.my_foodprind_dianbo_list_view, 13));
        click(history, R.id.rl_delet_vedio);
        click(history, R.id.rl_choose_all);
        // Called only to wait until row 0 is laid out after select-all, so the ticks are bound
        // before the delete.
        row(history, R.id.my_foodprind_dianbo_list_view, 0, R.id.rl_footprint_item);
        click(history, R.id.rl_delet_choosed);
        confirm();
        // Every history row of user 4 is deleted, including the nine added ones, and then the
        // empty placeholder must show.
        waitUntil(() -> rows("history", "userid", 4).isEmpty());
        waitUntil(() -> history.findViewById(R.id.rl_no_footprint_vedio_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void notesPerVideoAndDeleteOne() throws Exception {
        addNotes(9);
        MyVedioNote videos = open(me(), R.id.rl_wodebiji, MyVedioNote.class);
        View video = row(videos, R.id.note_list, 0, R.id.rl_footprint_item);
        assertEquals(RATIONAL, title(video));
        // The row's my_colect_time field carries the video's note count; 11 here matches the 11
        // note rows below.
        assertEquals("11", ((TextView) video.findViewById(R.id.my_colect_time)).getText().toString());
        assertTrue(video.performClick());

        MyNoteContent notes = next(MyNoteContent.class);
        waitUntil(count(notes, R.id.note_list, 12));  // 11 notes and the footer
        // an older note, past the first page, comes with the next page above the footer
        server.table("notes").add(0, new JSONObject().put("id", 200).put("userid", 4).put("videoid", 1)
                .put("content", "有理数的分类。").put("date", "2025-09-01 18:00:00"));
        ((RecyclerView) notes.findViewById(R.id.note_list)).smoothScrollToPosition(11);
        // Scrolling to the footer at position 11 loads the next page, which holds only note 200,
        // so the count becomes 12 notes plus the footer.
        waitUntil(count(notes, R.id.note_list, 13));
        // Position 10 keeps the last note of the first page and position 11 holds the newly loaded
        // note, so the new page is inserted before the footer.
        assertEquals("正数和负数表示相反意义的量。",
                ((TextView) row(notes, R.id.note_list, 10, R.id.tv_note_content)).getText().toString());
        assertEquals("有理数的分类。", ((TextView) row(notes, R.id.note_list, 11, R.id.tv_note_content)).getText().toString());
        // the last notes are deleted down to 9: the footer stays while there are more than 9
        for (int last = 11; last >= 9; last--) {
            assertTrue(row(notes, R.id.note_list, last, R.id.rl_note_item).performLongClick());
            confirm();
            // Trace: 12 notes plus footer is 13 rows. Deleting row 11 leaves 12 rows, deleting row
            // 10 leaves 11, and deleting row 9 leaves 9 notes with the footer removed, hence 9.
            waitUntil(count(notes, R.id.note_list, last == 9 ? 9 : last + 1));
        }
        // The first deletion removed row 11, which was note 200, so that note is gone from the
        // server too.
        assertEquals(0, rows("notes", "id", 200).size());
        waitUntil(toastShown("删除成功！"));
    }

    /** 23 videos with notes: the next page of the same list goes on from the 21st. */
    @Test
    public void moreNotedVideosLoadAtTheEndOfTheList() throws Exception {
        // Each new video has one note; adding the videos that already have notes gives the 23
        // named in the comment above.
        for (int i = 0; i < 21; i++) {
            server.table("notes").add(new JSONObject().put("id", 100 + i).put("userid", 4).put("videoid", 100 + i)
                    .put("content", "笔记").put("date", "2025-09-05 10:00:00"));
        }
        MyVedioNote videos = open(me(), R.id.rl_wodebiji, MyVedioNote.class);
        // The first page is 20 videos plus the footer entry, so 21 rows.
        waitUntil(count(videos, R.id.note_list, 21));
        // Called only to wait until the list is laid out before scrolling.
        row(videos, R.id.note_list, 0, R.id.rl_footprint_item);
        ((RecyclerView) videos.findViewById(R.id.note_list)).smoothScrollToPosition(20);
        waitUntil(count(videos, R.id.note_list, 24));  // 23 videos and the footer's empty entry
    }

    @Test
    public void aCourseDownloadedFromItsPagePlaysFromTheDownloads() throws Exception {
        Firstpage main = me();
        ActivityMyColect colect = open(main, R.id.ll_my_colect, ActivityMyColect.class);
        assertTrue(row(colect, R.id.my_colect_list_view, 0, R.id.rl_my_colect_item).performClick());
        final Videostudy study = next(Videostudy.class);
        waitUntil(() -> study.findViewById(R.id.rl_download_vedio) != null);
        // The download button exists only once the video screen has built its views, hence the
        // wait above.
        click(study, R.id.rl_download_vedio);
        confirm();  // the download warning on mobile data
        waitUntil(toastShown("已添加到下载队列"));
        // The saved name keeps the quote marks, so the file is downloads/"1.mp4" inside the app's
        // files directory.
        final File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads/\"1.mp4\"");
        // Both must hold: the file on disk is 24 bytes long, and the downloader's first record is
        // marked completed.
        waitUntil(() -> file.length() == 24 && FileDownloader.getDownloadFiles().get(0).getStatus() == DownloadFileInfo.STATUS_COMPLETED);

        VedioDownloadList downloads = open(main, R.id.ll_my_down, VedioDownloadList.class);
        ListView finished = downloads.findViewById(R.id.lv_download_finished);
        // The finished list's adapter items are the course titles themselves.
        assertEquals(RATIONAL, finished.getAdapter().getItem(0));
        // Clicking item 0 starts PlayDownloadVedio with the quoted file name and the title as
        // extras.
        finished.performItemClick(null, 0, 0);
        PlayDownloadVedio play = next(PlayDownloadVedio.class);
        assertEquals("\"1.mp4\"", play.getIntent().getStringExtra("FileName"));
        assertEquals(RATIONAL, play.getIntent().getStringExtra("vedioTitle"));
    }

    @Test
    public void aPausedDownloadResumes() throws Exception {
        Firstpage main = me();
        // The service is created but never started by Robolectric; runServices passes it each
        // recorded startService intent.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        VedioDownloadList downloads;
        final ListView downloading;
        // The server answers nothing while the test holds it, so the download stays under way.
        synchronized (server) {
            // The download is started straight through FileDownloader, not from a course page.
            FileDownloader.start(server.url() + "/uploads/video/2.mp4");
            downloads = open(main, R.id.ll_my_down, VedioDownloadList.class);
            // Runs any service starts recorded so far, before the downloading list is read.
            runServices(service);
            downloading = downloads.findViewById(R.id.lv_downloading);
            waitUntil(() -> downloading.getChildCount() == 1);
            assertEquals("下载中", state(downloading));
            // A tap on the row toggles its download; runServices then runs any service start the
            // tap recorded, after which the label reads as paused.
            assertTrue(downloading.getChildAt(0).findViewById(R.id.rl_down_list_item).performClick());
            runServices(service);
            assertEquals("暂停中，点击继续", state(downloading));
        }
        // The lock is released, so the server can answer again; two seconds of main-looper time
        // show that the paused download does not resume by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("暂停中，点击继续", state(downloading));
        // A second tap resumes it; the download then finishes, moves from the downloading list to
        // the finished one, and leaves a 24-byte file.
        assertTrue(downloading.getChildAt(0).findViewById(R.id.rl_down_list_item).performClick());
        runServices(service);
        final ListView finished = downloads.findViewById(R.id.lv_download_finished);
        waitUntil(() -> finished.getAdapter().getCount() == 1);
        assertEquals(0, downloading.getAdapter().getCount());
        assertEquals(24, new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads/\"2.mp4\"").length());
    }

    private static String state(ListView downloading) {
        // Reads the status label of the first visible row, so the list must have at least one
        // child.
        return ((TextView) downloading.getChildAt(0).findViewById(R.id.tv_is_downloading)).getText().toString();
    }

    /** Robolectric only records startService: the intents are handed to the one running service. */
    private static void runServices(ServiceController<DownloadService> service) {
        // Pops intents until none is left, so a start recorded while a command runs is also
        // handled within the same loop.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            service.withIntent(i).startCommand(0, 0);
        }
    }

    @Test
    public void pausingADownloadChangesItsOwnRow() throws Exception {
        Firstpage main = me();
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        // With two downloads held under way, tapping row 0 must change only that row's label,
        // while row 1 still reads as downloading.
        synchronized (server) {
            FileDownloader.start(server.url() + "/uploads/video/2.mp4");
            FileDownloader.start(server.url() + "/uploads/video/3.mp4");
            VedioDownloadList downloads = open(main, R.id.ll_my_down, VedioDownloadList.class);
            runServices(service);
            ListView downloading = downloads.findViewById(R.id.lv_downloading);
            waitUntil(() -> downloading.getChildCount() == 2);
            assertTrue(downloading.getChildAt(0).findViewById(R.id.rl_down_list_item).performClick());
            // No runServices precedes this check, so the label changes on the tap itself.
            assertEquals("暂停中，点击继续", state(downloading));
            assertEquals("下载中", ((TextView) downloading.getChildAt(1).findViewById(R.id.tv_is_downloading)).getText().toString());
        }
    }
}

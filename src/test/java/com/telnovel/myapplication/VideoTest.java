/*
 * Exercises the course video page end to end: opening a course from the study list, playing it and
 * its clips, the detail tab with favourite, download and share, the comment tab with paging, likes
 * and voice comments, and the notes tab. tap logs in, scrolls the home list until the course row
 * shows, taps it and keeps the new page's lifecycle in opened so a test can destroy the page
 * early; open also accepts the mobile-data dialog. Each tab's root view is found through the
 * fragment manager by fragment class, and checks read shown texts, the resource ids drawables were
 * created from, the player's private URL and rows and tables on the server.
 */
package com.telnovel.myapplication;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.telnovel.myapplication.DB.ThreadDAOImpl;
import com.telnovel.myapplication.View.AudioRecordButton;
import com.telnovel.myapplication.View.MZXRefreshListView;
import com.telnovel.vedio.FragmentNote;
import com.telnovel.vedio.Fragmentcomment;
import com.telnovel.vedio.Fragmentdetail;
import com.telnovel.vedio.Fragmentexcerpt;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course video page: player and counters, details, favourite, download, share, comments, likes, clips, notes. */
public class VideoTest extends AppTest {

    /**
     * Video 1 is seeded with comments, clips and notes, which most tests below rely on.
     */
    private static final String COURSE = "七年级数学：有理数";   // video 1: comments, clips, notes

    /** The lifecycle of the page opened last. */
    private ActivityController<Videostudy> opened;

    /** Logs in and taps this course in the study list, as the user does; the page asks before it plays on mobile data. */
    private Videostudy tap(String user, final String course) throws Exception {
        // Logging in lands on the study tab, whose course list is searched row by row.
        final RecyclerView list = (RecyclerView) login(user, "123456").findViewById(R.id.class_list);
        final View[] row = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < list.getChildCount() && row[0] == null; i++) {
                TextView name = (TextView) list.getChildAt(i).findViewById(R.id.course_name);
                if (name != null && course.equals(name.getText().toString())) row[0] = list.getChildAt(i);
            }
            // While the course is not among the laid-out rows, each poll scrolls the list 100 px
            // further down.
            if (row[0] == null) list.scrollBy(0, 100);
            return row[0] != null;
        });
        assertTrue(row[0].performClick());
        // Kept so that a test can pause, stop and destroy this page itself.
        opened = nextController(Videostudy.class);
        return opened.get();
    }

    /** The page of this course, the user agreeing to play on mobile data. */
    private Videostudy open(String user, String course) throws Exception {
        Videostudy page = tap(user, course);
        // The page asks before playing on mobile data; tapping 确定 lets it play.
        clickText(ShadowDialog.getLatestDialog(), "确定");
        return page;
    }

    private static View tab(Videostudy page, Class<? extends Fragment> type) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            // Returns the view of the first attached fragment of that class; the tabs are
            // fragments held by the page's support fragment manager.
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int image(View root, int id) {
        // Robolectric's shadow records which resource a drawable was created from, so an icon is
        // compared by its resource id.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Callable<Boolean> showsAt(final View root, final int id, final String text) {
        return () -> text.equals(text(root, id));
    }

    private static GSYVideoPlayer player(Videostudy page) {
        return (GSYVideoPlayer) page.findViewById(R.id.video_player);
    }

    private static String playing(Videostudy page) throws Exception {
        // The URL the player was last given, read from GSYVideoPlayer's private mUrl field; null
        // if it was never given one.
        return (String) field(GSYVideoPlayer.class, "mUrl").get(player(page));
    }

    /** The page takes one tap of a button per 2 s of real time. */
    private static void waitTwoSeconds() throws InterruptedException {
        // 100 ms more than the 2 s guard, so the next tap counts.
        Thread.sleep(2100);
    }

    /** The comment tab's list, once its first page is in. */
    private static ListView commentList(Videostudy page) throws Exception {
        final ListView list = (ListView) tab(page, Fragmentcomment.class).findViewById(R.id.list_comment);
        // The adapter is only set once the first page of comments has arrived.
        waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static ListAdapter comments(ListView list) {
        // The list's adapter is a HeaderViewListAdapter; unwrapping it gives the comment adapter
        // itself, whose count excludes the header and footer.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The row the comment list shows for the comment with this text (newest first), bound as the list binds it. */
    private static View commentRow(ListView list, String content) {
        for (int i = 0; i < comments(list).getCount(); i++) {
            // Passing no view to reuse makes the adapter inflate and bind a fresh row, so each
            // call shows the current data.
            View row = comments(list).getView(i, null, list);
            if (content.equals(text(row, R.id.text_comment))) return row;
        }
        return null;
    }

    @Test
    public void aCourseFromTheStudyListPlaysWithItsTitleAndCounters() throws Exception {
        Videostudy page = open("student01", COURSE);
        View root = page.getWindow().getDecorView();
        waitUntil(showsAt(root, R.id.tv_video_title, COURSE));
        // Video 1's seeded counts: 3 comments, shown in two places, and 2 favourites.
        assertEquals("3", text(root, R.id.tv_video_comment));
        assertEquals("3", text(root, R.id.tv_comment_count_title));
        assertEquals("2", text(root, R.id.tv_video_collect));
        assertEquals(server.url() + "/uploads/video/1.mp4", playing(page));
        assertTrue(player(page).isPlaying());
        // once the player reports the video prepared, turning the phone shows it fullscreen; back leaves fullscreen only
        idle();
        Configuration land = new Configuration(page.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The orientation change is delivered to the page directly, as the system would deliver it
        // to a page that handles it itself.
        page.onConfigurationChanged(land);
        assertTrue(player(page).isIfCurrentIsFullscreen());
        // Back from fullscreen only leaves fullscreen; the page stays open.
        page.onBackPressed();
        assertFalse(player(page).isIfCurrentIsFullscreen());
        assertFalse(page.isFinishing());
    }

    @Test
    public void decliningToPlayOnMobileDataClosesThePage() throws Exception {
        Videostudy page = tap("student01", COURSE);
        clickText(ShadowDialog.getLatestDialog(), "暂不");
        assertTrue(page.isFinishing());
        // Declining closes the page before the player was ever given the video URL.
        assertNull(playing(page));
    }

    @Test
    public void theDetailTabShowsTeacherCategoryAndDescription() throws Exception {
        View detail = tab(open("student01", COURSE), Fragmentdetail.class);
        // The detail tab is filled from a server reply, so the test waits for the category text
        // before reading the other fields.
        waitUntil(showsAt(detail, R.id.tv_fenlei, "七年级"));
        assertEquals("李老师", text(detail, R.id.tv_teacher_name_detail));
        assertEquals("认识正数、负数和数轴。", text(detail, R.id.tv_profile));
        assertEquals("有理数 数轴", text(detail, R.id.tv_biaoqian));
    }

    @Test
    public void favouriteThenUnfavourite() throws Exception {
        // student03 has user id 6 on the server and does not yet have video 1 as a favourite.
        Videostudy page = open("student03", COURSE);
        View detail = tab(page, Fragmentdetail.class);
        waitUntil(() -> image(detail, R.id.iv_colect) == R.mipmap.play_but_collect_up);   // not a favourite: 收藏
        assertEquals(R.mipmap.play_but_collect_up, header(page));
        ImageView bottom = (ImageView) detail.findViewById(R.id.iv_colect);
        // The width of the "not a favourite" icon, compared below with the "favourite" icon.
        int off = bottom.getDrawable().getIntrinsicWidth();
        detail.findViewById(R.id.rl_collect_vedio).performClick();
        waitUntil(toastShown("收藏成功"));
        assertNotNull(server.row("favourites", "userid", 6, "videoid", 1));
        assertEquals(R.mipmap.play_but_collect_down, image(detail, R.id.iv_colect));
        assertTrue("已收藏 is wider than 收藏", bottom.getDrawable().getIntrinsicWidth() > off);
        page.finish();
        // A new page for the same course must read the favourite back from the server and show it
        // in both the header and the detail tab.
        final Videostudy again = open("student03", COURSE);
        final View detail2 = tab(again, Fragmentdetail.class);
        waitUntil(() -> header(again) == R.mipmap.play_but_collect_down && image(detail2, R.id.iv_colect) == R.mipmap.play_but_collect_down);
        detail2.findViewById(R.id.rl_collect_vedio).performClick();
        waitUntil(toastShown("取消收藏成功"));
        // Removing the favourite deletes the row for user 6 and video 1.
        assertNull(server.row("favourites", "userid", 6, "videoid", 1));
        assertEquals(R.mipmap.play_but_collect_up, image(detail2, R.id.iv_colect));
    }

    @Test
    public void leavingBeforeTheFavouriteIsSavedCrashesNothing() throws Exception {
        Videostudy page = open("student03", COURSE);
        View detail = tab(page, Fragmentdetail.class);
        // Waiting for the comment list and, below, the clip list lets those loads finish first, so
        // only the favourite request is still running when the page is destroyed.
        commentList(page);
        ListView clips = (ListView) tab(page, Fragmentexcerpt.class).findViewById(R.id.list_excerpt);
        waitUntil(() -> clips.getAdapter() != null && image(detail, R.id.iv_colect) == R.mipmap.play_but_collect_up);
        detail.findViewById(R.id.rl_collect_vedio).performClick();
        // The page is destroyed while the favourite request is in flight; its toast must still
        // appear and the row must be saved.
        opened.pause().stop().destroy();
        waitUntil(toastShown("收藏成功"));
        assertNotNull(server.row("favourites", "userid", 6, "videoid", 1));
    }

    @Test
    public void theHeaderIconTogglesTheFavouriteOnceEveryTwoSeconds() throws Exception {
        // Video 5 starts with no favourites and student03 (user 6) has not marked it.
        final Videostudy page = open("student03", "高一物理：运动的描述");
        final TextView count = (TextView) page.findViewById(R.id.tv_video_collect);
        waitUntil(() -> "0".equals(count.getText().toString()));
        click(page, R.id.img_collect);
        click(page, R.id.img_collect);   // within two seconds: not counted
        waitUntil(() -> "1".equals(count.getText().toString()) && header(page) == R.mipmap.play_but_collect_down);
        waitUntil(toastShown("收藏成功"));
        // The second tap was ignored, so only one request ran and one toast was shown.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(4, server.table("favourites").size());   // the seeded three and this one
        assertNotNull(server.row("favourites", "userid", 6, "videoid", 5));
        Thread.sleep(2000);   // the guard reads the wall clock
        click(page, R.id.img_collect);
        waitUntil(toastShown("取消收藏成功"));
        assertNull(server.row("favourites", "userid", 6, "videoid", 5));
        assertEquals(R.mipmap.play_but_collect_up, header(page));
    }

    /** The header's favourite icon: the layout's picture, or the bitmap the page decodes. */
    private static int header(Videostudy page) {
        // The header icon is set as a decoded bitmap, so its resource id comes from the bitmap's
        // shadow, not the drawable's.
        return shadowOf(((BitmapDrawable) ((ImageView) page.findViewById(R.id.img_collect)).getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void downloadFetchesTheFileAndRefusesASecondTime() throws Exception {
        Videostudy page = open("student01", COURSE);
        tab(page, Fragmentdetail.class).findViewById(R.id.rl_download_vedio).performClick();
        // Downloading on mobile data asks again before it starts.
        clickText(ShadowDialog.getLatestDialog(), "确定");   // on mobile data
        waitUntil(toastShown("已添加到下载队列"));
        // The file name under files/downloads keeps the double quotes around 1.mp4.
        final File file = new File(page.getFilesDir(), "downloads/\"1.mp4\"");
        // The expected bytes are those of the video file the server serves from its test
        // resources.
        final byte[] video = Files.readAllBytes(new File(getClass().getResource("/schoolserver/files/uploads/video/1.mp4").toURI()).toPath());
        waitUntil(() -> file.exists() && file.length() == video.length);
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        // The download database keeps the course title keyed by the video's full URL.
        assertEquals(COURSE, new ThreadDAOImpl(page).getDownloadFileInfo(server.url() + "/uploads/video/1.mp4").getmVideoTitle());
        page.finish();
        final View detail = tab(open("student01", COURSE), Fragmentdetail.class);
        // On a new page, the download icon shows the finished state.
        waitUntil(() -> image(detail, R.id.iv_download) == R.mipmap.but_download_complet);
        detail.findViewById(R.id.rl_download_vedio).performClick();
        // The refusal toast comes at once on the tap, so it is checked without waiting.
        assertTrue(toastShown("文件已经存在").call());
    }

    @Test
    public void aSecondDownloadTapOnTheSamePageIsRefused() throws Exception {
        Videostudy page = open("student01", COURSE);
        View detail = tab(page, Fragmentdetail.class);
        detail.findViewById(R.id.rl_download_vedio).performClick();
        clickText(ShadowDialog.getLatestDialog(), "确定");   // on mobile data
        waitUntil(toastShown("已添加到下载队列"));
        // A second tap while the first download is queued is refused the same way as one after it
        // is finished.
        detail.findViewById(R.id.rl_download_vedio).performClick();
        assertTrue(toastShown("文件已经存在").call());
    }

    @Test
    public void shareBuildsTheQrCodeAndReportsThatSharingFailed() throws Exception {
        tab(open("student01", COURSE), Fragmentdetail.class).findViewById(R.id.rl_vedio_share).performClick();
        // Sharing first builds the QR code; in the test environment sending it then fails, and the
        // page must say so in a toast.
        waitUntil(toastShown("QQ 分享失败"));
    }

    @Test
    public void aPostedCommentIsListedAndABlankOneIsNotSent() throws Exception {
        Videostudy page = open("student02", COURSE);
        click(page, R.id.id_tab_comment_ll);
        final ListView list = commentList(page);
        View tab = tab(page, Fragmentcomment.class);
        // The comment count on the server before posting, to show below that exactly one comment
        // was added.
        int before = server.table("comments").size();
        ((TextView) tab.findViewById(R.id.et_comment_go)).setText("   ");
        // The all-space comment must not be sent; only the real one below adds a row.
        tab.findViewById(R.id.btn_send_comment_go).performClick();
        ((TextView) tab.findViewById(R.id.et_comment_go)).setText("绝对值也讲讲吧");
        tab.findViewById(R.id.btn_send_comment_go).performClick();
        waitUntil(() -> commentRow(list, "绝对值也讲讲吧") != null);
        assertEquals(before + 1, server.table("comments").size());
        // After sending, the input field is cleared and the comment count in the header goes from
        // 3 to 4.
        assertEquals("", text(tab, R.id.et_comment_go));
        waitUntil(showsAt(page.getWindow().getDecorView(), R.id.tv_video_comment, "4"));
    }

    @Test
    @Config(qualifiers = "h1500dp")   // room for the list to scroll
    public void scrollingToTheEndOfTheCommentsLoadsTheNextPageUntilNoneAreLeft() throws Exception {
        // 22 extra comments from user 5 bring video 1 to 25: the first page holds 19 and the
        // second the remaining 6.
        for (int i = 0; i < 22; i++) {
            server.table("comments").add(new JSONObject().put("commentid", 100 + i).put("videoid", 1).put("userid", 5)
                    .put("content", "第" + i + "条").put("date", "2025-09-05 10:00:00").put("type", "1").put("sound_path", ""));
        }
        Videostudy page = open("student01", COURSE);
        click(page, R.id.id_tab_comment_ll);
        final MZXRefreshListView list = (MZXRefreshListView) commentList(page);
        assertEquals(19, comments(list).getCount());
        for (int expected : new int[]{25, 25}) {
            // Scrolls a screen at a time, at most 10 times, until the last row is visible.
            for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) list.scrollListBy(list.getHeight());
            list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);   // the user's scroll stops at the end
            // The second pass finds nothing more to load, so the count stays 25 and the prompt
            // says no more remain.
            waitUntil(() -> comments(list).getCount() == expected);
        }
        assertNotNull(commentRow(list, "第0条"));   // the oldest, on the second page
        waitUntil(showsAt(list, R.id.tv_load_prompt, "已无更多加载"));
    }

    @Test
    public void likeThenUnlikeChangesTheCount() throws Exception {
        Videostudy page = open("student01", COURSE);
        final ListView list = commentList(page);
        // The seeded comment 老师讲得很清楚！ has 2 likes before student01 (user 4) likes it.
        assertEquals("2", text(commentRow(list, "老师讲得很清楚！"), R.id.like_people));
        commentRow(list, "老师讲得很清楚！").findViewById(R.id.ib_praise).performClick();
        waitUntil(() -> "3".equals(text(commentRow(list, "老师讲得很清楚！"), R.id.like_people)));
        ImageView liked = (ImageView) commentRow(list, "老师讲得很清楚！").findViewById(R.id.ib_praise);   // 已赞 fits its button
        assertEquals(R.mipmap.play_but_like_down, shadowOf(liked.getDrawable()).getCreatedFromResId());
        // The liked icon must fit within the width and height set for its button.
        assertTrue(liked.getDrawable().getIntrinsicWidth() <= liked.getLayoutParams().width
                && liked.getDrawable().getIntrinsicHeight() <= liked.getLayoutParams().height);
        // Liking adds a praises row for comment 1 and user 4; unliking below removes it.
        assertNotNull(server.row("praises", "Commentid", 1, "userid", 4));
        // The page takes one like tap per 2 s, so the unlike would be ignored without this wait.
        waitTwoSeconds();
        commentRow(list, "老师讲得很清楚！").findViewById(R.id.ib_praise).performClick();
        waitUntil(() -> "2".equals(text(commentRow(list, "老师讲得很清楚！"), R.id.like_people)));
        assertNull(server.row("praises", "Commentid", 1, "userid", 4));
    }

    @Test
    @Config(qualifiers = "h1500dp")   // room for the end of the list
    public void aRecordedVoiceCommentIsUploadedAndListed() throws Exception {
        Videostudy page = open("student02", COURSE);
        click(page, R.id.id_tab_comment_ll);
        final MZXRefreshListView list = (MZXRefreshListView) commentList(page);
        // With the whole first page in view, the idle stop loads the end of the list, which must
        // show the no-more prompt before recording.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);   // the end of the list is in view
        waitUntil(showsAt(list, R.id.tv_load_prompt, "已无更多加载"));
        View tab = tab(page, Fragmentcomment.class);
        // the microphone permission is asked for first; once granted the record button shows
        tab.findViewById(R.id.ib_voice_text_change).performClick();
        // Tapping the voice toggle only asks for the microphone permission; the grant is then
        // delivered to the page by hand.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        page.onRequestPermissionsResult(shadowOf(page).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        AudioRecordButton record = (AudioRecordButton) tab.findViewById(R.id.btn_Record);
        assertEquals(View.VISIBLE, record.getVisibility());
        // hold, speak (the microphone's bytes), release
        record.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The path the recorder was told to write to; the test writes the recording there itself.
        String recording = shadowOf((MediaRecorder) field(AudioRecordButton.class, "mRecorder").get(record)).getOutputPath();
        try (FileOutputStream out = new FileOutputStream(recording)) {
            // Bytes that begin with the AMR file header, standing for the microphone's output.
            out.write("#!AMR\n voice".getBytes("UTF-8"));
        }
        // Releasing stops the recording and uploads it.
        record.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The upload's thread reloads the list, now with 4 comments, and the prompt offers more
        // again.
        waitUntil(() -> comments(list).getCount() == 4);   // reloaded from the upload's thread
        waitUntil(showsAt(list, R.id.tv_load_prompt, "上拉加载更多"));
        // The new comment is stored with type "2" for student02 (user 5) and video 1.
        JSONObject voice = server.row("comments", "type", "2", "userid", 5);
        assertEquals("1", voice.getString("videoid"));
        // The newest row, the uploaded comment, shows the voice bubble.
        assertEquals(View.VISIBLE, comments(list).getView(0, null, list).findViewById(R.id.layout_voice).getVisibility());
    }

    @Test
    public void aVoiceCommentPlaysWhenItsBubbleIsTapped() throws Exception {
        Videostudy page = open("student01", COURSE);
        final ListView list = commentList(page);
        String sound = server.url() + "/uploads/voice/3.amr";
        // Robolectric's media player only prepares a source it has media info for; this one is
        // given a 3000 ms duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(3000, 0));
        View voice = comments(list).getView(0, null, list);   // the newest comment is a voice one
        voice.findViewById(R.id.layout_voice).performClick();
        // The page keeps the address of the voice that is playing in playMsgId.
        assertEquals(sound, page.playMsgId);
        assertTrue(((ImageView) voice.findViewById(R.id.voiceAnim)).getDrawable() instanceof AnimationDrawable);
        voice.findViewById(R.id.layout_voice).performClick();   // a second tap stops it
        assertNull(page.playMsgId);
        // After stopping, the bubble shows its still icon again in place of the animation.
        assertEquals(R.mipmap.volume_ripple, image(voice, R.id.voiceAnim));
    }

    @Test
    public void aClipRowSwitchesThePlayerToTheClip() throws Exception {
        Videostudy page = open("student01", COURSE);
        View tab = tab(page, Fragmentexcerpt.class);
        final ListView list = (ListView) tab.findViewById(R.id.list_excerpt);
        waitUntil(() -> list.getAdapter() != null);
        // a virtual clip is a time range of the whole video
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The first clip seeks the whole video to 10000 ms, keeping its URL.
        waitUntil(() -> player(page).getCurrentPositionWhenPlaying() == 10000);
        assertEquals(server.url() + "/uploads/video/1.mp4", playing(page));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        // The second clip is its own file, and the player switches to it.
        waitUntil(() -> (server.url() + "/uploads/cut/2.mp4").equals(playing(page)));
        // "all" plays the whole video again
        tab.findViewById(R.id.all_text).performClick();
        assertEquals(server.url() + "/uploads/video/1.mp4", playing(page));
        // "all" plays the whole video from the start.
        assertEquals(0, player(page).getCurrentPositionWhenPlaying());
    }

    @Test
    @Config(qualifiers = "h1500dp")   // room for the list
    public void aNoteAddedInTheNotesTabIsListedThere() throws Exception {
        // 9 extra notes and the 2 seeded ones give 11 notes, plus the footer.
        addNotes(9);
        Videostudy page = open("student01", COURSE);
        click(page, R.id.id_tab_note_ll);
        View tab = tab(page, FragmentNote.class);
        final RecyclerView list = (RecyclerView) tab.findViewById(R.id.rv_video_note);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);   // 11 notes and the footer
        list.scrollToPosition(11);
        // The last rows must show the oldest seeded note and then the footer saying no more
        // remain.
        waitUntil(shows(list, "正数和负数表示相反意义的量。|已无更多加载|"));   // the oldest, then the footer
        ((TextView) tab.findViewById(R.id.et_video_note)).setText("数轴上右边的数总比左边的大");
        tab.findViewById(R.id.btn_add_video_note).performClick();
        // Adding a note grows the list by one row, stores the note on the server and clears the
        // input field.
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        assertNotNull(server.row("notes", "userid", 4, "videoid", 1, "content", "数轴上右边的数总比左边的大"));
        assertEquals("", text(tab, R.id.et_video_note));
    }
}

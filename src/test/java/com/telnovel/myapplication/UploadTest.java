/*
 * Runs the teacher's course upload from start to end with Robolectric. `pickVideo` goes from the
 * me tab through the system picker and the preview into the form, and each test then fills, checks
 * or submits that form against the test server. The picker's answer is faked by registering an
 * input stream for a content Uri and delivering that Uri as the activity result, so the preview
 * has to work from the app's own copy of those bytes. Wheel contents and the player's address are
 * read through reflection on private fields. A shadowed network state decides whether the app asks
 * for confirmation before uploading on mobile data. Results are checked in the server's videos
 * table and its stored file.
 */
package com.telnovel.myapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.telnovel.myapplication.Activity.ActivityRecordAndPlayCenter;
import com.telnovel.myapplication.Activity.SearchClass;
import com.telnovel.myapplication.Activity.Setinformation;
import com.telnovel.myapplication.Activity.Setprivacy;
import com.telnovel.myapplication.Activity.Transcribevideo;
import com.telnovel.myapplication.Activity.Uploaddata;
import com.telnovel.myapplication.Activity.Uploadplay;
import com.telnovel.myapplication.Activity.Uploadvideo;
import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.View.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Uploading a course video from the me tab, and the record-and-play centre. */
public class UploadTest extends AppTest {

    /**
     * These bytes are served to the app as the picked video, and the tests compare the preview's
     * file size and the uploaded file's content against them.
     */
    private static final byte[] VIDEO = "a short clip".getBytes();

    /**
     * The main page is kept so that later steps can go back to its tabs, for example to log out
     * while an upload is running.
     */
    private Firstpage main;

    /** Logs in and opens the me tab. */
    private void meTab(String usernumber) throws Exception {
        main = login(usernumber, "123456");
        click(main, R.id.tv_tab_me);
        // Running the main looper lets the me tab's views lay out so the following clicks reach
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the me tab of a teacher, picks a video in the system picker and goes on to the form. */
    private Uploaddata pickVideo() throws Exception {
        meTab("teacher01");
        click(main, R.id.upload);
        Uploadvideo upload = next(Uploadvideo.class);
        click(upload, R.id.btn_choose_video);
        // The button starts a chooser that wraps the real request, and that inner intent is the
        // one carrying the video type.
        Intent chooser = shadowOf(upload).getNextStartedActivity();
        assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri uri = Uri.parse("content://media/external/video/1");
        // Without a registered stream the shadow resolver has no content for this Uri, so the app
        // would have nothing to copy.
        shadowOf(upload.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(VIDEO));
        // The result is delivered against the chooser intent itself, so the activity receives it
        // as the answer to its own request.
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        Uploadplay play = next(Uploadplay.class);
        String path = (String) field(GSYVideoPlayer.class, "mUrl").get(play.findViewById(R.id.video_player));
        // The player's address is a local file path, and its size equals the clip's byte count,
        // which shows the app copied the picked stream into a file.
        assertEquals(VIDEO.length, new File(path).length());
        click(play, R.id.next_btn);
        final Uploaddata form = next(Uploaddata.class);
        // The category label stays empty until the form has loaded its first categories from the
        // server.
        waitUntil(() -> text(form, R.id.sort_set).length() > 0);  // the first stage, grade and subject
        return form;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches any view whose text contains the search string, ignoring case,
     * so the loop keeps only an exact match and returns null if there is none.
     */
    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) return view;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<String> items(Dialog dialog, int wheel) throws Exception {
        // The private list includes a blank entry at each end, as the assertions on the wheels
        // show.
        return (List<String>) field(WheelView.class, "items").get(dialog.findViewById(wheel));
    }

    /**
     * Turns a wheel to the item at this position, as a swipe that stops there does, once the lists the
     * picker is loading have come (a later reply puts the lower wheels back to their first items).
     */
    private static void spin(Dialog dialog, int wheel, int position) throws Exception {
        // Single-element arrays let the lambda keep state across its repeated checks.
        final Object[] shown = {null};
        final long[] since = {0};
        // The wait ends only after the third wheel's list object has stayed the same for more than
        // 500 ms. At the start the stored list is null and the time is 0, so the first check
        // records the current list and starts the clock. If the list is replaced at 0 ms and again
        // at 300 ms, the wait ends at about 800 ms.
        waitUntil(() -> {
            // Identity is compared rather than content, so a reply that installs an equal but new
            // list still restarts the clock.
            if (items(dialog, R.id.wheel_view_wv3) != shown[0]) {
                shown[0] = items(dialog, R.id.wheel_view_wv3);
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 500;
        });
        WheelView view = (WheelView) dialog.findViewById(wheel);
        // The offset is the position times the item height, counted from the first real item: with
        // an item height of 40, position 2 scrolls to 80 and selects the third real item, skipping
        // the blank padding.
        view.scrollTo(0, position * (Integer) field(WheelView.class, "itemHeight").get(view));
    }

    /** Opens a row's choice screen, taps a choice there and hands the result back to the form. */
    private static void choose(Activity form, int row, Class<? extends Activity> screen, int choice) throws Exception {
        click(form, row);
        Activity chooser = next(screen);
        chooser.findViewById(choice).performClick();
        // The choice screen is expected to finish itself as soon as a choice is tapped.
        assertTrue(chooser.isFinishing());
        // Robolectric does not pass a finished activity's result back on its own, so the chooser's
        // code and data are handed to the form against the intent that started it.
        shadowOf(form).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private void fill(Uploaddata form, String name) {
        type(form, R.id.upload_name, name);
        type(form, R.id.upload_key, "分数");
        type(form, R.id.upload_describe, "同分母分数相加");
    }

    /**
     * With a connected Wi-Fi network the form uploads without the mobile-data confirmation, which
     * is why the tests that call this skip that dialog.
     */
    private void useWifi() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * A new upload is appended to the table, so the last row is the newest video.
     */
    private JSONObject lastVideo() {
        return server.table("videos").get(server.table("videos").size() - 1);
    }

    @Test
    public void thePickedVideoIsPreviewedThenTheWheelsListTheServersCategories() throws Exception {
        Uploaddata form = pickVideo();
        // The default choice is the first stage, grade and subject, shown before the wheels are
        // ever opened.
        assertEquals("小学/一年级/语文", text(form, R.id.sort_set));
        click(form, R.id.sort);
        Dialog wheels = ShadowDialog.getLatestDialog();
        // More than two items means the third wheel holds real subjects and not just its two blank
        // ends.
        waitUntil(() -> items(wheels, R.id.wheel_view_wv3).size() > 2);
        assertEquals(Arrays.asList("", "小学", "初中", "高中", ""), items(wheels, R.id.wheel_view_wv));
        assertEquals(Arrays.asList("", "一年级", "六年级", ""), items(wheels, R.id.wheel_view_wv2));
        assertEquals(Arrays.asList("", "语文", "数学", ""), items(wheels, R.id.wheel_view_wv3));
    }

    @Test
    public void aCompleteFormUploadsTheVideoWhichSearchThenFinds() throws Exception {
        Uploaddata form = pickVideo();
        fill(form, "分数的加法");
        click(form, R.id.upload_start);
        clickText(ShadowDialog.getLatestDialog(), "确定");  // on the phone's network the upload is confirmed first
        Uploadvideo upload = next(Uploadvideo.class);
        waitUntil(toastShown("上传完成"));
        assertEquals("上传完成", text(upload, R.id.tv_upload_status));
        // The upload flag is cleared once the upload has finished.
        assertFalse(Const.getIsVedioUpload(upload));
        JSONObject video = lastVideo();
        assertEquals("分数的加法", video.getString("videoname"));
        // teacher01 uploads as teacher 2.
        assertEquals("2", video.getString("teacherid"));
        // The default stage, grade and subject go up as category 5 and attribute 1.
        assertEquals("5", video.getString("category"));
        assertEquals("1", video.getString("attribute"));
        // The stored copy is fetched back from the server at the returned path, and its content
        // must equal the picked bytes.
        try (InputStream stored = new URL(server.url() + video.getString("path")).openStream()) {
            assertEquals(new String(VIDEO), new String(okio.Okio.buffer(okio.Okio.source(stored)).readByteArray()));
        }

        SearchClass search = Robolectric.buildActivity(SearchClass.class).setup().get();
        type(search, R.id.et_search_content, "分数的加法");
        ((EditText) search.findViewById(R.id.et_search_content)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView results = (ListView) search.findViewById(R.id.search_result_content);
        waitUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() > 1);
        // The list has no row views until populateItems creates them, and findViewsWithText can
        // only see rows that exist.
        shadowOf(results).populateItems();
        assertNotNull(withText(results, "分数的加法"));
    }

    /** The checks of the form: a name is required, and the description stops at 70 characters. */
    @Test
    public void theFormAsksForANameAndLimitsTheDescription() throws Exception {
        useWifi();
        Uploaddata form = pickVideo();
        click(form, R.id.upload_start);
        // With no name, the form shows a toast and stays open instead of starting the upload.
        waitUntil(toastShown("请输入视频名字"));
        assertFalse(form.isFinishing());

        EditText describe = (EditText) form.findViewById(R.id.upload_describe);
        // new char[70] holds 70 NUL characters, and replacing them gives a 70-character string of
        // one character.
        describe.setText(new String(new char[70]).replace('\0', '字'));
        // The counter shows the description's current length.
        assertEquals("70", text(form, R.id.describe_text));
        describe.setSelection(70);
        describe.getText().insert(70, "多");  // typing one more
        waitUntil(toastShown("字数不能超过70"));
        // The extra character is rejected, and the text is cut back to exactly 70.
        assertEquals(70, describe.length());
    }

    /** Privacy, course type and the picked stage, grade and subject go up as their codes and ids. */
    @Test
    public void theChosenPrivacyTypeAndCategoryAreUploaded() throws Exception {
        useWifi();
        Uploaddata form = pickVideo();
        choose(form, R.id.privacy, Setprivacy.class, R.id.btn_private);
        choose(form, R.id.information, Setinformation.class, R.id.btn_jingpin);
        assertEquals("私有", text(form, R.id.privacy_set));
        assertEquals("精品课", text(form, R.id.information_set));

        click(form, R.id.sort);
        Dialog wheels = ShadowDialog.getLatestDialog();
        spin(wheels, R.id.wheel_view_wv, 1);  // 初中
        // A new stage reloads the lower wheels, so the test waits for that stage's subject list
        // before reading the grade wheel.
        waitUntil(() -> items(wheels, R.id.wheel_view_wv3).contains("英语"));
        assertEquals(Arrays.asList("", "七年级", "八年级", ""), items(wheels, R.id.wheel_view_wv2));
        spin(wheels, R.id.wheel_view_wv3, 2);  // 英语
        // The form's label follows the wheels while they turn, before the dialog's confirm button
        // is pressed.
        waitUntil(() -> text(form, R.id.sort_set).equals("初中/七年级/英语"));
        clickText(ShadowDialog.getLatestDialog(), "确定");

        fill(form, "Unit 2");
        click(form, R.id.upload_start);
        next(Uploadvideo.class);
        waitUntil(toastShown("上传完成"));
        JSONObject video = lastVideo();
        // The private choice goes up as authority 0, and the chosen course type as isnice 20.
        assertEquals("0", video.getString("authority"));
        assertEquals("20", video.getString("isnice"));
        // The chosen stage, grade and subject go up as category 7 and attribute 7.
        assertEquals("7", video.getString("category"));
        assertEquals("7", video.getString("attribute"));
    }

    /** Logging out while a video is still going up stops the upload. */
    @Test
    public void loggingOutStopsTheUpload() throws Exception {
        useWifi();
        Uploaddata form = pickVideo();
        fill(form, "分数的加法");
        synchronized (server) {  // the server answers nothing until the lock is let go
            click(form, R.id.upload_start);
            Uploadvideo upload = next(Uploadvideo.class);
            // The flag is set as soon as the upload screen opens, while the request is still
            // waiting on the server.
            assertTrue(Const.getIsVedioUpload(upload));
            // Logging out from the main page, which is still alive under the upload screen, sets
            // the stop in motion.
            click(main, R.id.rl_exit_out);
            clickText(ShadowDialog.getLatestDialog(), "确定");
            waitUntil(toastShown("已停止上传"));
            assertEquals("已停止上传", text(upload, R.id.tv_upload_status));
        }
        // The flag is checked again after the lock is released, showing that a late reply from the
        // server does not set it back.
        assertFalse(Const.getIsVedioUpload(form));
    }

    @Test
    public void theRecordCentreListsTheRecordersAndPlaysOne() throws Exception {
        // admin01 is used because this user's me tab shows the record-and-play row.
        meTab("admin01");
        click(main, R.id.rl_record_and_play);
        ActivityRecordAndPlayCenter centre = next(ActivityRecordAndPlayCenter.class);
        final ListView list = (ListView) centre.findViewById(R.id.record_and_play_mainframe_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);  // header and two recorders
        shadowOf(list).populateItems();
        assertNotNull(withText(list, "302 教室"));
        assertNotNull(withText(list, "已停用"));
        // Position 0 is the header, so position 1 is the first recorder.
        shadowOf(list).performItemClick(1);
        Transcribevideo screen = next(Transcribevideo.class);
        assertEquals("301 教室", text(screen, R.id.tv_transcribe_classroom));
        assertEquals("录播主机一", text(screen, R.id.tv_transcribe_name));
        GSYVideoPlayer player = (GSYVideoPlayer) screen.findViewById(R.id.video_player);
        // The recorder's live video plays from the server, and playback has already started when
        // the screen opens.
        assertEquals(server.url() + "/uploads/live/1.mp4", field(GSYVideoPlayer.class, "mUrl").get(player));
        assertTrue(player.isPlaying());
    }
}

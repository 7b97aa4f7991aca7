/*
 * Checks the homework screens against the server's seeded tasks, questions and records: a
 * student's grouped task list, taking the 有理数练习 test whose answers land in record 101, the result
 * dialog and the review of wrong answers, and a teacher's issued tasks, questions and per-class
 * completion. Every list is reached by logging in, tapping the study tab's homework entry and
 * handing the screen's findViewById to list, which waits for rows and lays the RecyclerView out
 * tall enough that row can reach any position. Assertions read both the screens and the records
 * table the app writes to.
 */
package com.telnovel.myapplication;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telnovel.myapplication.Activity.AnswerResultDetial;
import com.telnovel.myapplication.Activity.TeacherLookAnserDetial;
import com.telnovel.myapplication.Activity.TeacherLookAnswerStudentList;
import com.telnovel.myapplication.Activity.TeacherLookQuestionDetial;
import com.telnovel.myapplication.Activity.TestQuestionsContentStudent;
import com.telnovel.myapplication.Activity.TestQuestionsStudent;
import com.telnovel.myapplication.Activity.TestQuestionsTeacher;
import com.telnovel.myapplication.Activity.WrongOrAllResolve;
import com.telnovel.myapplication.View.AnswerResultDialog;
import com.telnovel.myapplication.View.CheckableLinearLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.IntFunction;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Homework from the study tab: a student's tasks, tests, results and reviews; a teacher's tasks and who answered. */
public class HomeworkTest extends AppTest {

    /** Logs in and taps the study tab's homework entry. */
    private <T extends Activity> T homework(String user, Class<T> screen) throws Exception {
        // Every seeded account used here has the password 123456, and the homework entry is
        // clicked on the main screen as login leaves it.
        click(login(user, "123456"), R.id.ll_homework);
        return next(screen);
    }

    /** The list once it holds rows, laid out tall enough to show them all. */
    private static RecyclerView list(IntFunction<View> root, int id) throws Exception {
        // root is the findViewById of an activity or of a view, so a list inside a fragment's
        // frame can be searched too. An empty list never passes this wait and times out, which is
        // why the no-tasks case waits for its message instead.
        waitUntil(() -> {
            RecyclerView rv = (RecyclerView) root.apply(id);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
        });
        RecyclerView rv = (RecyclerView) root.apply(id);
        // RecyclerView only binds holders for rows that fit its height; laying it out 20000 px
        // tall gives every row here a holder, so findViewHolderForAdapterPosition does not return
        // null.
        rv.measure(makeMeasureSpec(1000, EXACTLY), makeMeasureSpec(20000, EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        return rv;
    }

    /** The task list that user's homework entry opens. */
    private RecyclerView tasks(String user, Class<? extends Activity> screen) throws Exception {
        return list(homework(user, screen)::findViewById, R.id.recycler_view);
    }

    /** Taps a view of a row and opens the screen it starts. */
    private static <T extends Activity> T open(RecyclerView list, int position, int id, Class<T> screen) throws Exception {
        assertTrue(row(list, position).findViewById(id).performClick());
        return next(screen);
    }

    private static View row(RecyclerView list, int position) {
        // Holders come from the last layout: after the adapter changes, call list again first or
        // this may return a stale row or throw NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static boolean checked(View option) {
        return ((CheckableLinearLayout) option).isChecked();
    }

    /** Whether that option of the row shows that colour (red: a wrong pick; color_d8eeeb: the answer). */
    private static boolean marked(View row, int option, int color) {
        View view = row.findViewById(option);
        // A background that is not a ColorDrawable throws ClassCastException here rather than
        // returning false.
        return ((ColorDrawable) view.getBackground()).getColor() == view.getResources().getColor(color);
    }

    private JSONObject record(int trid) {
        for (JSONObject r : server.table("records")) {
            // optInt gives 0 where a record has no trid, so such rows never match a positive id.
            if (r.optInt("trid") == trid) return r;
        }
        throw new AssertionError("no record " + trid);
    }

    /** Opens student01's to-do task 有理数练习 (record 101) and waits for its first question. */
    private TestQuestionsContentStudent startTest() throws Exception {
        RecyclerView tasks = tasks("student01", TestQuestionsStudent.class);
        // Row 0 is the first to-do task and tv_wock_status is its action text; the wait ends once
        // the first question has loaded and is shown.
        TestQuestionsContentStudent test = open(tasks, 0, R.id.tv_wock_status, TestQuestionsContentStudent.class);
        waitUntil(() -> test.findViewById(R.id.rl_question_content).getVisibility() == View.VISIBLE);
        return test;
    }

    /** Chooses the options and submits; the screen takes one submit per 2 s of real time. */
    private static void answer(Activity test, int... options) throws Exception {
        for (int option : options) click(test, option);
        // The extra 100 ms is margin over the 2 s gap; advancing the looper's clock does not count
        // as real time, so only sleeping clears it.
        Thread.sleep(2100);
        click(test, R.id.tv_submit);
    }

    @Test
    public void studentSeesTasksGrouped() throws Exception {
        RecyclerView tasks = tasks("student01", TestQuestionsStudent.class);
        // Rows come grouped as to-do, approved and expired, each checked as status, title, then
        // the action or score text.
        assertEquals(4, tasks.getAdapter().getItemCount());
        String[][] shown = {{"待完成", "有理数练习", "去作答"}, {"待完成", "课外阅读（网页作答）", "去作答"},
                {"已审批", "《春》课后练习", "100分"}, {"已过期", "数学周测", "已过期"}};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i][0], text(row(tasks, i).findViewById(R.id.tv_status)));
            assertEquals(shown[i][1], text(row(tasks, i).findViewById(R.id.tv_test_questions_title)));
            assertEquals(shown[i][2], text(row(tasks, i).findViewById(R.id.tv_wock_status)));
        }
        // The web task's status block is hidden entirely.
        assertEquals(View.GONE, row(tasks, 1).findViewById(R.id.rl_status).getVisibility());
        assertEquals("李老师", text(row(tasks, 0).findViewById(R.id.tv_techer_name)));
        assertEquals("3", text(row(tasks, 0).findViewById(R.id.tv_test_questions_count)));
    }

    @Test
    public void studentTakesATestAndReviewsTheWrongAnswers() throws Exception {
        TestQuestionsContentStudent test = startTest();
        assertEquals("-3 的相反数是？", text(test.findViewById(R.id.tv_questions_title)));
        assertEquals("有理数练习(40分)", text(test.findViewById(R.id.tv_title_and_score)));
        click(test, R.id.cll_answer_b);                        // right
        // The first submit needs no sleep; answer waits 2 s only before later ones.
        click(test, R.id.tv_submit);
        // The counter reaching 2 shows the next question is on screen before more options are
        // clicked.
        waitUntil(() -> "2".equals(text(test.findViewById(R.id.tv_current_count))));
        answer(test, R.id.cll_answer_b, R.id.cll_answer_c);    // A and C are right: wrong
        waitUntil(() -> "3".equals(text(test.findViewById(R.id.tv_current_count))));
        answer(test, R.id.cll_answer_g);                       // right
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AnswerResultDialog);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("总分：40分", text(result.findViewById(R.id.tv_test_full_score)));
        // Handing in early scores 10 for question 1 alone, so question 3 is also worth 10 and the
        // wrong multiple choice carries the other 20: 10 + 0 + 10 = 20 of 40.
        assertEquals("得分：20分", text(result.findViewById(R.id.tv_test_result_score)));
        // The record is saved on another thread; answer_status turns from "0" to "1" once it
        // lands.
        waitUntil(() -> "1".equals(record(101).optString("answer_status")));
        assertEquals(20, record(101).getInt("score"));
        assertFalse(record(101).getString("start_time").isEmpty());
        // Answers are keyed by question number, and user_answer keeps the picks as a JSON array of
        // letters.
        assertEquals("[\"B\",\"C\"]", record(101).getJSONObject("answers").getJSONObject("2").getJSONArray("user_answer").toString());

        assertTrue(result.findViewById(R.id.btn_wrong_resolve).performClick());
        WrongOrAllResolve review = next(WrongOrAllResolve.class);
        RecyclerView wrong = list(review::findViewById, R.id.recycler_view);
        // The review lists only the wrong question; its wrong pick B shows red and the correct A
        // shows the answer colour.
        assertEquals(1, wrong.getAdapter().getItemCount());
        assertEquals("下列各数中，哪些是负数？", text(row(wrong, 0).findViewById(R.id.tv_questions_title)));
        assertTrue(marked(row(wrong, 0), R.id.cll_answer_b, R.color.red) && marked(row(wrong, 0), R.id.cll_answer_a, R.color.color_d8eeeb));
        assertEquals("错题解析", text(review.findViewById(R.id.tv_wrong_title)));
        assertEquals("有理数练习(40分)", text(review.findViewById(R.id.tv_title_and_score)));
        // Opening the review closes the test screen.
        assertTrue(test.isFinishing());
    }

    @Test
    public void optionsFollowTheQuestionType() throws Exception {
        TestQuestionsContentStudent test = startTest();
        // Submitting with nothing chosen shows a toast and leaves the counter at 1.
        click(test, R.id.tv_submit);
        waitUntil(toastShown("未选择选项，无法提交"));
        assertEquals("1", text(test.findViewById(R.id.tv_current_count)));
        click(test, R.id.cll_answer_a);                        // single choice: the later one stays
        click(test, R.id.cll_answer_b);
        assertFalse(checked(test.findViewById(R.id.cll_answer_a)));
        assertTrue(checked(test.findViewById(R.id.cll_answer_b)));
        // With no options given, answer only waits and submits the B already chosen.
        answer(test);
        waitUntil(() -> "2".equals(text(test.findViewById(R.id.tv_current_count))));
        // Choices do not carry over: the new question starts with B unchecked.
        assertFalse(checked(test.findViewById(R.id.cll_answer_b)));
        click(test, R.id.cll_answer_a);                        // multiple choice: both stay
        click(test, R.id.cll_answer_c);
        assertTrue(checked(test.findViewById(R.id.cll_answer_a)) && checked(test.findViewById(R.id.cll_answer_c)));
        // Answering question by question leaves the record unsubmitted, answer_status still "0".
        assertEquals("0", record(101).optString("answer_status"));
    }

    @Test
    public void handingInEarlySavesTheUnansweredAsWrong() throws Exception {
        TestQuestionsContentStudent test = startTest();
        click(test, R.id.cll_answer_b);
        click(test, R.id.tv_submit);
        waitUntil(() -> "2".equals(text(test.findViewById(R.id.tv_current_count))));
        // Leaving asks for confirmation; confirming hands the test in with one question answered.
        click(test, R.id.ib_back);
        clickText(ShadowDialog.getLatestDialog(), "确定");
        waitUntil(() -> "1".equals(record(101).optString("answer_status")));
        // Only question 1 was right, so the score is its 10 points.
        assertEquals(10, record(101).getInt("score"));
        // Question 3 was never reached and is saved with an empty user_answer.
        assertEquals(0, record(101).getJSONObject("answers").getJSONObject("3").getJSONArray("user_answer").length());
        assertTrue(test.isFinishing());
    }

    @Test
    public void timeRunningOutHandsTheTestIn() throws Exception {
        // Row 0 of tasks is 有理数练习 and t_length counts minutes, so 1 gives a 60 s limit.
        server.table("tasks").get(0).put("t_length", 1);       // one minute for 有理数练习
        TestQuestionsContentStudent test = startTest();
        // Sixty one-second steps of the looper clock use up the limit without real waiting; the
        // result dialog must be up by then, reporting 00:01:00.
        for (int second = 0; second < 60; second++) {
            shadowOf(test.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof AnswerResultDialog);
        assertEquals("用时：00:01:00", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_test_time)));
        waitUntil(() -> "1".equals(record(101).optString("answer_status")));
        // Nothing was answered, so the handed-in score is 0.
        assertEquals(0, record(101).getInt("score"));
    }

    @Test
    public void gradedTaskShowsTheStudentsAnswers() throws Exception {
        RecyclerView tasks = tasks("student01", TestQuestionsStudent.class);
        // Row 2 is the approved task; its score text opens the student's graded answers.
        AnswerResultDetial detail = open(tasks, 2, R.id.tv_wock_status, AnswerResultDetial.class);
        RecyclerView questions = list(detail::findViewById, R.id.recycler_view);
        assertEquals("《春》课后练习(100分)", text(detail.findViewById(R.id.tv_title_and_score)));
        assertEquals(2, questions.getAdapter().getItemCount());
        View second = row(questions, 1);
        // The second question shows the picks A, B and D checked and C not, beside the key ABD.
        assertTrue(checked(second.findViewById(R.id.cll_answer_a)) && checked(second.findViewById(R.id.cll_answer_b)) && checked(second.findViewById(R.id.cll_answer_d)));
        assertFalse(checked(second.findViewById(R.id.cll_answer_c)));
        assertEquals("ABD。", text(second.findViewById(R.id.tv_crect_option)));
    }

    @Test
    public void tasksToDoOnTheWebStayOnTheList() throws Exception {
        RecyclerView tasks = tasks("student01", TestQuestionsStudent.class);
        // Row 1 is the web-only task; the tap is answered with a toast.
        assertTrue(row(tasks, 1).findViewById(R.id.tv_wock_status).performClick());
        waitUntil(toastShown("该作业需要到网页端作答"));
        // teacher02's second issued task is web-only too, with its own toast.
        RecyclerView issued = tasks("teacher02", TestQuestionsTeacher.class);
        assertTrue(row(issued, 1).findViewById(R.id.tv_test_questions_title).performClick());
        waitUntil(toastShown("该作业需要到网页端查看"));
    }

    @Test
    public void noTasksIsSaid() throws Exception {
        // parent01 has no tasks, so list would time out; the test waits for the empty message
        // instead.
        TestQuestionsStudent tasks = homework("parent01", TestQuestionsStudent.class);
        waitUntil(() -> tasks.findViewById(R.id.rl_no_message_data).getVisibility() == View.VISIBLE);
        assertEquals("没有作业", text(tasks.findViewById(R.id.tv_no_network_message)));
    }

    @Test
    public void teacherSeesIssuedTasks() throws Exception {
        // teacher01 issued two tasks; the action text opens who answered, the title opens the
        // questions.
        RecyclerView issued = tasks("teacher01", TestQuestionsTeacher.class);
        assertEquals(2, issued.getAdapter().getItemCount());
        assertEquals("进行中", text(row(issued, 0).findViewById(R.id.tv_status)));
        assertEquals("有理数练习", text(row(issued, 0).findViewById(R.id.tv_test_questions_title)));
        assertEquals("作答情况", text(row(issued, 0).findViewById(R.id.tv_wock_status)));
        assertEquals("已过期", text(row(issued, 1).findViewById(R.id.tv_status)));
        assertEquals("数学周测", text(row(issued, 1).findViewById(R.id.tv_test_questions_title)));
    }

    @Test
    public void teacherSeesATasksQuestions() throws Exception {
        RecyclerView issued = tasks("teacher01", TestQuestionsTeacher.class);
        // Tapping the title, not the action text, opens the task's questions with the answer key.
        TeacherLookQuestionDetial detail = open(issued, 0, R.id.tv_test_questions_title, TeacherLookQuestionDetial.class);
        RecyclerView questions = list(detail::findViewById, R.id.recycler_view);
        assertEquals("有理数练习(40分)", text(detail.findViewById(R.id.tv_title_and_score)));
        assertEquals(3, questions.getAdapter().getItemCount());
        // Question 2's key is A and C.
        assertEquals("AC。", text(row(questions, 1).findViewById(R.id.tv_crect_option)));
    }

    @Test
    public void teacherSeesWhoCompletedInEachClass() throws Exception {
        RecyclerView issued = tasks("teacher01", TestQuestionsTeacher.class);
        TeacherLookAnswerStudentList answers = open(issued, 0, R.id.tv_wock_status, TeacherLookAnswerStudentList.class);
        // One row per class; the student list for the chosen class sits in main_frame_layout and
        // starts on those who completed.
        RecyclerView classes = list(answers::findViewById, R.id.recycler_view_category);
        assertEquals("七年级1班", text(row(classes, 0).findViewById(R.id.tv_category_name)));
        assertEquals("七年级2班", text(row(classes, 1).findViewById(R.id.tv_category_name)));
        View frame = answers.findViewById(R.id.main_frame_layout);
        // Searching inside the frame keeps it from matching another recycler_view of the screen.
        RecyclerView done = list(frame::findViewById, R.id.recycler_view);
        assertEquals(1, done.getAdapter().getItemCount());
        assertEquals("小红", text(row(done, 0).findViewById(R.id.tv_name)));
        assertEquals("30", text(row(done, 0).findViewById(R.id.tv_score)));

        click(answers, R.id.ll_uncomplete);
        // Switching to the uncompleted students replaces the list in the frame; idle runs the
        // change and list is called again for the new rows.
        shadowOf(answers.getMainLooper()).idle();
        RecyclerView notDone = list(frame::findViewById, R.id.recycler_view);
        assertEquals("小明", text(row(notDone, 0).findViewById(R.id.tv_name)));

        // The second class has no completed students, so the frame shows its no-data view.
        assertTrue(row(classes, 1).findViewById(R.id.rl_bg).performClick());
        shadowOf(answers.getMainLooper()).idle();
        assertEquals(View.VISIBLE, frame.findViewById(R.id.rl_no_data).getVisibility());
        click(answers, R.id.ll_uncomplete);
        shadowOf(answers.getMainLooper()).idle();
        assertEquals("小刚", text(row(list(frame::findViewById, R.id.recycler_view), 0).findViewById(R.id.tv_name)));
    }

    @Test
    public void teacherSeesOneStudentsAnswers() throws Exception {
        RecyclerView issued = tasks("teacher01", TestQuestionsTeacher.class);
        TeacherLookAnswerStudentList answers = open(issued, 0, R.id.tv_wock_status, TeacherLookAnswerStudentList.class);
        // The completed list starts on 小红, whose row opens her answers.
        RecyclerView done = list(answers.findViewById(R.id.main_frame_layout)::findViewById, R.id.recycler_view);
        TeacherLookAnserDetial student = open(done, 0, R.id.rl_item, TeacherLookAnserDetial.class);
        RecyclerView questions = list(student::findViewById, R.id.recycler_view);
        assertEquals("小红", text(student.findViewById(R.id.tv_student_name)));
        assertEquals("30分", text(student.findViewById(R.id.tv_score)));
        assertEquals("有理数练习(40分)", text(student.findViewById(R.id.tv_title_and_score)));
        assertTrue(checked(row(questions, 0).findViewById(R.id.cll_answer_b)));
        // 小红 picked B and C for A and C
        assertTrue(marked(row(questions, 1), R.id.cll_answer_b, R.color.red) && marked(row(questions, 1), R.id.cll_answer_a, R.color.color_d8eeeb));
    }

    @Test
    public void leavingATestThatDidNotLoadClosesIt() throws Exception {
        RecyclerView tasks = tasks("student01", TestQuestionsStudent.class);
        // Stopping the server after the list has loaded makes the test's question request fail.
        server.stop();
        assertTrue(row(tasks, 0).findViewById(R.id.tv_wock_status).performClick());
        ActivityController<TestQuestionsContentStudent> test = nextController(TestQuestionsContentStudent.class);
        // The failed load leaves the no-data view shown, and back still asks for confirmation.
        waitUntil(() -> test.get().findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        click(test.get(), R.id.ib_back);
        clickText(ShadowDialog.getLatestDialog(), "确定");
        assertTrue(test.get().isFinishing());
        // destroy runs the rest of the lifecycle for the screen built by nextController.
        test.destroy();
    }

    @Test
    public void aTestOpensWhenAQuestionHasNoAnswerKey() throws Exception {
        // Question 3 loses its answer key; the test still opens on its first question.
        server.row("questions", "id", 3).put("answer", "");
        assertEquals("-3 的相反数是？", text(startTest().findViewById(R.id.tv_questions_title)));
    }

    @Test
    public void everyStudentWhoCompletedIsListed() throws Exception {
        // Seven more class-1 students with completed records for task 1 join 小红, giving eight rows
        // at positions 0 to 7.
        for (int i = 0; i < 7; i++) {
            server.table("users").add(new JSONObject().put("id", 200 + i).put("username", "学生" + i).put("class_id", 1));
            server.table("records").add(new JSONObject().put("trid", 200 + i).put("task_id", 1).put("user_id", 200 + i)
                    .put("answer_status", "1").put("score", 40).put("start_time", "2025-09-03 19:00:00"));
        }
        RecyclerView issued = tasks("teacher01", TestQuestionsTeacher.class);
        TeacherLookAnswerStudentList answers = open(issued, 0, R.id.tv_wock_status, TeacherLookAnswerStudentList.class);
        RecyclerView done = list(answers.findViewById(R.id.main_frame_layout)::findViewById, R.id.recycler_view);
        // Position 7, the last added (学生6), needs the 20000 px layout from list to have a holder.
        assertEquals("学生6", text(row(done, 7).findViewById(R.id.tv_name)));
    }
}

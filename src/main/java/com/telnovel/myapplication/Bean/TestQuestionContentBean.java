/*
 * Carries one question being answered, together with the answers the student selected, and travels
 * to the explanation page as an element of a Parcelable list. Six strings and three string lists
 * are written in a fixed order and read back in the same order by the Parcel constructor, so both
 * sides must change together. getOptionSize is the only computed value, and it protects layout
 * code against a missing option list.
 */
package com.telnovel.myapplication.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 学生答题时的一道试题（get_test_data），连同学生选的答案；以 Parcelable 列表传给解析页面。
 */
public class TestQuestionContentBean implements Parcelable {
    private String id;
    private String content;
    private String score;
    private String sum_score;
    private String resolve;
    private String question_type;
    private List<String> optionList;
    private List<String> answerList;
    private List<String> user_answer_list;

    public TestQuestionContentBean() {
    }

    /**
     * Mirrors writeToParcel field for field; a mismatch would, for example, put the score into
     * content and shift every field after it.
     */
    protected TestQuestionContentBean(Parcel in) {
        id = in.readString();
        content = in.readString();
        score = in.readString();
        sum_score = in.readString();
        resolve = in.readString();
        question_type = in.readString();
        // createStringArrayList returns a new list, or null if null was written, so these fields
        // can still be null after the round trip.
        optionList = in.createStringArrayList();
        answerList = in.createStringArrayList();
        user_answer_list = in.createStringArrayList();
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to size typed arrays; both methods
     * simply forward.
     */
    public static final Creator<TestQuestionContentBean> CREATOR = new Creator<TestQuestionContentBean>() {
        @Override
        public TestQuestionContentBean createFromParcel(Parcel in) {
            return new TestQuestionContentBean(in);
        }

        @Override
        public TestQuestionContentBean[] newArray(int size) {
            return new TestQuestionContentBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: id, content, score, sum_score, resolve, question_type,
        // then the options, the correct answers and the student's answers.
        dest.writeString(id);
        dest.writeString(content);
        dest.writeString(score);
        dest.writeString(sum_score);
        dest.writeString(resolve);
        dest.writeString(question_type);
        // writeStringList accepts null and records it as such, which is why the reading side can
        // get null back.
        dest.writeStringList(optionList);
        dest.writeStringList(answerList);
        dest.writeStringList(user_answer_list);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSum_score() {
        return sum_score;
    }

    public void setSum_score(String sum_score) {
        this.sum_score = sum_score;
    }

    public String getResolve() {
        return resolve;
    }

    public void setResolve(String resolve) {
        this.resolve = resolve;
    }

    public String getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }

    public List<String> getOptionList() {
        return optionList;
    }

    /**
     * The setters keep the caller's list object, so later changes to that list are visible here
     * and in anything parceled afterward.
     */
    public void setOptionList(List<String> optionList) {
        this.optionList = optionList;
    }

    /**
     * 选项个数，决定显示 A 到 G 中的几行
     */
    public int getOptionSize() {
        // A null list gives 0, so no option rows are shown; a list of three options gives 3.
        return optionList == null ? 0 : optionList.size();
    }

    public List<String> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<String> answerList) {
        this.answerList = answerList;
    }

    public List<String> getUser_answer_list() {
        return user_answer_list;
    }

    public void setUser_answer_list(List<String> user_answer_list) {
        this.user_answer_list = user_answer_list;
    }
}

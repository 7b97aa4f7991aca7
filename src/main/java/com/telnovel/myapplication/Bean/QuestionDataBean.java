/*
 * Models one graded question as it is shown when an answer sheet is reviewed: the question text,
 * its options, the correct answers, the student's answers and the scores. The three string lists
 * are independent and may differ in length. Only getOptionSize does any work, turning a missing
 * option list into zero so layout code need not check for null.
 */
package com.telnovel.myapplication.Bean;

import java.util.List;

/**
 * 作答详情里的一道试题（get_test_data），带学生的答案和得分，供结果页和老师查看页使用。
 */
public class QuestionDataBean {
    private String sum_score;
    private String single_question_score;
    private String resolve;
    private String content;
    private String question_type;
    private String difficulty;
    /**
     * Options, correct answers and the student's answers are separate lists of strings. Each
     * setter keeps the caller's list object, so later changes to that list show up here.
     */
    private List<String> optionList;
    private List<String> answerList;
    private List<String> user_answer_list;
    private String user_score;
    private String teacher_comment;

    /**
     * Both score fields are text and are stored as given, so totals or comparisons need parsing by
     * the caller.
     */
    public String getSum_score() {
        return sum_score;
    }

    public void setSum_score(String sum_score) {
        this.sum_score = sum_score;
    }

    public String getSingle_question_score() {
        return single_question_score;
    }

    public void setSingle_question_score(String single_question_score) {
        this.single_question_score = single_question_score;
    }

    public String getResolve() {
        return resolve;
    }

    public void setResolve(String resolve) {
        this.resolve = resolve;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(String question_type) {
        this.question_type = question_type;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public List<String> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<String> optionList) {
        this.optionList = optionList;
    }

    /**
     * 选项个数，决定显示几行选项
     */
    public int getOptionSize() {
        // A null list yields 0 instead of throwing, so no option rows are shown; a list holding
        // three options gives 3.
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

    public void setUser_score(String user_score) {
        this.user_score = user_score;
    }

    public void setTeacher_comment(String teacher_comment) {
        this.teacher_comment = teacher_comment;
    }
}

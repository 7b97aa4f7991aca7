/*
 * Represents one entry of the student's homework list and is serialized whole into an Intent extra
 * for the answering and result pages. All values are strings stored exactly as set, with no
 * parsing or checks. allStatus is separate from the task's own _status: it places the entry in a
 * group of the list rather than describing the task itself.
 */
package com.telnovel.myapplication.Bean;

import java.io.Serializable;

/**
 * 学生的作业列表条目（get_homework_data），随 Intent 传给答题和结果页面。
 */
public class HomeworkDatasBean implements Serializable {
    private String user_name;
    private String trid;
    private String task_id;
    private String name;
    private String type;
    private String end_time;
    private String update_time;
    private String _status;
    private String get_score;
    private String is_do;
    private String number;
    private String answer_status;
    // 列表分组：待完成 / 已审批 / 已过期
    private String allStatus;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getTrid() {
        return trid;
    }

    public void setTrid(String trid) {
        this.trid = trid;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * The accessors keep the field's leading underscore, giving get_status and set_status, so
     * callers have to use exactly these names rather than getStatus.
     */
    public String get_status() {
        return _status;
    }

    public void set_status(String _status) {
        this._status = _status;
    }

    /**
     * The score is text, so comparing or adding scores needs the caller to parse it first; an
     * unset score is null, not zero.
     */
    public String getGet_score() {
        return get_score;
    }

    public void setGet_score(String get_score) {
        this.get_score = get_score;
    }

    public String getIs_do() {
        return is_do;
    }

    public void setIs_do(String is_do) {
        this.is_do = is_do;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAnswer_status() {
        return answer_status;
    }

    public void setAnswer_status(String answer_status) {
        this.answer_status = answer_status;
    }

    /**
     * Null until something assigns a group, so code that sorts the list into sections must set it
     * on every entry first.
     */
    public String getAllStatus() {
        return allStatus;
    }

    public void setAllStatus(String allStatus) {
        this.allStatus = allStatus;
    }
}

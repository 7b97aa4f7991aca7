/*
 * Represents one task the teacher has issued and is serialized whole into an Intent extra for the
 * answer-status and question pages. Fields are plain strings stored as set, with no checks.
 * allStatus is filled in when the list is grouped and is kept apart from the task's own _status
 * value.
 */
package com.telnovel.myapplication.Bean;

import java.io.Serializable;

/**
 * 老师布置的作业列表条目（get_issue_task_data），随 Intent 传给作答情况和试题页面。
 */
public class TeacherHomeworkDatasBean implements Serializable {
    /**
     * record_id and task_id are separate values; a page that needs the issued record reads
     * record_id, not task_id.
     */
    private String record_id;
    private String task_id;
    private String task_name;
    private String end_time;
    private String _status;
    private String is_do;
    private String category_id;
    private String category_name;
    private String username;
    private String type;
    private String number;
    // 列表分组：进行中 / 已过期 / 已结束
    private String allStatus;

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    /**
     * The accessors keep the leading underscore, giving get_status and set_status, so callers must
     * use exactly these names.
     */
    public String get_status() {
        return _status;
    }

    public void set_status(String _status) {
        this._status = _status;
    }

    public String getIs_do() {
        return is_do;
    }

    public void setIs_do(String is_do) {
        this.is_do = is_do;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Text, so code that shows or compares it as a count must parse it first.
     */
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAllStatus() {
        return allStatus;
    }

    public void setAllStatus(String allStatus) {
        this.allStatus = allStatus;
    }
}

/*
 * View contract for student answer lists: setResult delivers the parsed beans, and
 * onLoadDataFailed signals that the load did not succeed.
 */
package com.telnovel.myapplication.InterfaceSome;

import com.telnovel.myapplication.Bean.TeacherLookAnswerStudentListBean;

import java.util.ArrayList;

public interface ITeacherLookStudentListResultView {
    void setResult(ArrayList<TeacherLookAnswerStudentListBean> list);
    void onLoadDataFailed();
}

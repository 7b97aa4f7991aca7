/*
 * View contract that receives the list of CompleteBean entries nested in a student list bean.
 */
package com.telnovel.myapplication.InterfaceSome;

import com.telnovel.myapplication.Bean.TeacherLookAnswerStudentListBean;

import java.util.List;

public interface TeacherLookAnswerDetialResultView {
    void setResult(List<TeacherLookAnswerStudentListBean.CompleteBean> list);
}

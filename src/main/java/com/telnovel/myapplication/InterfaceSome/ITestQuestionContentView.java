/*
 * Callback that delivers a list of test question content beans together with a message string.
 */
package com.telnovel.myapplication.InterfaceSome;

import com.telnovel.myapplication.Bean.TestQuestionContentBean;

import java.util.List;

public interface ITestQuestionContentView {
    void setResultDatas(List<TestQuestionContentBean> list,String msg);
}

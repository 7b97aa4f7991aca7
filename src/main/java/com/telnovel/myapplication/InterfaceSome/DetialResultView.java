/*
 * Callback through which a caller receives a list of question data beans.
 */
package com.telnovel.myapplication.InterfaceSome;

import com.telnovel.myapplication.Bean.QuestionDataBean;

import java.util.List;

public interface DetialResultView {
    void setDetialResult(List<QuestionDataBean> list);
}

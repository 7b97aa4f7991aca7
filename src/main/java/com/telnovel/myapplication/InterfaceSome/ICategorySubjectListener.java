/*
 * Callback that delivers a list of subject strings to its listener.
 */
package com.telnovel.myapplication.InterfaceSome;

import java.util.List;

public interface ICategorySubjectListener {
    void onSubjectResult(List<String> subjectList);
}

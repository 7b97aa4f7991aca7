/*
 * Callback that delivers a list of grade strings to its listener.
 */
package com.telnovel.myapplication.InterfaceSome;

import java.util.List;

public interface ICategoryListener {
    void onGradeResult(List<String> gradeList);
}

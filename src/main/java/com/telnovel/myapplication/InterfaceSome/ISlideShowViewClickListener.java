/*
 * Click callback that reports the index of the slide currently shown.
 */
package com.telnovel.myapplication.InterfaceSome;

public interface ISlideShowViewClickListener {
    void onClick(int currentIndex);
}

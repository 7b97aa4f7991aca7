/*
 * Callback that passes an int number of seconds to its listener.
 */
package com.telnovel.myapplication.InterfaceSome;

public interface ITimeUtilsListener {
    void getTime(int second);
}

/*
 * Single no-argument callback, onResult, that signals a result without carrying data.
 */
package com.telnovel.myapplication.InterfaceSome;

public interface IRequestContentResultListener {
    void onResult();
}

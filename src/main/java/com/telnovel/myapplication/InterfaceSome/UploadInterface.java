/*
 * Callback that receives a single result string through onReceiver.
 */
package com.telnovel.myapplication.InterfaceSome;

public interface UploadInterface {
    void onReceiver(String result);
}

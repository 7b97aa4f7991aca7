// Stand-in for the Umeng social share SDK (com.umeng.socialize.Config), which no package registry
// serves. Sharing and sign-in are outside services, so this is a plain stand-in: it keeps what it is
// given and lets the app's code run.
package com.umeng.socialize;

/**
 * Global switches of the share SDK. DEBUG turns the SDK's debug log on.
 */
public class Config {

    public static boolean DEBUG = false;
}

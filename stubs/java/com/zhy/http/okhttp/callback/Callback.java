// Stand-in for hongyangAndroid okhttputils (com.zhy.http.okhttp.callback.Callback), which no package
// registry serves: the callback of a request, as the app extends it.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * parseNetworkResponse runs on the network thread; the other methods run on the main thread.
 */
public abstract class Callback<T> {

    /**
     * Upload progress, from 0 to 1; 1 only once the whole body is sent.
     */
    public void inProgress(float progress) {
    }

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}

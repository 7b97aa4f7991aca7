// Stand-in for hongyangAndroid okhttputils (com.zhy.http.okhttp.request.RequestCall), which no package
// registry serves. A small working replacement: sends a built request on okhttp3 and reports upload
// progress and the result to a Callback on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * One request ready to send.
 */
public class RequestCall {

    private final Request mRequest;

    public RequestCall(Request request) {
        mRequest = request;
    }

    /**
     * Sends the request in the background. The callback gets the progress of the body, then the
     * parsed reply, or onError when the request fails, is cancelled or answers with an error code.
     */
    public <T> void execute(final Callback<T> callback) {
        // A null callback is not swapped for a do-nothing one as in the library; here it ends in a
        // NullPointerException on the main thread.
        final Handler delivery = OkHttpUtils.getInstance().getDelivery();
        Request request = mRequest.newBuilder()
                .method(mRequest.method(), new CountingRequestBody(mRequest.body(), callback, delivery))
                .build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(delivery, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendError(delivery, callback, call, new IOException("Canceled"));
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendError(delivery, callback, call,
                                new IOException("request failed, response code is " + response.code()));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response);
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    sendError(delivery, callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendError(Handler delivery, final Callback callback, final Call call,
                                  final Exception e) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
            }
        });
    }

    /**
     * Passes the body through and reports each whole percent sent to the callback.
     */
    private static class CountingRequestBody extends RequestBody {

        private final RequestBody mDelegate;
        private final Callback mCallback;
        private final Handler mDelivery;

        CountingRequestBody(RequestBody delegate, Callback callback, Handler delivery) {
            mDelegate = delegate;
            mCallback = callback;
            mDelivery = delivery;
        }

        @Override
        public MediaType contentType() {
            return mDelegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mDelegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
                private long mWritten;
                private int mPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    mWritten += byteCount;
                    if (total <= 0) {
                        return;
                    }
                    // Below the end the value stays under 1, which float rounding alone could reach.
                    final float progress = mWritten >= total ? 1f
                            : Math.min((float) mWritten / total, 0.9999f);
                    // Posts only when the whole percent changes: 10,000 of 1,000,000 bytes gives
                    // 1, posted once however many writes that takes, while the library's counting
                    // body reports every write.
                    int percent = (int) (progress * 100);
                    if (percent != mPercent) {
                        mPercent = percent;
                        mDelivery.post(new Runnable() {
                            @Override
                            public void run() {
                                mCallback.inProgress(progress);
                            }
                        });
                    }
                }
            });
            mDelegate.writeTo(countingSink);
            countingSink.flush();
        }
    }
}

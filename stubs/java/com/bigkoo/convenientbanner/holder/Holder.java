// Stand-in for Bigkoo Android-ConvenientBanner (com.bigkoo.convenientbanner.holder.Holder), which no
// package registry serves: the page holder interface, as the app implements it.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * Makes the view of one banner page and fills it with that page's data.
 */
public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}

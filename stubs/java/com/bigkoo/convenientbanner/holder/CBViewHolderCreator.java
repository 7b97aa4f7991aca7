// Stand-in for Bigkoo Android-ConvenientBanner (com.bigkoo.convenientbanner.holder.CBViewHolderCreator),
// which no package registry serves: the factory of page holders, as the app implements it.
package com.bigkoo.convenientbanner.holder;

/**
 * Makes a new holder for each banner page.
 */
public interface CBViewHolderCreator<T> {

    Holder<T> createHolder();
}

/*
 * Declares a Fragment base whose subclasses must start and stop their animation.
 */
package com.telnovel.myapplication.Fragment;

import android.support.v4.app.Fragment;

public abstract class LauncherBaseFragment extends Fragment {

    public abstract void startAnimation();

    public abstract void stopAnimation();

}

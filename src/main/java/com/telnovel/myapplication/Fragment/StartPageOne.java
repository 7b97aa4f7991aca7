/*
 * Shows the first launcher page, bringing a text image in from the top and an icon in from the
 * bottom. onCreateView looks up both images and starts the animation itself, so the page animates
 * as soon as its view is built.
 */
package com.telnovel.myapplication.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.LogUtils;

public class StartPageOne extends LauncherBaseFragment {
    Context context;
    ImageView ivText1,ivIcon1;
    Animation text1AnimationOutToTop,text1AnimationInFromTop;
    Animation text1AnimationOutToButtom,text1AnimationInFromButtom;
    private ImageView mUrserIcon;

    public StartPageOne() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.star_fragment_one, container, false);
        LogUtils.d("SDFSDFwrwrwerwq", "这是家长频道Fragment........................");
        context=getActivity();
        ivText1= (ImageView) view.findViewById(R.id.iv_text1);
        ivIcon1= (ImageView) view.findViewById(R.id.iv_icon1);
        // Called only after both images are found, because startAnimation uses them; the page
        // plays without waiting for any outside call.
        startAnimation();
        return view;
    }
    @Override
    public void startAnimation() {
        LogUtils.d("SDFSDFwrwrwerwq22", "开始动画：");
         // Animations are reloaded on every call, so each run gets fresh instances instead of
         // reusing ones that already finished.
         text1AnimationOutToTop = AnimationUtils.loadAnimation(context, R.anim.pic_out_to_top);
         text1AnimationOutToButtom = AnimationUtils.loadAnimation(context, R.anim.pic_out_to_buttom);
         text1AnimationInFromButtom = AnimationUtils.loadAnimation(context, R.anim.in_from_buttom_alpha_traslate);
         text1AnimationInFromTop = AnimationUtils.loadAnimation(context, R.anim.in_from_top_alpha_traslate);
        ivText1.startAnimation(text1AnimationInFromTop);
        ivIcon1.startAnimation(text1AnimationInFromButtom);
    }

    @Override
    public void stopAnimation() {

    }
}

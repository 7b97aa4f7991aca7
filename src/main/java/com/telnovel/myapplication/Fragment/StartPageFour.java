/*
 * Shows a launcher page where a globe and a text image animate in, then the globe spins while a
 * running figure appears, and a button leads to the login screen. onCreateView loads every
 * animation and looks up every view into fields, so startAnimation and stopAnimation depend on it
 * having run first. startAnimation chains the two stages through a listener on the globe's first
 * animation, and stopAnimation hides the figure again.
 */
package com.telnovel.myapplication.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.telnovel.myapplication.Login;
import com.telnovel.myapplication.R;

public class StartPageFour extends LauncherBaseFragment {
    Context context;
    Animation alphaAndScaleAnimation;
    Animation rotateAnimation;
    Animation rocketAnimationPeople;
    Animation textAnimation;
    ImageView earthBtn;
    ImageView ivPeopleRun,ivText2;
    Button btnLogin;
    private ImageView mUrserIcon;
    /**
     * Frame animation taken from the running figure's background, valid only after onCreateView
     * has set that background.
     */
    AnimationDrawable rocketAnimation;

    public StartPageFour() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.star_fragment_four, container, false);
        Log.d("SDFSDFwrwrwerwq", "这是家长频道Fragment........................");
        context=getActivity();
        alphaAndScaleAnimation= AnimationUtils.loadAnimation(context,R.anim.rotate_alpha_scale);
        rotateAnimation=AnimationUtils.loadAnimation(context,R.anim.rotate_world);
        rocketAnimationPeople=AnimationUtils.loadAnimation(context,R.anim.rotate_people);
        textAnimation=AnimationUtils.loadAnimation(context,R.anim.text_in_from_right);
        LinearInterpolator lin=new LinearInterpolator();
        // A linear interpolator keeps the globe's rotation at one constant speed instead of easing
        // in and out.
        rotateAnimation.setInterpolator(lin);
        earthBtn = (ImageView) view.findViewById(R.id.iv_world);
        ivPeopleRun= (ImageView) view.findViewById(R.id.iv_people_run);
        ivText2= (ImageView) view.findViewById(R.id.iv_text2);
        btnLogin= (Button) view.findViewById(R.id.btn_login);
        ivPeopleRun.setBackgroundResource(R.drawable.people_run);
        // The cast succeeds only if the people_run drawable is a frame animation; it is not
        // started here but in onAnimationEnd.
        rocketAnimation= (AnimationDrawable) ivPeopleRun.getBackground();
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,Login.class);
                startActivity(intent);
                // Finishing the host activity means pressing Back on the login screen does not
                // return to these launcher pages.
                getActivity().finish();
            }
        });
        return view;
    }
    @Override
    public void startAnimation() {
        earthBtn.startAnimation(alphaAndScaleAnimation);
        ivText2.startAnimation(textAnimation);
        // The second stage waits for the globe's intro to end, so the spin never overlaps the
        // alpha and scale effect.
        alphaAndScaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("动画","动画Start");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("动画","动画结束");
                ivPeopleRun.setVisibility(View.VISIBLE);
                earthBtn.startAnimation(rotateAnimation);
                ivPeopleRun.setVisibility(View.VISIBLE);
                // The tween moves the figure while the frame animation cycles its pictures, so
                // both are started together.
                ivPeopleRun.startAnimation(rocketAnimationPeople);
                rocketAnimation.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d("动画","动画Repeat");
            }
        });

    }

    @Override
    public void stopAnimation() {
        // Only the figure is hidden; it is shown again when the globe's intro next ends.
        ivPeopleRun.setVisibility(View.GONE);
    }


}

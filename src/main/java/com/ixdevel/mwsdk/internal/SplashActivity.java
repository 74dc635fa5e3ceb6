/*
 * Fades a splash image in once over two seconds, then starts the game's main activity and closes
 * itself. The layout and views are found by resource name at run time, so the app's resources must
 * define them.
 */
package com.ixdevel.mwsdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SplashActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up by name in the app's resources; getIdentifier returns 0 when no such layout
        // exists.
        int layoutId = getResources().getIdentifier("ch_splash", "layout", getPackageName());
        setContentView(layoutId);
        startSplashAnimation();
    }

    private void startSplashAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
        // With a repeat count of 0 the animation plays once, so the reverse mode has no visible
        // effect.
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(0);
        alphaAnimation.setDuration(2000);

        int imgId = getResources().getIdentifier("ch_splash_img","id",getPackageName());
        ImageView img = findViewById(imgId);
        // Fallback when no view has that id: the first child of the named layout is taken as the
        // image.
        if(img == null){
            int layoutId = getResources().getIdentifier("ch_splash_layout","id",getPackageName());
            RelativeLayout layout = findViewById(layoutId);
            img = (ImageView) layout.getChildAt(0);
        }
        img.setAnimation(alphaAnimation);

        // The game activity is started only from onAnimationEnd.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                launchGameActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 跳转至游戏的主Activity
     */
    final void launchGameActivity() {
        // The activity class is loaded by name. If it cannot be found or started, the error is
        // printed and the splash stays open.
        try {
            Class launchActivity = Class.forName("com.unity3d.player.UnityPlayerActivity");
            Intent intent = new Intent(this, launchActivity);
            startActivity(intent);
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

/*
 * Plays an AnimationDrawable frame animation inside an ImageView and starts or stops it as the
 * window gains or loses focus. The drawable is captured once in each constructor, so it has to be
 * present at construction, such as from the layout's src. show and dismiss only switch visibility
 * and never start or stop the animation.
 */
package com.evdelin.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 自定义帧动画progress bar
 */
public class SmallProgressBar extends ImageView {
    /**
     * Stays null when no drawable exists at construction. A drawable set later is never picked up,
     * because only the constructors assign this field.
     */
    private AnimationDrawable anim = null;
    public void show() {
        setVisibility(VISIBLE);
    }
    public void dismiss() {
        setVisibility(GONE);
    }
    public SmallProgressBar(Context context) {
        super(context);
        // The cast throws ClassCastException if the drawable is any type other than
        // AnimationDrawable.
        anim = (AnimationDrawable) getDrawable();
    }

    public SmallProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        anim = (AnimationDrawable) getDrawable();
    }

    public SmallProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        anim = (AnimationDrawable) getDrawable();
    }
    /**
     * Runs the animation while the window has focus and stops it when focus is lost.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // With no captured animation, focus changes do nothing beyond the superclass handling.
        if(anim == null)
            return;
        if(!hasWindowFocus) {
            anim.stop();
        } else {
            anim.start();
        }

    }


}

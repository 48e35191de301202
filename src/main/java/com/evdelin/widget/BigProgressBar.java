/*
 * Image view that plays its frame-animation drawable while its window has focus; show and dismiss
 * only toggle visibility.
 */
package com.evdelin.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * @ClassName: BigProgressBar
 */
public class BigProgressBar extends ImageView {
    private AnimationDrawable anim = null;
	public BigProgressBar(Context context) {
        super(context);
        // The drawable is captured once here. If it is not an AnimationDrawable the cast throws
        // ClassCastException; if there is none, anim stays null and focus changes do nothing; a
        // drawable set later is never animated.
        anim = (AnimationDrawable)this.getDrawable();
    }
 
	public BigProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        anim = (AnimationDrawable)this.getDrawable();
    }
	
	public BigProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        anim = (AnimationDrawable)this.getDrawable();
    }
	
	public void show(){
		setVisibility(VISIBLE);
	}
	public void dismiss(){
		setVisibility(GONE);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Runs the animation while the window has focus and stops it when focus is lost.
        if(anim == null) {
            return;
        } else {
            if(!hasWindowFocus) {
                anim.stop();
            } else {
                anim.start();
            }
        }
    }
}

/*
 * Shakes a view sideways by animating translationX through the listed values, swinging to about
 * ±25 pixels and ending at 0, over the base class's duration.
 */
package com.evdelin.util.effect;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * @ClassName: Shake
 * @Description:  抖动
 * 
 * 
 */
public class Shake extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "translationX", 0, .1f, -25, .26f,
						25, .42f, -25, .58f, 25, .74f, -25, .9f, 1, 0).setDuration(
						mDuration)
		);
	}

}

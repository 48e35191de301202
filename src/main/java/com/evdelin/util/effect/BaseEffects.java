package com.evdelin.util.effect;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * An entry animation of a dialog: a subclass puts its animators into the set, start plays them.
 */
public abstract class BaseEffects {

	/**
	 * Duration in milliseconds, 700 by default.
	 */
	protected long mDuration = 700;

	/**
	 * One set per effect object; Effectstype creates a new object for each use.
	 */
	private AnimatorSet mAnimatorSet = new AnimatorSet();

	protected abstract void setupAnimation(View view);

	public void start(View view) {
		// The set is filled by setupAnimation right before it starts. setDuration therefore has to
		// come before start to count.
		setupAnimation(view);
		mAnimatorSet.start();
	}

	public AnimatorSet getAnimatorSet() {
		return mAnimatorSet;
	}

	/**
	 * Returns this for chaining, as in getAnimator().setDuration(300).start(view).
	 */
	public BaseEffects setDuration(long duration) {
		this.mDuration = duration;
		return this;
	}
}

package com.evdelin.util;

import com.evdelin.util.effect.BaseEffects;
import com.evdelin.util.effect.Shake;

/**
 * The dialog entry effects, each naming its animation class.
 */
public enum Effectstype {

	Shake(Shake.class);

	private Class<? extends BaseEffects> effectsClazz;

	private Effectstype(Class<? extends BaseEffects> mclass) {
		effectsClazz = mclass;
	}

	/**
	 * A new animation each time, so one run never reuses another's animator set.
	 */
	public BaseEffects getAnimator() {
		try {
			// Needs a public no-argument constructor; a class without one makes this throw
			// RuntimeException.
			return effectsClazz.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

/*
 * Marks a method to be called when the last list item becomes visible on the listed views. RUNTIME
 * retention keeps it readable by reflection, and its EventBase meta-annotation supplies the
 * listener setter, interface and callback name.
 */
package com.evdelin.ioc;

import com.asiainfo.ech.base.ioc.annotation.event.EventBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds the annotated method as the last-item-visible callback of the given views.
 */
@EventBase(listenerSetter = "setOnLastItemVisibleListener", listenerType = PullToRefreshBase.OnLastItemVisibleListener.class, methodName = "onLastItemVisible")
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnLastItemVisible {
	/**
	 * Ids of the views that receive the listener; several may be listed.
	 */
	int[] value();

	/**
	 * Defaults to a one-element array holding 0, since Java accepts a lone int as an int[]
	 * default.
	 */
	int[] parentId() default 0;

}

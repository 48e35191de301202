/*
 * Marks a method to be called on refresh of the listed views. RUNTIME retention keeps it readable
 * by reflection, and its EventBase meta-annotation names setOnRefreshListener, the listener
 * interface and onRefresh.
 */
package com.evdelin.ioc;

import com.asiainfo.ech.base.ioc.annotation.event.EventBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds the annotated method as the refresh callback of the given views.
 */
@EventBase(listenerSetter = "setOnRefreshListener", listenerType = PullToRefreshBase.OnRefreshListener.class, methodName = "onRefresh")
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnRefresh {
	/**
	 * Ids of the views whose refresh listener is set.
	 */
	int[] value();

	/**
	 * Defaults to {0}, because a lone int is a valid int[] default.
	 */
	int[] parentId() default 0;

}

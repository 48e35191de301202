// Stand-in for the in-house framework's (com.asiainfo.ech.base) item click annotation, written from the app's calls.
package com.asiainfo.ech.base.ioc.annotation.event;

import android.widget.AdapterView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds the annotated method(AdapterView, View, int, long) as the item click listener of the
 * views in value().
 */
@EventBase(listenerType = AdapterView.OnItemClickListener.class, listenerSetter = "setOnItemClickListener", methodName = "onItemClick")
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
	int[] value();

	int[] parentId() default 0;
}

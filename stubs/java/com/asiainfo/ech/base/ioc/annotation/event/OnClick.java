// Stand-in for the in-house framework's (com.asiainfo.ech.base) click annotation, written from the app's calls.
package com.asiainfo.ech.base.ioc.annotation.event;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds the annotated method(View) as the click listener of the views in value().
 */
@EventBase(listenerType = View.OnClickListener.class, listenerSetter = "setOnClickListener", methodName = "onClick")
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
	int[] value();

	int[] parentId() default 0;
}

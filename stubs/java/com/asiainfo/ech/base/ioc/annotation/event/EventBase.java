// Stand-in for the in-house framework's (com.asiainfo.ech.base) event meta-annotation, written from the app's calls.
package com.asiainfo.ech.base.ioc.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an event annotation: ViewUtils binds a method carrying it as the listenerType's
 * methodName, set through the view's listenerSetter.
 */
@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface EventBase {
	Class<?> listenerType();

	String listenerSetter();

	String methodName();
}

// Stand-in for the in-house framework's (com.asiainfo.ech.base) layout annotation, written from the app's calls.
package com.asiainfo.ech.base.ioc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The layout that ViewUtils sets as the content view of the annotated activity or fragment.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
	int value();
}

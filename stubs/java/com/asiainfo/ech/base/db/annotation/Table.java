// Stand-in for the in-house framework's (com.asiainfo.ech.base) SQLite table annotation, written from the app's calls.
package com.asiainfo.ech.base.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The table an entity class is stored in (by default the class's simple name).
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	String name();
}

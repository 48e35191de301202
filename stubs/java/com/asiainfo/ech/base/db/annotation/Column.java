// Stand-in for the in-house framework's (com.asiainfo.ech.base) SQLite column annotation, written from the app's calls.
package com.asiainfo.ech.base.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The column a field is stored in; a field without it is stored under its own name.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	String column();
}

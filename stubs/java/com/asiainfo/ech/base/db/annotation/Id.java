// Stand-in for the in-house framework's (com.asiainfo.ech.base) SQLite id annotation, written from the app's calls.
package com.asiainfo.ech.base.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The id field of an entity (without it, a field named "id"); an int or long id is given by the
 * database when the entity is saved.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
	String column() default "";
}

/*
 * Stand-in for io.realm.annotations.PrimaryKey: marks the field holding a row's key, by which
 * copyToRealmOrUpdate matches rows.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}

// Stand-in for the mobileiq db library (not served by any registry): marks a field of an
// ActiveRecord as a table column named after the field.
package com.mobileiq.android.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbColumn {
    /** For a field holding another ActiveRecord: deleting that row deletes this one too. */
    boolean cascadeDelete() default false;
}

// Stand-in for the mobileiq db library (not served by any registry): marks an ActiveRecord
// subclass that is stored in its superclass's table instead of a table of its own.
package com.mobileiq.android.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DbAugmentedTable {
}

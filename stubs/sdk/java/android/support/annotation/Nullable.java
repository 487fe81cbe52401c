/*
 * Stand-in for the Android support library's android.support.annotation.Nullable: a plain marker
 * annotation, as the real one only informs lint.
 */
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Nullable {
}

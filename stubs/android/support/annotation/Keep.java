// A plain stand-in for the support library's @Keep marker; it only marks code to keep when shrinking.
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Keep {
}

/*
 * Runtime-retained javax.inject qualifier that tells apart bindings of the same type by this tag.
 */
package yolu.weirenmai.qualifiers;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(value= RetentionPolicy.RUNTIME)
@Documented
public @interface PicRequestQueue {
}

/*
 * Runtime table annotation: name, the version that creates it, and an optional UNIQUE column list.
 */
package yolu.tools.storm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ATable {
	public String name();
	public int version() default 1;
	public String uniqueColumns() default "";
}

/*
 * Runtime annotation giving a database class its base name and schema version.
 */
package yolu.tools.storm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ADatabase {
	public String name();
	public int version() default 1;
}

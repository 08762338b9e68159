/*
 * Runtime column annotation: name, SQL type, and the database version that adds the column.
 */
package yolu.tools.storm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AColumn {
	public String name();
	public String type();
	public int version() default 1;
}

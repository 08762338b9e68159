/*
 * Hands out one SQLiteOpenHelper per database class and flag, and caches it in a static map so
 * later calls reuse the same helper. The class must carry ADatabase, and its nested classes become
 * the table list passed to StormOpenHelper.
 */
package yolu.tools.storm;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * do DDL with Storm
 */
public final class Storm {
	private static Map<String, SQLiteOpenHelper> helpers = new HashMap<String, SQLiteOpenHelper>();
	
	private Storm() {
		super();
	}
	
	/**
	 * get an instance of SQLiteOpenHelper, cached per database class and flag
	 */
	public static SQLiteOpenHelper getHelper(Context context, Class<?> database, long flag) {
		SQLiteOpenHelper helper = helpers.get(database.getName() + flag);
		
		if(helper == null) {
			if(database.isAnnotationPresent(ADatabase.class)) {
				ADatabase ADatabase = database.getAnnotation(ADatabase.class);
				
				// The flag is appended to the database name, so each flag opens its own file; for
				// example, name "app" with flag 2 gives "app2".
				helper = new StormOpenHelper(context, ADatabase.name() + flag, ADatabase.version(), database.getClasses());
				helpers.put(database.getName() + flag, helper);
			} else {
				throw new IllegalStateException("cannot find ADatabase annotation for class: " + database);
			}
		}
		
		return helper;
	}
}

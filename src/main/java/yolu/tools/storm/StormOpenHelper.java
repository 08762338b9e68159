/*
 * Builds and evolves an SQLite schema from annotated classes: each ATable class is a table, and
 * each public AColumn field is a column. onCreate creates every table with the columns whose
 * version is at most the database version. onUpgrade steps one version at a time, creating tables
 * introduced at that step and adding that step's columns to older tables. Downgrades rerun
 * onCreate. Version mismatches and missing annotations are only logged, never thrown.
 */
package yolu.tools.storm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;

class StormOpenHelper extends SQLiteOpenHelper {
	private String name;
	private int version;
	private Class<?>[] tables;
	
	StormOpenHelper(Context context, String name, int version, Class<?>[] tables) {
		super(context, name, null, version);
		
		this.name = name;
		this.version = version;
		this.tables = tables;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for(Class<?> table : tables) {
			if(table.isAnnotationPresent(ATable.class)) {
				ATable ATable = table.getAnnotation(ATable.class);
				
				// This is logged only; the table is still created below, with columns filtered by
				// the database version.
				if(ATable.version() > version) {
					StormLog.e("version of table %s (version = %d) cannot be greater than version of database (version = %d)", 
							ATable.name(), ATable.version(), version);
				}
				
				createTable(db, table, ATable, version);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		StormLog.i("database %s need upgrade: %d => %d", name, oldVersion, newVersion);
		
		for(Class<?> table : tables) {
			if(table.isAnnotationPresent(ATable.class)) {
				ATable ATable = table.getAnnotation(ATable.class);
				
				if(ATable.version() > version) {
					StormLog.e("version of table %s (version = %d) cannot be greater than version of database (version = %d)", 
							ATable.name(), ATable.version(), version);
				}
			}
		}
		
		// oldVersion is incremented before each call, so an upgrade from 1 to 3 runs upgradeTo(2)
		// and then upgradeTo(3).
		while(oldVersion < newVersion) {
			StormLog.i("upgrade database: %d => %d", oldVersion, oldVersion + 1);
			
			upgradeTo(db, ++oldVersion);
		}
	}
	
	private void upgradeTo(SQLiteDatabase db, int targetVersion) {
		for(Class<?> table : tables) {
			if(table.isAnnotationPresent(ATable.class)) {
				ATable ATable = table.getAnnotation(ATable.class);
				
				// A table whose version equals this step is new, so it is created whole. An older
				// table gets only this step's columns. A newer table waits for its own step.
				if(ATable.version() == targetVersion) {
					createTable(db, table, ATable, targetVersion);
				} else if(ATable.version() < targetVersion) {
					alterTable(db, table, ATable, targetVersion);
				}
			}
		}
	}
	
	private void createTable(SQLiteDatabase db, Class<?> table, ATable ATable, int targetVersion) {
		// getFields returns only public fields, including inherited ones.
		Field[] fields = table.getFields();
		if(fields.length == 0) {
			StormLog.e("table fields cannot be empty: %s", ATable.name());
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(ATable.name()).append(" (");
		
		// Fields are walked from last to first, so the column order is the reverse of the order
		// getFields returns.
		for(int i = fields.length - 1; i >= 0; i--) {
			AColumn AColumn = fields[i].getAnnotation(AColumn.class);
			if(AColumn == null) {
				StormLog.e("field of table must be annotated by AColumn annotation: %s[%s]", 
						ATable.name(), fields[i].getName());
			}
			
			// Columns from a later version are left out here, and alterTable adds them when that
			// step runs.
			if(AColumn != null && AColumn.version() <= targetVersion) {
				sb.append(AColumn.name()).append(" ").append(AColumn.type()).append(",");
			}
        }
		
		if(ATable.uniqueColumns().length() > 0) {
			sb.append("UNIQUE (").append(ATable.uniqueColumns()).append("),");
		}
		
		// Removes the trailing comma before closing; for example, "a TEXT,b INTEGER," becomes "a
		// TEXT,b INTEGER);".
		sb.deleteCharAt(sb.lastIndexOf(",")).append(");");
		StormLog.i("create table: %s", sb.toString());
		
		db.execSQL(sb.toString());
	}
	
	private void alterTable(SQLiteDatabase db, Class<?> table, ATable ATable, int targetVersion) {
		Field[] fields = table.getFields();
		if(fields.length == 0) {
			StormLog.e("table fields cannot be empty: %s", ATable.name());
		}
		
		for(int i = fields.length - 1; i >= 0; i--) {
			AColumn AColumn = fields[i].getAnnotation(AColumn.class);
			if(AColumn == null) {
				StormLog.e("field of table must be annotated by AColumn annotation: %s[%s]", 
						ATable.name(), fields[i].getName());
			}
			
			// Only columns introduced at exactly this step get an ALTER TABLE ADD COLUMN, one
			// statement each, because earlier columns already exist.
			if(AColumn != null && AColumn.version() == targetVersion) {
				StringBuilder sb = new StringBuilder();
				sb.append("ALTER TABLE ").append(ATable.name()).append(" ADD COLUMN ");
				sb.append(AColumn.name()).append(" ").append(AColumn.type()).append(";");
				StormLog.i("alter table: %s", sb.toString());
				
				db.execSQL(sb.toString());
			}
        }
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // onCreate uses CREATE TABLE IF NOT EXISTS, so existing tables stay as they are and only
	    // missing tables are created.
	    onCreate(db);
	}
}

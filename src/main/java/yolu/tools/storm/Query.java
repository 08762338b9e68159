package yolu.tools.storm;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of QueryBuilder.build(); a part that was never set stays null, so callers can pass it on
 * as-is to an SQLite query.
 */
public final class Query {
	/**
	 * the selection of SQL to query
	 */
	private String selection;
	
	/**
	 * the values of selection
	 */
	private String[] selectionArgs;
	
	/**
	 * the order by of SQL to query
	 */
	private String orderBy;
	
	/**
	 * alias of QueryBuilder#where(String, String)
	 */
	public static final QueryBuilder where(String argName, String argValue) {
		return new QueryBuilder().where(argName, argValue);
	}
	
	/**
	 * alias of QueryBuilder#where(String, int)
	 */
	public static final QueryBuilder where(String argName, int argValue) {
		return new QueryBuilder().where(argName, argValue);
	}
	
	/**
	 * alias of QueryBuilder#where(String, long)
	 */
	public static final QueryBuilder where(String argName, long argValue) {
		return new QueryBuilder().where(argName, argValue);
	}
	
	Query(String selection, String[] selectionArgs, String orderBy) {
		this.selection = selection;
		this.selectionArgs = selectionArgs;
		this.orderBy = orderBy;
	}
	
	public String getSelection() {
		return selection;
	}

	public String[] getSelectionArgs() {
		return selectionArgs;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public static final class QueryBuilder {
		private List<String> argNames, argValues;
		private List<String> orderNames, orderValues;
		
		public QueryBuilder() {
			argNames = new ArrayList<String>();
			argValues = new ArrayList<String>();
			orderNames = new ArrayList<String>();
			orderValues = new ArrayList<String>();
		}
		
		/**
		 * eg. where("a", "b").where("c", "d").where("e", "f")
		 * => selection = "a = ? AND c = ? AND e = ?", selectionArgs = [b, d, f]
		 * @param argName column name to find
		 * @param argValue column value to find
		 * @return an instance of the QueryBuilder
		 */
		public QueryBuilder where(String argName, String argValue) {
			// Names go into the SQL text as written, while values are bound as ? arguments; null
			// or empty on either side is rejected.
			if(TextUtils.isEmpty(argName) || TextUtils.isEmpty(argValue)) {
				throw new IllegalStateException(String.format("arg & value cannot be empty: arg => %s, value => %s", argName, argValue));
			}
			
			argNames.add(argName);
			argValues.add(argValue);
				
			return this;
		}
		
		/**
		 * alias of where(String, String)
		 */
		public QueryBuilder where(String argName, int argValue) {
			// Selection arguments are strings, so the number is bound in decimal form, e.g. 42
			// becomes "42".
			return where(argName, String.valueOf(argValue));
		}
		
		/**
		 * alias of where(String, String)
		 */
		public QueryBuilder where(String argName, long argValue) {
			return where(argName, String.valueOf(argValue));
		}
		
		/**
		 * orderBy("a", "asc").orderBy("b", "desc")
		 * => orderBy = "a asc, b desc"
		 */
		public QueryBuilder orderBy(String orderName, String orderValue) {
			// orderValue is appended after the name as written, e.g. "asc" or "desc", with no
			// check of its content.
			if(TextUtils.isEmpty(orderName) || TextUtils.isEmpty(orderValue)) {
				throw new IllegalStateException(String.format("arg & value cannot be empty: arg => %s, value => %s", orderName, orderValue));
			}
			
			orderNames.add(orderName);
			orderValues.add(orderValue);
				
			return this;
		}
		
		/**
		 * get an instance of the Query
		 */
		public Query build() {
			String selection = null;
			String[] selectionArgs = null;
			String orderBy = null;
			
			// where() always adds to both lists together, so this only fails if that pairing is
			// broken.
			if(argNames.size() != argValues.size()) {
				throw new IllegalStateException("length of args and values must be the same");
			}
			
			// build selection & selectionArgs
			if(argNames.size() > 0) {
				StringBuilder sb = new StringBuilder();
				
				sb.append(argNames.get(0)).append(" = ?");
				for(int i = 1; i < argNames.size(); i++) {
					sb.append(" AND ");
					sb.append(argNames.get(i)).append(" = ?");
				}
				
				selection = sb.toString();
			}
				
			// Left null when where() was never called, so it matches the null selection.
			if(argNames.size() > 0) {
				selectionArgs = new String[argValues.size()];
				argValues.toArray(selectionArgs);
			}
			
			// build orderBy
			if(orderNames.size() != orderValues.size()) {
				throw new IllegalStateException("length of orderArgs and orderValues must be the same");
			}
			
			if(orderNames.size() > 0) {
				StringBuilder sb = new StringBuilder();
				
				sb.append(orderNames.get(0)).append(" ").append(orderValues.get(0));
				for(int i = 1; i < orderNames.size(); i++) {
					sb.append(", ");
					sb.append(orderNames.get(i)).append(" ").append(orderValues.get(i));
				}
				
				orderBy = sb.toString();
			}
			
			return new Query(selection, selectionArgs, orderBy);
		}
	}
}

/*
 * Gives subclasses generic SQLite table access built on the hooks getTableName, getColumns,
 * toContentValues and readRow. Every query goes through query2, which maps each cursor row through
 * readRow; delete, insert and update each wrap one SQLiteDatabase call and turn any Throwable into
 * the value -2, while a failed query gives null. deleteIn writes its WHERE text itself through
 * buildWhere, appendArray and appendValue, putting literals inline instead of binding arguments.
 * createTable issues CREATE TABLE from the column definitions, then one index per indexed column,
 * then the afterCreate hook.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Table data access objects base.
 */
public abstract class TableDao {
	
    /**
     * Source of the readable and writable database for every operation; assigned only in the
     * constructor.
     */
    private AbstractDBHelper helper;
    public TableDao(AbstractDBHelper helper)
    {
        this.helper = helper;
    }

    /**
     * Called by query2 once per row with the cursor already on that row; the returned object goes
     * into the result list as is.
     */
    public abstract Object readRow(Cursor cursor);

    protected abstract void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    
    /**
     * 从数据库删除数据
     * @param where where子句  如:_id = a AND name = b
     * @return >0 一个或多个数据被删除
     * 0 没有记录被删除
     *<0 异常
     */
    public int delete2(String where){
	    	// -2 marks an exception; otherwise this is the count from SQLiteDatabase.delete, 0
	    	// when nothing matched, and a null where deletes every row.
	    	int ret = -2;
	    	
    		try {
    			SQLiteDatabase db = helper.getReadableDatabase();
		        ret = db.delete(getTableName(), where, null);
    		} catch (Throwable e) {
    			return ret;
    		}
	        	
	        return ret;
    }
    
    /**
     * 删除匹配列数据
     * @param column 列名
     * @param values 数组或者非数组值
     * @return ret
     */
	public int deleteIn(String column, Object... values) {
		// Null or empty values return 0 without touching the database. Example: deleteIn("_id",
		// new long[]{3, 5}) deletes with "_id IN(3,5)", and deleteIn("name", "a'b") with
		// "name='a''b'".
		if(values != null && values.length > 0)
			return delete2(buildWhere(column,values));
		
		return 0;
	}
    
    public int deleteAll(){
    	return delete2((String)null);	
    }
    
    public List queryAll(){
    	return query2(null,null,null,null,null,null,null);
    }
    
    public List queryWhere(String selection,
			               String groupBy, 
			               String having, 
			               String orderBy) {
    	return query2(null,selection,groupBy, having, orderBy, null,null);
	}
    
    public List queryWithArgs(String selection,String[] selectionArgs,
			               String groupBy, 
			               String having, 
			               String orderBy) {
    	return query2(null,selection,groupBy, having, orderBy, null,selectionArgs);
	}    
    
    public Object queryFirst(String where) {
    	// The limit "1" fetches at most one row; null comes back both when nothing matches and
    	// when the query fails, so callers cannot tell the two apart.
    	List data = query2(null, where, null, null, null, "1",null);
    	if(data != null && data.size() > 0)
    		return data.get(0);
    	else
    		return null;
    }
    
	private List query2(String[] columns, String where, String groupBy,
			String having, String orderBy, String limit, String[] whereArgs) {
        Cursor cursor = null;
        // An empty list means no matching rows; null, returned below, means the query threw.
        List list = new ArrayList();
        try 
        {
        	SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.query(false,getTableName(), columns, where, whereArgs, groupBy, having, orderBy, limit);
            if (cursor != null)
            {
                int size = cursor.getCount();
                // Rows are walked by count from the first position, so readRow sees each row once,
                // in query order.
                cursor.moveToFirst();
                for(int i = 0; i < size; i++)
                {
                    list.add(readRow(cursor));
                    cursor.moveToNext();
                }
            }
        } 
        catch(Throwable e)
        {
            // The cursor is closed on the failure path as well, and any rows already read are
            // discarded.
            if (cursor != null)
            {
                cursor.close();
            }
            return null;
        } 
        if (cursor != null) 
        {
            cursor.close();
        }
        return list;	
	}
    
    public Cursor rawCursor(String selection, String groupBy, String having, String orderBy)
    {
        Cursor cursor = null;
        try 
        {
            SQLiteDatabase db = helper.getReadableDatabase();
            // The caller owns the returned cursor and must close it; null comes back if the query
            // throws, and no selection arguments are bound.
            cursor = db.query(getTableName(), null, selection, null, groupBy, having, orderBy);
        } 
        catch (Throwable e) 
        {
        }
        return cursor;
    }
    
    public long insert(Object data) {
    	// -2 means an exception was caught; SQLiteDatabase.insert itself returns -1 on failure and
    	// the new row id otherwise.
    	long ret = -2L;
    	
    	try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = toContentValues(data);
    		ret = db.insert(getTableName(), null, values);
    	} catch (Throwable e) {
    		return ret;
    	}
                
        return ret;
    }    
    
    /**
     * 插入多条数据
     * 
     * <P>注意</P>:本方法适合少量数据
     * @param datas 数据列表
     * @return	ret 返回插入成功的条数
     *          其它 表示插入过程中遇到异常
     */
    public int insertAll(List datas) {
    	// Rows are inserted one at a time outside any transaction, so a failure partway returns -2
    	// while the rows already inserted stay; a null list also ends as -2.
    	int ret = 0;
    	try {
            SQLiteDatabase db = helper.getWritableDatabase();
            int count = datas.size();
            for(int i = 0; i < count; i++) {
	            ContentValues values = toContentValues(datas.get(i));
	    		long err = db.insert(getTableName(), null, values);
	    		// Only inserts that did not return -1 count toward the result.
	    		if(err != -1L) {
	    			++ret;
	    		}
            }
    	} catch (Throwable e) {
    		ret = -2;
    	}
        return ret;
    }
    
    /**
     * 更新数据
     * @param data 要更新的数据
     * @param where 更改的条件
     * @return	ret 返回更新成功的条数
     */
    public int updateRow(Object data,String where) {
    	// Returns the number of rows changed, or -2 if building the values or the update throws; a
    	// null where updates every row.
    	int ret = -2;
    	
    	try {
            SQLiteDatabase db = helper.getWritableDatabase();     
            ContentValues values = toContentValues(data);
    		ret = db.update(getTableName(), values, where, null);    		
    	} catch(Throwable e) {
    		return ret;
    	}
    	
        return ret;
    }
    
    /**
     * 更新字符串
     * @param key 关键字
     * @param value 要更新的值
     * @param where 更改的条件
     * @return	ret 返回更新成功的条数
     */
    public int updateString(String key,String value,String where) {
    	int ret = -2;
    	
    	try {
            SQLiteDatabase db = helper.getWritableDatabase();     
            ContentValues values = new ContentValues();    
            // Only this one column is written; the other columns of matched rows keep their
            // values.
            values.put(key, value);
    		ret = db.update(getTableName(), values, where, null);    		
    	} catch(Throwable e) {
    		return ret;
    	}
    	
        return ret;
    }
    
    public int updateInt(String key, int value, String where) {
    	int ret = -2;
    	
    	try {
            SQLiteDatabase db = helper.getWritableDatabase();     
            ContentValues values = new ContentValues();    
            values.put(key, value);
    		ret = db.update(getTableName(), values, where, null);    		
    	} catch(Throwable e) {
    		return ret;
    	}
    	
        return ret;
    }
    
    public int updateLong(String key, long value, String where) {
    	// Passes no bound arguments, so where must carry its literals inline.
    	return updateLongWithArgs(key, value, where, null);
    }
    
    public int updateLongWithArgs(String key, long value, 
    		String where, String[] whereArgs) {
    	int ret = -2;
    	
    	try {
            SQLiteDatabase db = helper.getWritableDatabase();     
            ContentValues values = new ContentValues();    
            values.put(key, value);
    		// whereArgs fill the ? placeholders in where, in order; any exception is swallowed and
    		// leaves ret at -2.
    		ret = db.update(getTableName(), values, where, whereArgs);    		
    	} catch(Throwable e) {}
    	
        return ret;
    }
	
    /**
     * Boxes the primitives so buildWhere can hand them to appendArray as Object[]; a null array
     * gives null.
     */
    private Integer[] toIntegerArray(int[] a) {
    	Integer[] rets = null;
    	if(a != null) {
    		rets = new Integer[a.length];
    		for(int i = 0; i < a.length; i++)
    			rets[i] = a[i];
    	}
    	
    	return rets;
    }
    
    private Long[] toLongArray(long[] a) {
    	Long[] rets = null;
    	if(a != null) {
    		rets = new Long[a.length];
    		for(int i = 0; i < a.length; i++)
    			rets[i] = a[i];
    	}
    	
    	return rets;
    }
    
    private Float[] toFloatArray(float[] a) {
    	Float[] rets = null;
    	if(a != null) {
    		rets = new Float[a.length];
    		for(int i = 0; i < a.length; i++)
    			rets[i] = a[i];
    	}
    	
    	return rets;
    }
    
    private Double[] toDoubleArray(double[] a) {
    	Double[] rets = null;
    	if(a != null) {
    		rets = new Double[a.length];
    		for(int i = 0; i < a.length; i++)
    			rets[i] = a[i];
    	}
    	
    	return rets;
    }
    
    /**
     * A single primitive array becomes an IN list, any other single value an equality, and two or
     * more values an IN list. Example: buildWhere("age", 1, 2) gives "age IN(1,2)" and
     * buildWhere("age", 7) gives "age=7".
     */
    private String buildWhere(String key, Object... values) {
		if(values == null)
			return null;
		
		StringBuilder builder = new StringBuilder();
		if(values.length == 1) {
			Object v = values[0];
			if(v instanceof int[]) {
				Integer[] ia = toIntegerArray((int[])v);
				builder.append(key).append(" IN(");
				appendArray(builder, ia);
				builder.append(')');
			} else if(v instanceof long[]) {
				Long[] la = toLongArray((long[])v);
				builder.append(key).append(" IN(");
				appendArray(builder, la);
				builder.append(')');
			} else if(v instanceof double[]) {
				Double[] da = toDoubleArray((double[])v);
				builder.append(key).append(" IN(");
				appendArray(builder, da);
				builder.append(')');
			} else if(v instanceof float[]) {
				Float[] fa = toFloatArray((float[])v);
				builder.append(key).append(" IN(");
				appendArray(builder, fa);
				builder.append(')');	
			} else { // single plain object
				builder.append(key);
				builder.append('=');
				// Numerical types don't
				// need quotes.
				appendValue(builder, v);
			}
		} else { // array of objects
			builder.append(key).append(" IN(");
			appendArray(builder, values);
			builder.append(')');
		}
		
		return builder.toString();		
	}
    
    private void appendArray(StringBuilder b, Object[] a) {		
		if(a != null) {
			boolean isFirst = true;
			// Null elements are skipped and commas go only between written values, so {1, null, 2}
			// becomes "1,2"; an empty or all-null array leaves the parentheses empty.
			for(Object e : a) {
				if(e != null) {
					if(isFirst)
						isFirst = false;
					else
						b.append(',');

					appendValue(b, e);
				}
			} // end for
		} // end if	
	}
    
    private void appendValue(StringBuilder builder, Object v) {
    	// A null value appends nothing.
    	if(v != null) {
    		if(v instanceof Integer) {
    			builder.append((Integer)v);
    		} else if(v instanceof String) {
    			builder.append("'");
    			// Quotes inside the literal are doubled
    			builder.append(((String)v).replace("'", "''"));
    			builder.append("'");
    		} else if(v instanceof Long) {
    			builder.append((Long)v);
    		} else if(v instanceof Float) {
    			builder.append((Float)v);
    		} else if(v instanceof Double) {
    			builder.append((Double)v);
    		} else if(v instanceof Byte) {
    			builder.append((Byte)v);
    		} else if(v instanceof Boolean) {
    			// Booleans are written as the bare words true or false.
    			builder.append((Boolean)v);
    		} else if(v instanceof Character) {
    			builder.append("'");
    			builder.append(v.toString().replace("'", "''"));
    			builder.append("'");
    		} else if(v instanceof Object[]) {
    			// A nested object array is written as comma-separated values without parentheses
    			// of its own.
    			appendArray(builder, (Object[])v);
    		} else { // default
    			// Any other type is quoted through its toString, with embedded quotes doubled as
    			// in the String case.
    			builder.append("'");
    			builder.append(v.toString().replace("'", "''"));
    			builder.append("'");
    		}
    	}
    }
    
    /**
     * Supplies the column values used by insert, insertAll and updateRow.
     */
    protected abstract ContentValues toContentValues(Object data);
    
    protected abstract String getTableName();
    
    /**
     * Each definition supplies its full column text to createTable and its name and indexed flag
     * to createIndexes; null means no columns are written.
     */
    protected abstract ColumnDef[] getColumns();
    
    /**
     * 返回数据库版本号
     */
    protected abstract int getVersion();
    
    /**
     * IF NOT EXISTS makes repeated calls harmless; the indexes come after the table because they
     * refer to it, and afterCreate runs last.
     */
    public void createTable(SQLiteDatabase db) {
    	StringBuilder builder = new StringBuilder();
    	ColumnDef[] columns = getColumns();
    	builder.append("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append(" (");
    	// Example: definitions "a INTEGER" and "b TEXT" for table t build "CREATE TABLE IF NOT
    	// EXISTS t (a INTEGER, b TEXT )", since only the last comma is removed and its space
    	// stays.
    	if(columns != null) {
    		for(ColumnDef column : columns)
    			builder.append(column.getDefinition() + ", ");    		
    		
    		// should remove the last ", "
    		builder.deleteCharAt(builder.length() - 2);
    	}
    	
    	builder.append(")");
    	//execute sql
        db.execSQL(builder.toString());  
        
        // Setup indexes
        createIndexes(db);
        
        afterCreate(db);
    }
    
    protected void createIndexes(SQLiteDatabase db) {
    	ColumnDef[] columns = getColumns();
    	if(columns != null) {
    		for(ColumnDef column : columns) {
    			if(column.isIndexed()) {
    				StringBuilder builder = new StringBuilder();

    				// Example: table msg with indexed column time gives "CREATE INDEX IF NOT
    				// EXISTS msg_time_index ON msg(time)"; IF NOT EXISTS lets this run again
    				// without error.
    				builder.append("CREATE INDEX IF NOT EXISTS ").append(getTableName());
    				builder.append('_').append(column.getName()).append("_index");
    				builder.append(" ON ").append(getTableName());
    				builder.append("(").append(column.getName()).append(")");    				
    				//execute sql
    		        db.execSQL(builder.toString());  
    			}
			}
    	}
    }
    
    /**
     * Hook run once the table and its indexes exist; the default does nothing.
     */
    protected void afterCreate(SQLiteDatabase db) {
    	
    }
}

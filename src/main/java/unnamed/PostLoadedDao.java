/*
 * Records which post ids the user has already opened, using a table of pid values and an in-memory
 * set filled on first use. isLoaded and markLoaded both fill the set lazily, and markLoaded writes
 * a pid to the table and the set only when it is not already there. Filling the set also trims the
 * table to the newest 10000 rows by _id.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

import java.util.HashSet;

/*
 * 用于判断主题内容是否查看过的类
 */
public class PostLoadedDao extends TableDao {

    /**
     * Null until loadIds runs; after that it mirrors the pids in the table.
     */
    private HashSet loadedIds;

    /**
     * Sends generic inserts through markLoaded so the set and the table stay in step and
     * duplicates are refused.
     */
    @Override
    public long insert(Object value) {
        return markLoaded((Integer)value);
    }

    private static PostLoadedDao instance;

    @Override
    public Object readRow(Cursor cursor) {
        return cursorToId(cursor);
    }

    @Override
    protected ContentValues toContentValues(Object value) {
        return idToValues((Integer)value);
    }

    private PostLoadedDao(AbstractDBHelper dbHelper) {
        super(dbHelper);
    }

    public static synchronized PostLoadedDao getInstance(Context context) {
        if (instance == null) {
            BbsDatabaseHelper helper = BbsDatabaseHelper.getInstance(context);
            instance = new PostLoadedDao(helper);
        }
        return instance;
    }

    @Override
    protected String getTableName() {
        return "post_loaded";
    }

    @Override
    protected ColumnDef[] getColumns() {
        return new ColumnDef[]{ ColumnDef.uniqueIntegerColumn("pid", true,true),ColumnDef.primaryKeyColumn("_id", true)};
    }

    @Override
    protected int getVersion() {
        return 0;
    }


    @Override
    protected void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void loadIds(){
        if (loadedIds==null) {
            loadedIds = new HashSet();
            Cursor cursor=rawCursor(null, null, null, "_id");
            if (cursor==null||cursor==null){
                return;
            }
            int count=cursor.getCount();
            if (count>0){
                // The number of rows over 10000; with 10005 rows del is 5, move(5) from before the
                // first row lands on the fifth row, and deleting every _id up to it leaves 10000.
                int del=count-10000;
                if (del>0){
                    cursor.move(del);
                    delete2("_id<="+cursor.getInt(cursor.getColumnIndex("_id")));
                    cursor.close();
                    // Reopened so the set is built only from the rows left after trimming.
                    cursor=rawCursor(null, null, null, "_id");
                }
                while(cursor.moveToNext()){
                    loadedIds.add(cursor.getInt(cursor.getColumnIndex("pid")));
                }
                cursor.close();
            }
        }
    }

    public Integer cursorToId(Cursor cursor) {
        return -1;
    }
    public boolean isLoaded(int id){
        loadIds();
        return loadedIds.contains(id);
    }
    public synchronized long markLoaded(Integer pid){
        if (isLoaded(pid)){
            return -1;
        }else{
            // Calls the base insert directly, since this class's own insert routes back into
            // markLoaded.
            long result=super.insert(pid);
            // Returns 1 only when the row was written and the pid was new to the set; any other
            // outcome returns -1.
            if (result>0 && loadedIds.add(pid)){
                return 1;
            }else{
                return -1;
            }
        }
    }
    protected ContentValues idToValues(Integer pid) {
        ContentValues values = new ContentValues();
        values.put("pid", pid);
        return values;
    }

}

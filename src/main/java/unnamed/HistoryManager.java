package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

import java.util.List;

/**
 * The user's browsing history in the "browse_history" table, one row per thread; viewing a thread
 * again moves it to the top.
 */
public class HistoryManager extends TableDao {
    /**
     * There is one instance per process, built with the helper from the first context passed in;
     * later contexts are not used.
     */
    private static HistoryManager instance;
    private final AbstractDBHelper dbHelper;

    private HistoryManager(AbstractDBHelper dbHelper) {
        super(dbHelper);
        this.dbHelper = dbHelper;
    }

    public static synchronized HistoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryManager(BbsDatabaseHelper.getInstance(context));
        }
        return instance;
    }

    /**
     * Stores the record, replacing an earlier one of the same thread.
     */
    public synchronized void addRecord(BrowseRecord record) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Deleting first means a thread never has two rows. The new insert gets a higher _id,
            // which puts it first in getRecords.
            db.delete(getTableName(), "tid = ?", new String[] { String.valueOf(record.getPostId()) });
            db.insert(getTableName(), null, toContentValues(record));
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    /**
     * All records, the latest viewed first; an empty list when there are none or the table could
     * not be read.
     */
    @SuppressWarnings("unchecked")
    public synchronized List<BrowseRecord> getRecords() {
        // Highest _id first. addRecord re-inserts a thread each time it is viewed, so this order
        // is the latest viewed first.
        List<BrowseRecord> records = queryWithArgs(null, null, null, null, "_id DESC");
        return records == null ? new java.util.ArrayList<BrowseRecord>() : records;
    }

    /**
     * Deletes the records of the given thread ids.
     */
    public synchronized void deleteRecords(int[] tids) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // One delete per id; an empty array deletes nothing. A null array throws inside the
            // try, and that is only logged.
            for (int tid : tids) {
                db.delete(getTableName(), "tid = ?", new String[] { String.valueOf(tid) });
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
    }

    @Override
    public Object readRow(Cursor cursor) {
        BrowseRecord record = new BrowseRecord();
        record.setTid(cursor.getLong(cursor.getColumnIndex("tid")));
        record.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        record.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        record.setType(cursor.getLong(cursor.getColumnIndex("type")));
        record.setTime(cursor.getString(cursor.getColumnIndex("browse_time")));
        return record;
    }

    @Override
    protected ContentValues toContentValues(Object data) {
        BrowseRecord record = (BrowseRecord) data;
        ContentValues values = new ContentValues();
        values.put("tid", record.getPostId());
        values.put("title", record.getTitle());
        values.put("url", record.getUrl());
        values.put("type", record.getType());
        values.put("browse_time", record.getTime());
        return values;
    }

    @Override
    protected void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    protected String getTableName() {
        return "browse_history";
    }

    @Override
    protected ColumnDef[] getColumns() {
        // These column names must match the keys written in toContentValues and read in readRow.
        return new ColumnDef[] { ColumnDef.primaryKeyColumn("_id", true), ColumnDef.integerColumn("tid"),
                ColumnDef.textColumn("title"), ColumnDef.textColumn("url"), ColumnDef.integerColumn("type"),
                ColumnDef.textColumn("browse_time") };
    }

    @Override
    protected int getVersion() {
        return 1;
    }
}

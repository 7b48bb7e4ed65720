package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;
import com.priravan.download.lib.model.AnzhiDownloadInfo;

/**
 * The download tasks in the app's database, one row per task keyed by its id (the start position).
 */
public class DownloadDao extends TableDao {
    private static DownloadDao instance;

    private final AbstractDBHelper helper;

    private DownloadDao(AbstractDBHelper helper) {
        super(helper);
        this.helper = helper;
    }

    public static synchronized DownloadDao getInstance(Context context) {
        if (instance == null) {
            // The table lives in the app's shared database helper.
            instance = new DownloadDao(BbsDatabaseHelper.getInstance(context));
        }
        return instance;
    }

    @Override
    protected String getTableName() {
        return "downloads";
    }

    @Override
    protected ColumnDef[] getColumns() {
        // readRow and toContentValues use these names. A column added here must be added in both.
        return new ColumnDef[]{
                ColumnDef.primaryKeyColumn("_id", false),
                ColumnDef.textColumn("app_name"),
                ColumnDef.textColumn("url"),
                ColumnDef.integerColumn("status"),
                ColumnDef.integerColumn("paused"),
                ColumnDef.integerColumn("current_bytes"),
                ColumnDef.integerColumn("total_bytes")};
    }

    @Override
    protected int getVersion() {
        return 4;
    }

    @Override
    public Object readRow(Cursor cursor) {
        AnzhiDownloadInfo info = new AnzhiDownloadInfo();
        info.setStartPosition(cursor.getLong(cursor.getColumnIndex("_id")));
        info.setAppName(cursor.getString(cursor.getColumnIndex("app_name")));
        info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        info.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        // Stored as 1 or 0; any other value reads as not paused.
        info.setPaused(cursor.getInt(cursor.getColumnIndex("paused")) == 1);
        info.setCurrentBytes(cursor.getLong(cursor.getColumnIndex("current_bytes")));
        info.setTotalBytes(cursor.getLong(cursor.getColumnIndex("total_bytes")));
        return info;
    }

    @Override
    protected ContentValues toContentValues(Object data) {
        AnzhiDownloadInfo info = (AnzhiDownloadInfo) data;
        ContentValues values = new ContentValues();
        // The start position is the row key.
        values.put("_id", info.getStartPosition());
        values.put("app_name", info.getAppName());
        values.put("url", info.getUrl());
        values.put("status", info.getStatus());
        values.put("paused", info.isPaused() ? 1 : 0);
        values.put("current_bytes", info.getCurrentBytes());
        values.put("total_bytes", info.getTotalBytes());
        return values;
    }

    /**
     * Writes the task's row, replacing the one with its id.
     */
    public void save(AnzhiDownloadInfo info) {
        // replace inserts the row, or overwrites the one with the same _id, so saving twice keeps
        // one row.
        helper.getWritableDatabase().replace(getTableName(), null, toContentValues(info));
    }

    @Override
    protected void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

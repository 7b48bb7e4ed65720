/*
 * Keeps a short list of recently visited forums, at most ten rows, ranked by the time each was
 * last saved. saveForum refreshes the time of a forum already stored, or inserts a new one after
 * evicting the oldest when the table is full. It then tells every registered ForumListener that
 * the list changed. Rows map to and from ForumInfo through cursorToForum and forumToValues.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;
import com.aldevio.model.ForumInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ForumDao extends TableDao {
    /**
     * forum_date holds the last save time in milliseconds and drives eviction; it is not read back
     * into ForumInfo.
     */
    private ColumnDef columns[] = {
            ColumnDef.primaryKeyColumn("forum_id", true),
            ColumnDef.textColumn("forum_title"),
            ColumnDef.textColumn("forum_icon"),
            ColumnDef.textColumn("sub_num"),
            ColumnDef.textColumn("post_num"),
            ColumnDef.textColumn("forum_date")
                                  };

    @Override
    public Object readRow(Cursor cursor) {
        return cursorToForum(cursor);
    }

    @Override
    protected ContentValues toContentValues(Object value) {
        return forumToValues((ForumInfo) value);
    }

    /**
     * Guarded by synchronizing on the list itself in addListener and notifyListeners.
     */
    private List listeners = new ArrayList();

    private ForumDao(AbstractDBHelper dbHelper) {
        super(dbHelper);
    }

    private static ForumDao instance;

    public static synchronized ForumDao getInstance(Context context) {
        if (instance == null) {
            instance = new ForumDao(BbsDatabaseHelper.getInstance(context));
        }
        return instance;
    }

    public void saveForum(ForumInfo forum) {
        // saved counts the rows with this id; number counts the whole table and is taken before
        // any delete.
        int saved = instance.queryWhere(
                "forum_id = " + forum.getId(), null, null, null).size();
        int number = instance.queryAll().size();
        if (saved > 0) {
            // A forum already stored only gets its time refreshed; its title, icon and counts stay
            // as they were first stored.
            instance.updateLong("forum_date",
                    System.currentTimeMillis(),
                    "forum_id = " + forum.getId());
        } else {
            // With ten or more rows the oldest is dropped before the insert, so at ten rows one
            // eviction plus one insert keeps the count at ten. All rows that share the minimum
            // forum_date are deleted together.
            if (number >= 10) {
                instance.delete2("forum_date = (select min(forum_date) from forum_info)");
            }
            instance.insert(forum);
        }
        // Listeners are told after both the refresh path and the insert path.
        notifyListeners();
    }

    public ForumInfo cursorToForum(Cursor cursor) {
        ForumInfo data = new ForumInfo();
        data.setId(cursor.getString(cursor
                .getColumnIndex("forum_id")));
        data.setTitle(cursor.getString(cursor
                .getColumnIndex("forum_title")));
        data.setImgUrl(cursor.getString(cursor
                .getColumnIndex("forum_icon")));
        data.setSubNum(cursor.getString(cursor
                .getColumnIndex("sub_num")));
        data.setPostNum(cursor.getString(cursor
                .getColumnIndex("post_num")));
        return data;
    }

    protected ContentValues forumToValues(ForumInfo forum) {
        ContentValues values = new ContentValues();
        values.put("forum_id", forum.getId());
        values.put("forum_title", forum.getTitle());
        values.put("forum_icon", forum.getImgUrl());
        values.put("sub_num", forum.getSubNum());
        values.put("post_num", forum.getPostNum());
        // Each insert stamps the current time, which makes the new row the newest for eviction.
        values.put("forum_date", System.currentTimeMillis());
        return values;
    }

    @Override
    protected void upgrade(SQLiteDatabase data, int oldVersion, int newVersion) {
    }

    @Override
    protected String getTableName() {
        return "forum_info";
    }


    @Override
    protected ColumnDef[] getColumns() {
        return columns;
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    public void notifyListeners() {
        synchronized (this.listeners) {
            Iterator i = this.listeners.iterator();
            while (i.hasNext()) {
                ForumListener l = (ForumListener) i.next();
                // Runs while the list lock is held, on the thread that called saveForum.
                l.onChanged();
            }
        }
    }

    public void addListener(ForumListener l) {
        synchronized (this.listeners) {
            // Null and already registered listeners are ignored, so each listener is notified once
            // per change.
            if (l != null && !listeners.contains(l)) {
                this.listeners.add(l);
            }
        }
    }
}

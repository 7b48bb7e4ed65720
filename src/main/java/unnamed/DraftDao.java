/*
 * Stores post and reply drafts for each logged-in user, keeping each draft's images in a separate
 * table through DraftImageDao. saveDraft either updates an existing row and replaces its image
 * rows, or inserts a new row and writes the generated id back. removeDraft deletes the images
 * before the draft. A draft_read value of 1, set on creation, marks a draft the user has not been
 * reminded about: hasUnreadDrafts checks it and getUploadingDrafts clears it through markAllRead.
 * All queries are limited to the uid held in AppPreferences at the time of the call.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.priravan.common.persist.dao.AbstractDBHelper;
import com.aldevio.app.BBSApplication;
import com.aldevio.model.DraftInfo;

import java.util.List;

public class DraftDao extends TableDao {
    /**
     * comment_Id is a text column because it holds the comment id and reply id joined by a comma.
     */
    private static final ColumnDef columns[] = {
            ColumnDef.primaryKeyColumn("draft_id", true),
            ColumnDef.integerColumn("forum_id"),
            ColumnDef.integerColumn("subject_id"),
            ColumnDef.textColumn("comment_Id"),
            ColumnDef.textColumn("draft_title"),
            ColumnDef.textColumn("draft_content"),
            ColumnDef.integerColumn("draft_type"),
            ColumnDef.integerColumn("uploading"),
            ColumnDef.integerColumn("draft_create_time"),
            ColumnDef.integerColumn("draft_update_time"),
            ColumnDef.integerColumn("draft_read"),
            ColumnDef.textColumn("draft_uid")
                                          };

    @Override
    public Object readRow(Cursor cursor) {
        return cursorToDraft(cursor);
    }

    @Override
    protected ContentValues toContentValues(Object value) {
        return draftToValues((DraftInfo) value);
    }

    private DraftDao(AbstractDBHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Both this and instance are created only in getInstance, so any DraftDao object already has
     * its image DAO set.
     */
    private static DraftImageDao imageDao;

    private static DraftDao      instance;

    public static synchronized DraftDao getInstance(Context context) {
        if (instance == null) {
            instance = new DraftDao(BbsDatabaseHelper.getInstance(context));
        }
        if (imageDao == null) {
            imageDao =DraftImageDao.getInstance(context) ;
        }
        return instance;
    }

    public DraftInfo cursorToDraft(Cursor cursor) {
        DraftInfo draft = new DraftInfo();
        draft.setId(cursor.getInt(cursor.getColumnIndex("draft_id")));
        draft.setForumId(cursor.getString(cursor.getColumnIndex("forum_id")));
        draft.setSubjectId(cursor.getString(cursor.getColumnIndex("subject_id")));
        // Holds "cid,rid" as written by draftToValues; for example "12,34" splits at the first
        // comma into comment id 12 and reply id 34. A null or empty value leaves the comment ids
        // unset.
        String ret=cursor.getString(cursor.getColumnIndex("comment_Id"));
        if (!TextUtils.isEmpty(ret)) {
            int hotNum = ret.indexOf(",");
            String cid = ret.substring(0, hotNum);
            String rid = ret.substring(hotNum + 1);
            draft.setCommentIds(cid,rid);
        }
        draft.setTitle(cursor.getString(cursor.getColumnIndex("draft_title")));
        draft.setContent(cursor.getString(cursor.getColumnIndex("draft_content")));
        draft.setType(cursor.getInt(cursor.getColumnIndex("draft_type")));
        draft.setRead(cursor.getInt(cursor.getColumnIndex("draft_read")));
        // Creation time, uploading state and uid are stored but not read back into the DraftInfo.
        draft.setUpdateTime(cursor.getLong(cursor.getColumnIndex("draft_update_time")));

        return draft;
    }

    protected ContentValues draftToValues(DraftInfo draft) {
        ContentValues cv = new ContentValues();
        //对创建草稿时的初始化
        if (draft.getId()<=0) {
            cv.put("draft_create_time", System.currentTimeMillis());
            cv.put("uploading", 0);
            cv.put("draft_type", draft.getType());
            cv.put("draft_read",1);
            cv.put("draft_uid",AppPreferences.getInstance(BBSApplication.getAppInstance()).getLoginUid());
        }
        cv.put("forum_id", draft.getForumId());
        cv.put("subject_id", draft.getSubjectId());
        if (!TextUtils.isEmpty(draft.getCommentId())){
            // Joined as comment id, a comma, then reply id, the form that cursorToDraft splits
            // back apart.
            cv.put("comment_Id", draft.getCommentId()+","+draft.getReplyId());
        }
        cv.put("draft_title", draft.getTitle());
        cv.put("draft_content", draft.getContent());
        //对每次更新的初始化
        cv.put("draft_update_time", System.currentTimeMillis());
        return cv;
    }
    /**
     * 保存草稿数据到数据库
     */
    public long saveDraft(DraftInfo draft) {
        long draft_id;
        // A positive id counts as existing only if a row with that id is still in the table;
        // otherwise the draft takes the insert path.
        boolean exist=draft.getId()>0?queryWhere("draft_id = "+draft.getId(), null, null, null).size() > 0:false;
        if (exist) {
            // Old image rows are removed before the current list is inserted below, so saving
            // again replaces the images instead of duplicating them.
            imageDao.delete2("draft_id = "+draft.getId());
            updateRow(draft, "draft_id = "+draft.getId());
            draft_id=draft.getId();
        } else {
            draft_id=insert(draft);
            // The generated row id, narrowed to int, is written back so later saves of the same
            // object take the update path.
            draft.setId((int)draft_id);
        }
        // 把草稿的图片存到草稿图片表中
        List imgs = draft.getImages();
        imageDao.insertAll(imgs);
        return draft_id;
    }

    @Override
    protected void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    protected String getTableName() {
        return "draft";
    }

    @Override
    protected ColumnDef[] getColumns() {
        return columns;
    }

    @Override
    protected int getVersion() {
        return 1;
    }

    /**
     * 获取所有未发送草稿 每次调用之后会调用markAllRead标记所有未读草稿为非提醒状态
     */
    public List getUploadingDrafts() {
        // The finally block clears the reminder flag after the query runs, even if it throws, so
        // opening this list counts as seeing every unread draft.
        try {
            String where="uploading = 0 and draft_uid = "+AppPreferences.getInstance(BBSApplication.getAppInstance()).getLoginUid();
            return queryWhere(where, null, null,"draft_update_time desc");
        } finally {
            markAllRead();
        }
    }

    /**
     * 判断是否有未读草稿
     */
    public boolean hasUnreadDrafts() {
        boolean result=false;
        // Only login state 1 runs the query; any other state answers false without touching the
        // database.
        if (AppPreferences.getInstance(BBSApplication.getAppInstance()).getLoginState()==1) {
            String where="draft_read = 1 and draft_uid = "+AppPreferences.getInstance(BBSApplication.getAppInstance()).getLoginUid();
            List list= queryWhere(where, null, null, null);
            result= list != null && list.size() > 0;
        }
        return result;
    }

    /**
     * 把所有未读草稿提醒标记为已读
     */
    public void markAllRead() {
        // Limited to the current uid, so drafts of another account keep their reminder.
        updateInt("draft_read", 0,"draft_read = 1 and draft_uid = "+AppPreferences.getInstance(BBSApplication.getAppInstance()).getLoginUid());
    }

    /**
     * 更新草稿发送状态
     */
    public void updateUploading(int draft_id, int uploading) {
        updateInt("uploading", uploading, "draft_id = "+draft_id);
    }

    /**删除草稿及其图片的本地数据*/
    public void removeDraft(int draft_id){
        // Images go first, keyed by the same draft_id, so the draft's image rows are removed along
        // with it.
        imageDao.deleteIn("draft_id", draft_id);
        deleteIn("draft_id", new Object[]{draft_id});
    }
}

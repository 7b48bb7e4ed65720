/*
 * Keeps the local image files attached to each draft, one row per image keyed by draft_id. A row
 * starts with a path and no uri. After an upload, updateUri stores the server uri for that draft
 * and path, and getPendingPaths returns the paths whose uri is still null, which is how pending
 * uploads are found. DraftDao inserts and deletes these rows when it saves and removes drafts.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

import java.util.List;

public class DraftImageDao extends TableDao {
    private static final ColumnDef columns[] = {
            ColumnDef.primaryKeyColumn("draft_image_id", true),
            ColumnDef.integerColumn("draft_id"),
            ColumnDef.textColumn("image_path"),
            ColumnDef.textColumn("uri")
                                          };

    @Override
    public Object readRow(Cursor cursor) {
        return cursorToImage(cursor);
    }

    @Override
    protected ContentValues toContentValues(Object value) {
        return imageToValues((DraftImage) value);
    }

    private DraftImageDao(AbstractDBHelper dbHelper) {
        super(dbHelper);
    }

    private static DraftImageDao instance;

    public static synchronized DraftImageDao getInstance(Context context) {
        if (instance == null) {
            instance = new DraftImageDao(BbsDatabaseHelper.getInstance(context));
        }
        return instance;
    }

    public DraftImage cursorToImage(Cursor cursor) {
        DraftImage image = new DraftImage();
        image.setPath(cursor.getString(cursor.getColumnIndex("image_path")));
        image.setUri(cursor.getString(cursor.getColumnIndex("uri")));
        image.setDraftId(cursor.getInt(cursor.getColumnIndex("draft_id")));
        return image;
    }

    protected ContentValues imageToValues(DraftImage image) {
        ContentValues values=new ContentValues();
        values.put("draft_id", image.getDraftId());
        values.put("image_path", image.getPath());
        values.put("uri", image.getUri());
        return values;
    }

    /**
     * 将草稿图片上传后得到的uri更新到数据库
     *
     * @param draft_id
     *            草稿id
     * @param path
     *            草稿图片本地路劲
     * @param url
     *            草稿服务器url
     */
    public void updateUri(int draft_id, String path, String url) {
        // Matches one image of one draft by its exact local path; doubling single quotes turns a
        // path such as it's.jpg into it''s.jpg, which stays inside the SQL string literal.
        StringBuilder sb=new StringBuilder();
        // 路径中的单引号需转义，避免破坏SQL语句
        sb.append("draft_id").append(" = ").append(draft_id)
          .append(" and ").append("image_path").append(" = '")
          .append(path == null ? null : path.replace("'", "''")).append("'");
        updateString("uri", url, sb.toString());
    }

    /**
     * 获取某条草稿未上传到服务器的图片路劲
     */
    public String[] getPendingPaths(int draft_id) {
        // Stays null when nothing is pending, so callers get null rather than an empty array.
        String[] pathArray=null;
        StringBuilder sb=new StringBuilder();
        sb.append("draft_id").append(" = ").append(draft_id)
          .append(" and ").append("uri").append(" is null");
        // Each row comes back from readRow as a DraftImage, hence the cast below.
        List list=queryWhere(sb.toString(), null, null, null);
        if (list != null && list.size()>0) {
            pathArray=new String[list.size()];
            for (int i=0;i<pathArray.length;i++){
                pathArray[i]=((DraftImage)list.get(i)).getPath();
            }
        }
        return pathArray;
    }

    @Override
    protected void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    protected String getTableName() {
        return "draft_image";
    }


    @Override
    protected ColumnDef[] getColumns() {
        return columns;
    }
    @Override
    protected int getVersion() {
        return 1;
    }
}

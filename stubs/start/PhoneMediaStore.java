package stubs;

/*
 * A stand-in for the phone's media store (the "media" content provider), which Robolectric does
 * not serve; part of the start command's phone, not of the app. It makes a few small pictures of
 * its own on the phone's external storage (a camera folder and a screenshots folder) and answers
 * queries on the pictures' table as the gallery's code asks them: rows with _id, _data (the
 * file's path), mime_type, date_added and _display_name, kept to the MIME types given as
 * selection arguments, newest first when the sort order asks for "date_added desc".
 */
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PhoneMediaStore extends ContentProvider {
    public static final String AUTHORITY = MediaStore.AUTHORITY;
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DISPLAY_NAME};
    private final List<Object[]> pictures = new ArrayList<>();

    @Override
    public boolean onCreate() {
        File root = Environment.getExternalStorageDirectory();
        picture(new File(root, "DCIM/Camera/IMG_0001.jpg"), Color.rgb(200, 60, 40), 1714000000L);
        picture(new File(root, "DCIM/Camera/IMG_0002.jpg"), Color.rgb(40, 140, 70), 1714100000L);
        picture(new File(root, "Pictures/Screenshots/Screenshot_0001.png"), Color.rgb(40, 80, 200), 1714200000L);
        return true;
    }

    /** One solid picture of 160 x 120 pixels, written as the JPEG or PNG its name says. */
    private void picture(File file, int color, long dateAdded) {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        boolean png = file.getName().endsWith(".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException("the phone cannot write " + file, e);
        }
        pictures.add(new Object[] {pictures.size() + 1L, file.getPath(), png ? "image/png" : "image/jpeg", dateAdded, file.getName()});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Object[]> rows = new ArrayList<>();
        for (Object[] p : pictures) {
            // Only the MIME types among the selection arguments filter the rows, unlike the media
            // store, which applies the whole SQL selection.
            if (selectionArgs == null || selection == null || !selection.contains(MediaStore.Images.Media.MIME_TYPE)
                    || Arrays.asList(selectionArgs).contains(p[2])) {
                rows.add(p);
            }
        }
        rows.sort((a, b) -> Long.compare((Long) a[3], (Long) b[3]));
        if (sortOrder != null && sortOrder.toLowerCase().replaceAll("\\s+", " ").contains(MediaStore.Images.Media.DATE_ADDED + " desc")) {
            Collections.reverse(rows);
        }
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] p : rows) {
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                int c = Arrays.asList(COLUMNS).indexOf(columns[i]);
                row[i] = c < 0 ? null : p[c];
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/image";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores nothing and gives null, where the media store adds a row and returns its URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

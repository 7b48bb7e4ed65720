package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldevio.model.ForumInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The user's collected forums in the order the user gave them, kept in their own
 * SharedPreferences file as a JSON array of [id, title, icon url, thread count, post count] rows.
 */
public class CollectStore {
    private static final String PREFS_NAME = "collect_store";
    private static final String KEY_FORUMS = "FORUMS";

    private static CollectStore instance;

    private final SharedPreferences prefs;

    private CollectStore(Context context) {
        // The application context is kept, so the singleton holds no activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized CollectStore getInstance(Context context) {
        if (instance == null) {
            instance = new CollectStore(context);
        }
        return instance;
    }

    /**
     * Removes every collected forum.
     */
    public synchronized void clear() {
        // commit() writes synchronously, so the removal is on disk when this returns.
        prefs.edit().remove(KEY_FORUMS).commit();
    }

    /**
     * Adds the forums, in their order, after the ones already kept.
     */
    public synchronized void save(List<ForumInfo> forums) {
        // A stored value that cannot be parsed is logged and treated as empty, so the next save
        // drops the old rows.
        JSONArray rows = readRows();
        for (ForumInfo forum : forums) {
            JSONArray row = new JSONArray();
            row.put(forum.getId());
            row.put(forum.getTitle());
            row.put(forum.getImgUrl());
            row.put(forum.getSubNum());
            row.put(forum.getPostNum());
            // Ids already kept are not checked, so saving a forum twice stores it twice.
            rows.put(row);
        }
        // Written synchronously with commit().
        prefs.edit().putString(KEY_FORUMS, rows.toString()).commit();
    }

    private JSONArray readRows() {
        try {
            return new JSONArray(prefs.getString(KEY_FORUMS, "[]"));
        } catch (JSONException e) {
            Logger.error(e);
            return new JSONArray();
        }
    }
}

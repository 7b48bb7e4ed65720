package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Texts of which a random one is shown while a page loads (LOADINGTIPS of GET_CONFIG). They are
 * kept across runs.
 */
public class RandomItemPool {

    private static final String PREFS_NAME = "random_items";
    private static final String KEY_ITEMS = "items";

    private static RandomItemPool instance;

    private SharedPreferences prefs;
    private List<String> items = new ArrayList<String>();
    private Random random = new Random();

    private RandomItemPool(Context context) {
        // The application context is used because the single instance outlives screens.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        parse(prefs.getString(KEY_ITEMS, null));
    }

    public static synchronized RandomItemPool getInstance(Context context) {
        if (instance == null) {
            instance = new RandomItemPool(context);
        }
        return instance;
    }

    /**
     * @param json a JSON array of texts; an empty or unreadable one leaves the texts as they are
     */
    public synchronized void setItemsFromJson(String json) {
        if (parse(json)) {
            // The text is saved only after a successful parse, so what is stored always reads
            // back. An empty array "[]" parses, so it clears the texts and is saved.
            prefs.edit().putString(KEY_ITEMS, json).apply();
        }
    }

    /**
     * @return one of the texts, or null when there are none
     */
    public synchronized String pickRandomItem() {
        // The nextInt bound is exclusive: with 3 texts the index is 0, 1 or 2.
        return items.isEmpty() ? null : items.get(random.nextInt(items.size()));
    }

    private boolean parse(String json) {
        if (json == null || json.length() == 0) {
            return false;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            // The old list is replaced only once every element has been read, so a failure midway
            // keeps it.
            items = list;
            return true;
        } catch (JSONException e) {
            Logger.error(e);
            return false;
        }
    }
}

package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldevio.model.FeedbackInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's feedback and comment messages as the feedback pages show them: one JSON object
 * whose keys are the message ids and whose values are the messages' data, and the ids the user
 * has read. Both are kept in their own SharedPreferences file. Listeners hear when a load starts
 * (setLoaded(false)) and when it completes (setLoaded(true)).
 */
public class FeedbackStore {

    /**
     * Held by callers around a reset (setLoaded(false), setAllMessages, setLoaded(true)) so that
     * two resets do not interleave.
     */
    public static final Object LOCK = new Object();

    private static final String PREFS_NAME = "feedback_store";
    private static final String KEY_ALL_MESSAGES = "ALL_MESSAGES";
    private static final String KEY_READ_IDS = "READ_IDS";

    private static FeedbackStore instance;

    public interface Listener {
        void onLoadStart();

        void onLoadComplete();
    }

    private final SharedPreferences prefs;
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private final List<FeedbackInfo> messages = new ArrayList<FeedbackInfo>();
    private final Set<String> readIds = new HashSet<String>();
    private String allMessages;
    private boolean loaded;

    private FeedbackStore(Context context) {
        // The application context keeps the singleton from holding on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            // Read ids load before the messages, so that each message built by applyMessages gets
            // its read state.
            JSONArray ids = new JSONArray(prefs.getString(KEY_READ_IDS, "[]"));
            for (int i = 0; i < ids.length(); i++) {
                readIds.add(ids.optString(i));
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
        applyMessages(prefs.getString(KEY_ALL_MESSAGES, ""));
        // Set directly, without telling listeners: none can be registered before the instance
        // exists.
        loaded = true;
    }

    /**
     * Synchronized, so callers on different threads share one instance. The context of the first
     * call is the one kept.
     */
    public static synchronized FeedbackStore getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackStore(context);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        // A listener added twice is heard once, and null is ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Lowering the flag tells the listeners a load started; raising it tells them it completed.
     */
    public void setLoaded(boolean loaded) {
        // Listeners run on the calling thread after the flag changes, so they already see the new
        // value. The copy-on-write list lets one remove itself during the loop.
        this.loaded = loaded;
        for (Listener listener : listeners) {
            if (loaded) {
                listener.onLoadComplete();
            } else {
                listener.onLoadStart();
            }
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Replaces all messages with the given JSON object text; an empty or unreadable text leaves
     * no messages.
     */
    public synchronized void setAllMessages(String json) {
        applyMessages(json);
        // The normalised text is stored, so null is saved as empty. commit writes before
        // returning.
        prefs.edit().putString(KEY_ALL_MESSAGES, allMessages).commit();
    }

    public synchronized String getAllMessages() {
        return allMessages;
    }

    /**
     * A copy of the messages, each with its read state.
     */
    public synchronized List<FeedbackInfo> getMessages() {
        return new ArrayList<FeedbackInfo>(messages);
    }

    public synchronized int getMessageCount() {
        return messages.size();
    }

    public synchronized boolean isRead(String msgId) {
        return readIds.contains(msgId);
    }

    public synchronized void markRead(FeedbackInfo info) {
        // The given object is marked too, since it need not be the one held in the list. Equality
        // decides which listed messages match.
        info.setRead(true);
        for (FeedbackInfo message : messages) {
            if (message.equals(info)) {
                message.setRead(true);
            }
        }
        // The ids are saved only when the id is new, so repeated marks cost no write.
        if (readIds.add(info.getFeedbackId())) {
            saveReadIds();
        }
    }

    /**
     * Removes the message of the same id from the list and from the stored JSON.
     */
    public synchronized void deleteMessage(FeedbackInfo info) {
        // With nothing stored, the parse fails: the text stays as it was and the error is only
        // logged.
        messages.remove(info);
        try {
            JSONObject json = new JSONObject(allMessages);
            json.remove(info.getFeedbackId());
            allMessages = json.toString();
        } catch (JSONException e) {
            Logger.error(e);
        }
        prefs.edit().putString(KEY_ALL_MESSAGES, allMessages).commit();
        // The read id goes too, so a message of that id sent again starts unread.
        if (readIds.remove(info.getFeedbackId())) {
            saveReadIds();
        }
    }

    /**
     * Takes a message the user just sent or answered: it replaces the message of the same id, or is
     * added, with its CONTENT as its data, and counts as read.
     */
    public synchronized void updateMessage(FeedbackInfo info) {
        // indexOf uses equals, so a message equal to a listed one takes its place.
        int index = messages.indexOf(info);
        if (index >= 0) {
            messages.set(index, info);
        } else {
            messages.add(info);
        }
        try {
            JSONObject json = StringUtils.isEmpty(allMessages) ? new JSONObject() : new JSONObject(allMessages);
            // Example: id "7" with content "hi" adds {"7":{"CONTENT":"hi"}} to the stored text.
            allMessages = json.put(info.getFeedbackId(), new JSONObject().put("CONTENT", info.getContent())).toString();
        } catch (JSONException e) {
            Logger.error(e);
        }
        prefs.edit().putString(KEY_ALL_MESSAGES, allMessages).commit();
        // The message is saved first, then marked read.
        markRead(info);
    }

    private void applyMessages(String json) {
        // The list is cleared first, so empty or unreadable text leaves no messages. Only ids and
        // read states are built, and the data stays in the stored text.
        messages.clear();
        // getAllMessages therefore always returns a string.
        allMessages = json == null ? "" : json;
        if (StringUtils.isEmpty(allMessages)) {
            return;
        }
        try {
            JSONObject all = new JSONObject(allMessages);
            Iterator<String> keys = all.keys();
            while (keys.hasNext()) {
                FeedbackInfo info = new FeedbackInfo();
                info.setFeedbackId(keys.next());
                info.setRead(readIds.contains(info.getFeedbackId()));
                messages.add(info);
            }
        } catch (JSONException e) {
            Logger.error(e);
        }
    }

    private void saveReadIds() {
        // The whole set is rewritten each time, in the HashSet's order.
        prefs.edit().putString(KEY_READ_IDS, new JSONArray(readIds).toString()).commit();
    }
}

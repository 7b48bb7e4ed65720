/*
 * Keeps one shared list of hot search keywords. The constructor fills it from the cached JSON
 * under the "SEARCH_HOT_KEYWORDS" key, turning each element of the array in its DATA field into a
 * FolderItem. updateKeywords later swaps the contents in place and hands the list to each
 * KeywordsListener in listeners. getKeywords returns a copy, so callers do not hold the live list
 * that updateKeywords clears.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheManager
{

    private CacheManager(Context ctx)
    {
        context = ctx;
        listeners = new LinkedList();
        loadKeywords();
    }

    /**
     * Synchronized so two first calls cannot build two instances; later calls ignore their
     * Context.
     */
    public static synchronized CacheManager getInstance(Context ctx)
    {
        if(instance == null)
            instance = new CacheManager(ctx);
        return instance;
    }

    public List getKeywords()
    {
        return new ArrayList(keywords);
    }

    private void loadKeywords()
    {
        keywords = new ArrayList();
        String cachedJson = (new ExpiringFileCache(context, "SEARCH_HOT_KEYWORDS")).getCacheData();
        if(cachedJson != null)
            synchronized(keywords)
            {
                parseKeywords(cachedJson, keywords);
            }
    }

    private void notifyListeners(List changedKeywords)
    {
        synchronized(listeners)
        {
            KeywordsListener listener;
            // Listeners receive the live keyword list while updateKeywords still holds its lock,
            // so they run inside that lock.
            for(Iterator iterator = listeners.iterator(); iterator.hasNext(); listener.onKeywordsChanged(changedKeywords))
                listener = (KeywordsListener)iterator.next();

        }
    }

    public void updateKeywords(String key, List newKeywords)
    {
        // Only the hot-keyword key is accepted. An empty current list is always refilled;
        // otherwise the lists must differ in hash code, so a list equal to the current one skips
        // the update and the listeners.
        if(newKeywords != null && key != null && key.equals("SEARCH_HOT_KEYWORDS") && this.keywords != null && (this.keywords.size() == 0 || this.keywords.hashCode() != newKeywords.hashCode()))
            synchronized(this.keywords)
            {
                this.keywords.clear();
                this.keywords.addAll(newKeywords);
                notifyListeners(this.keywords);
            }
    }

    private void parseKeywords(String json, List keywordList)
    {
label0:
        {
            try
            {
                // A missing or empty DATA field, or malformed JSON, leaves the list as it was; a
                // parse error is logged.
                String data = (new JSONObject(json)).optString("DATA");
                if(StringUtils.isEmpty(data))
                    break label0;
                JSONArray dataArray = new JSONArray(data);
                int count = dataArray.length();
                int j = 0;
                do
                {
                    if(j >= count)
                        break;
                    FolderItem keyword = new FolderItem();
                    // Each array element becomes one FolderItem with only its name set, taken in
                    // string form through optString.
                    String name = dataArray.optString(j);
                    keyword.setName(name);
                    keywordList.add(keyword);
                    j++;
                } while(true);
            }
            catch(JSONException e)
            {
                Logger.error(e);
                return;
            }
            break label0;
        }
    }

    private static CacheManager instance;
    private Context context;
    private List keywords;
    private LinkedList listeners;
}

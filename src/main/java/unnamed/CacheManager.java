package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding the hot search keywords cached under "SEARCH_HOT_KEYWORDS" and telling
 * listeners when they change.
 */
public class CacheManager
{

    private CacheManager(Context context1)
    {
        context = context1;
        listeners = new LinkedList();
        loadKeywords();
    }

    public static synchronized CacheManager getInstance(Context context1)
    {
        if(instance == null)
            instance = new CacheManager(context1);
        return instance;
    }

    /**
     * Returns a copy so callers cannot change the shared list.
     */
    public List getKeywords()
    {
        return new ArrayList(keywords);
    }

    private void loadKeywords()
    {
        keywords = new ArrayList();
        // Loads the cached JSON at construction; a null cache leaves the list empty.
        String s = (new ExpiringFileCache(context, "SEARCH_HOT_KEYWORDS")).getCacheData();
        if(s != null)
            synchronized(keywords)
            {
                parseKeywords(s, keywords);
            }
    }

    /**
     * The listener lock is taken while the keywords lock is held by updateKeywords.
     */
    private void notifyListeners(List list)
    {
        synchronized(listeners)
        {
            KeywordsListener keywordslistener;
            for(Iterator iterator1 = listeners.iterator(); iterator1.hasNext(); keywordslistener.onKeywordsChanged(list))
                keywordslistener = (KeywordsListener)iterator1.next();

        }
    }

    public void updateKeywords(String s, List list)
    {
        // Only the hot-keyword key is accepted; the list is replaced when empty or when the list
        // hashes differ.
        if(list != null && s != null && s.equals("SEARCH_HOT_KEYWORDS") && this.keywords != null && (this.keywords.size() == 0 || this.keywords.hashCode() != list.hashCode()))
            synchronized(this.keywords)
            {
                this.keywords.clear();
                this.keywords.addAll(list);
                notifyListeners(this.keywords);
            }
    }

    /**
     * Expects {"DATA": "<JSON array text>"}; each element becomes a SearchKeyword. Empty DATA adds
     * nothing; bad JSON is logged and leaves earlier items in place.
     */
    private void parseKeywords(String s, List list)
    {
label0:
        {
            try
            {
                String s1 = (new JSONObject(s)).optString("DATA");
                if(StringUtils.isEmpty((CharSequence)s1))
                    break label0;
                JSONArray jsonarray = new JSONArray(s1);
                int i = jsonarray.length();
                int j = 0;
                do
                {
                    if(j >= i)
                        break;
                    FolderItem searchkeyword = new FolderItem();
                    String s2 = jsonarray.optString(j);
                    searchkeyword.setName(s2);
                    list.add(searchkeyword);
                    j++;
                } while(true);
            }
            catch(JSONException jsonexception)
            {
                Logger.error(jsonexception);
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

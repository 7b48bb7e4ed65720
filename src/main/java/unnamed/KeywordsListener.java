/*
 * Callback for CacheManager, handed the keyword list after each replacement.
 */
package unnamed;

import java.util.List;

public interface KeywordsListener
{

    public abstract void onKeywordsChanged(List list);
}

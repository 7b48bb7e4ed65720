package com.aldevio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.aldevio.model.CommonInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PostSearchAdapter;
import unnamed.SearchHotKeywordsRequest;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void server() {
        Steps.server();
    }

    @Test
    public void aHotWordSearchesThenEachQueryShowsItsOwnRowsOrTheNoResultView() throws Exception {
        // Fetches the hot words first, so the search tab shows "battery" as a word to tap.
        assertEquals(200, new SearchHotKeywordsRequest(RuntimeEnvironment.getApplication()).setInput().execute());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("TAB_INDEX", 2)).setup().visible().get();
        // find returns null if "battery" is not shown, and the click then throws.
        Steps.find(main.getWindow().getDecorView(), "battery").performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        SearchResultActivity search = Robolectric.buildActivity(SearchResultActivity.class, started).setup().visible().get();
        shows(search, "battery");

        SearchResultActivity.getSearchEdit(search).setText("charger");
        search.onActionItemClick(null);
        shows(search, "charger");

        SearchResultActivity.getSearchEdit(search).setText("no such words");
        search.onActionItemClick(null);
        // A query with no match must show the no-result view and hide the result header.
        Steps.until(() -> SearchResultActivity.getNoContentView(search).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, SearchResultActivity.getResultHeaderLayout(search).getVisibility());

        // A query of only spaces must not start a new search, so the loader object must stay the
        // same.
        Object loader = SearchResultActivity.getSearchLoader(search);
        SearchResultActivity.getSearchEdit(search).setText("  ");
        search.onActionItemClick(null);
        Steps.settle(300);
        assertSame(loader, SearchResultActivity.getSearchLoader(search));
    }

    /** The result list holds each thread found for word once, and only those. */
    private static void shows(SearchResultActivity search, String word) throws Exception {
        PostSearchAdapter rows = SearchResultActivity.getResultAdapter(search);
        Steps.until(() -> SearchResultActivity.getResultHeaderLayout(search).getVisibility() == View.VISIBLE
                && rows.getDataCount() > 0 && text(rows.getItem(0)).contains(word));
        // The extra 500 ms lets late rows arrive. The loader's count must then equal the adapter's
        // rows, so nothing is listed twice.
        Steps.settle(500);
        assertEquals(SearchResultActivity.getSearchLoader(search).getCount(), rows.getDataCount());
        for (int i = 0; i < rows.getDataCount(); i++) {
            assertTrue(text(rows.getItem(i)).contains(word));
        }
    }

    private static String text(Object row) {
        // Title and content are lower-cased, so the lower-case search words match regardless of
        // case.
        return (((CommonInfo) row).getTitle() + ((CommonInfo) row).getContent()).toLowerCase();
    }
}

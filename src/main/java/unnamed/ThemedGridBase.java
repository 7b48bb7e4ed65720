/*
 * Grid base that paints its background and scrolling cache hint with the page color and replaces
 * the selector with a drawable resource.
 */
package unnamed;

import com.aldevio.R;

public class ThemedGridBase extends ThemedAbsListView {
    private BaseActivity2 themeContext;

    public ThemedGridBase(BaseActivity2 context) {
        super(context);
        themeContext = context;
        setCacheColorHint(this.themeContext.loadColor(R.color.bg_page));
        setBackgroundColor(this.themeContext.loadColor(R.color.bg_page));
        setSelector(context.loadDrawable(R.drawable.nothing));
    }
}

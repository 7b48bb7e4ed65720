/*
 * Loading-page view for favorites. loadContent fetches the first page into a new list stored on
 * MyFavoritePost, and hasContent picks between that list and the empty view. createContentView
 * wraps the same list in a FavoriteAdapter and a pull-to-refresh layout. keywords is a one-slot
 * output that FavListProtocol fills and getOfflineText returns.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.ui.MyFavoritePost;
import com.aldevio.ui.widget.MarketListView;

import java.util.ArrayList;

public class FavoriteViewHelper extends LoadingPageView {

    final MyFavoritePost post;
    String keywords[] = new String[1];

    public FavoriteViewHelper(MyFavoritePost post, Context context) {
        super(context);
        this.post = post;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean loadContent(View oldContent) {
        // A new list is stored before each load, so a reload replaces the previous favorites
        // instead of adding to them.
        MyFavoritePost.setArrayOfFavorites(post, new ArrayList<FavoriteInfo>());
        // Requests items 0 to 20 as the first page. Both 200 and 204 count as success, so an empty
        // result still loads and hasContent then chooses the empty view.
        int result = new FavListProtocol(post).setInput(Integer.valueOf(0), Integer.valueOf(20))
                .setOutput(MyFavoritePost.getArrayOfFavorites(post), keywords).execute();
        int okCode = 200;
        int noCode = 204;
        return result == okCode || result == noCode;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View createContentView() {
        MyFavoritePost.setListView(post, new MarketListView(post));
        MyFavoritePost.getListView(post).setBackgroundColor(post.loadColor(R.color.bg_page));
        MyFavoritePost.getListView(post).setDivider(post.getLocalizedDrawable(R.drawable.divider_list_padding));

        MyFavoritePost.setAdapter(post, new FavoriteAdapter(post, post, MyFavoritePost.getArrayOfFavorites(post),
                MyFavoritePost.getListView(post)));
        FavoriteLoadHelper view = new FavoriteLoadHelper(this, 
                post, MyFavoritePost.getListView(post), MyFavoritePost.getListView(post));
        MyFavoritePost.getListView(post).setAdapter(MyFavoritePost.getAdapter(post));
        return view;
    }

    @Override
    public boolean hasContent() {
        if (MyFavoritePost.getArrayOfFavorites(post) != null
                && MyFavoritePost.getArrayOfFavorites(post).size() > 0) {
            // A non-empty list also turns edit mode on through showEditMode.
            MyFavoritePost.showEditMode(post, true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getOfflineText() {
        return keywords[0];
    }

    @Override
    public View createNoContentView() {
        View ret = super.createNoContentView();
        ((TextView) ret.findViewById(R.id.txt_no_content)).setText(getContext()
                .getString(R.string.no_content_txt_favorite));
        return ret;
    }

}

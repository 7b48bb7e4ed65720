/*
 * Loading-page view for the draft box. loadContent reads the uploading drafts from DraftDao into
 * MyDraftBox, and hasContent picks between the list and the empty view. createContentView builds
 * the list view, a DraftBoxAdapter and a pull-to-refresh wrapper. The adapter is given whatever
 * draft list MyDraftBox holds at the moment the content view is built.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.ui.MyDraftBox;
import com.aldevio.ui.widget.MarketListView;

public class DraftBoxViewHelper extends LoadingPageView {
    final MyDraftBox box;

    public DraftBoxViewHelper(MyDraftBox box, Context context) {
        super(context);
        this.box=box;
    }

    @Override
    public View createContentView() {
        MyDraftBox.setListView(box, new MarketListView(box));
        MyDraftBox.getListView(box).setBackgroundColor(box.loadColor(R.color.bg_page));
        MyDraftBox.getListView(box).setDivider(box.getLocalizedDrawable(R.drawable.divider_list_padding));
        MyDraftBox.setAdapter(box, new DraftBoxAdapter(box, box, MyDraftBox.getDrafts(box), MyDraftBox.getListView(box)));
        // The same list view is passed as both the wrapper's content and its scrolling list. The
        // wrapper is the view returned to the page.
        DraftBoxLoadHelper loadHelper = new DraftBoxLoadHelper(this, box.getApplicationContext(),
                MyDraftBox.getListView(box), MyDraftBox.getListView(box));
        MyDraftBox.getListView(box).setAdapter(MyDraftBox.getAdapter(box));
        return loadHelper;
    }

    @Override
    public boolean loadContent(View oldContent) {
        MyDraftBox.setDrafts(box, DraftDao.getInstance(box).getUploadingDrafts());
        return true;
    }

    @Override
    public boolean hasContent() {
        if (MyDraftBox.getDrafts(box) != null && MyDraftBox.getDrafts(box).size() > 0) {
            // A non-empty draft list also turns the screen's edit mode on through switchEditMode.
            MyDraftBox.switchEditMode(box, true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View createNoContentView() {
        View ret = super.createNoContentView();
        ((TextView) ret.findViewById(R.id.txt_no_content)).setText(getContext()
                .getString(R.string.no_content_txt_draft));
        return ret;
    }
}

/*
 * Shows search results for a keyword in a ListView as CommonInfoItemView rows. loadPage sends the
 * keyword's name and count, together with the paging window, to SearchQueryRequest. bindItem
 * highlights every case-insensitive occurrence of the keyword in the title and summary. setKeyword
 * must be called before any page is loaded or row is bound, and setPageLimit caps how many items
 * are paged in.
 */
package unnamed;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldevio.R;
import com.aldevio.model.CommonInfo;
import com.aldevio.ui.PostDetailsActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostSearchAdapter extends PagedListAdapter {
	private FolderItem keyword;
	private BaseActivity2 context;
	private int pageLimit;
	
	public PostSearchAdapter(BaseActivity2 context, List infos, ListView listView) {
		super(context, infos, listView);
		this.context = context;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is shifted down by one before lookup, so list position 1 opens the
		// first item.
		CommonInfo info = (CommonInfo)getItem(position - 1);
		
		Intent intent = new Intent(context, PostDetailsActivity.class);
		
		intent.putExtra("POST_INFO", info);
		
		context.startActivity(intent);
	}	
	
	@Override
	public int getViewType() {
		return 5;
	}
	
	@Override
	protected int loadPage(List result, int start, int count) {
		int error = new SearchQueryRequest(context)
				.setInput(Integer.valueOf(start), Integer.valueOf(count), keyword.getName(), Integer.valueOf(keyword.getCount()))
				.setOutput(result)
				.execute();
		
		return error;
	}

	@Override
	public boolean hasMore() {
		// pageLimit starts at 0, so this returns false until setPageLimit is called. With a limit
		// of 50, paging stops once 50 items are held.
		if (getItems().size() >= pageLimit)
			return false;
		
		return super.hasMore();
	}
	
	@Override
	protected ItemLifecycle getItemView(int position, ItemLifecycle itemView) {
		CommonInfo info = (CommonInfo)getItem(position);
		CommonInfoItemView view;

		if (itemView instanceof CommonInfoItemView) {
			view = (CommonInfoItemView)itemView;
			
			view.setInfo(info);
		} else {
			view = new CommonInfoItemView(context, info, this);
			
			int horizontalPadding = context.dpToPx(13.0f);
			int topBottomPadding = context.dpToPx(8.0f);
			
			// New views get 13dp padding on the sides, 8dp on top and 6dp at the bottom; reused
			// views keep theirs.
			view.setPaddings(horizontalPadding, topBottomPadding, 
					horizontalPadding, context.dpToPx(6.0f));
			view.getContentLayout().setPadding(0, topBottomPadding, 0, 0);
			
			view.getMetaLayout().setPadding(0, topBottomPadding, 0, 0);
		}

		bindItem(view, position);
		
		return view;
	}

	private void bindItem(CommonInfoItemView view, int position) {
		CommonInfo info = (CommonInfo)view.getData();
		
		if (info != null) {
			view.setTitleText(highlightKeyword(info.getTitle()));
			view.setSummaryText(highlightKeyword(info.getContent()));
			
			view.setAuthorText(info.getAuthor());
			// The date must contain a space, because only the part before the first space is
			// shown; for example, "A B" shows "A".
			view.setTimeText(info.getDate().substring(0, info.getDate().indexOf(" ")));
			view.setCommentCountText("" + info.getCommentCount());
			
			view.setMetaTextColor(0xff999999);
		}
	}

	private SpannableStringBuilder highlightKeyword(String text) {
		// the keyword is matched literally, not as a regular expression
		Pattern p = Pattern.compile(Pattern.quote(keyword.getName().toLowerCase()));
		Matcher m = p.matcher(text.toLowerCase());
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		int highlightColor = context.loadColor(R.color.search_keyword_text);
		
		while (m.find()) {
			builder.setSpan(new ForegroundColorSpan(highlightColor), 
					m.start(), m.end(), 
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);				
		}
		
		return builder;
	}
	
	public void setKeyword(FolderItem keyword) {
		this.keyword = keyword;
	}

	public void setPageLimit(int pageLimit) {
		this.pageLimit = pageLimit;
	}
}

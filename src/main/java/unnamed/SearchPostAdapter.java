package unnamed;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.aldevio.R;
import com.aldevio.model.CommonInfo;
import com.aldevio.ui.PostDetailsActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Post search results of one forum for a BBSRecyclerView, with the keyword highlighted. Further
 * pages of the search given by setSearchParams are fetched as the end of the list is shown. A tap
 * opens the post.
 */
public class SearchPostAdapter extends GridSpanAdapter<CommonInfo> {
    /**
     * Null or empty turns highlighting off.
     */
    private String keyword;
    private int searchSource;
    private int searchMode;
    private int forumId;
    private int timeFilter;

    /**
     * The rows always span the whole width, so layout (which may be null) is not needed.
     */
    public SearchPostAdapter(BaseActivity2 context, List<CommonInfo> items, GridLayoutManager layout) {
        super(context, items);
    }

    /**
     * The search the rows are highlighted for and the next pages are fetched for.
     */
    public void setSearchParams(String keyword, int searchSource, int searchMode, int forumId,
                                int timeFilter) {
        this.keyword = keyword;
        this.searchSource = searchSource;
        this.searchMode = searchMode;
        this.forumId = forumId;
        this.timeFilter = timeFilter;
    }

    @Override
    protected int fetchPage(List<CommonInfo> result, int start, int pageSize) {
        // Posts are gathered in a fresh SearchResult and then appended, so result is only added
        // to; a failed request appends nothing.
        SearchResult searchResult = new SearchResult();
        int response = new SearchPostRequest(context).setInput(Integer.valueOf(start),
                Integer.valueOf(pageSize), keyword, Integer.valueOf(searchSource),
                Integer.valueOf(searchMode), Integer.valueOf(forumId), Integer.valueOf(timeFilter))
                .setOutput(searchResult).execute();
        result.addAll(searchResult.getItems());
        return response;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        CommonInfoItemView view = new CommonInfoItemView(context, null, null);
        // 13 dp left and right, 8 dp top and 6 dp bottom around the row; the content and meta
        // blocks each get 8 dp above.
        int horizontalPadding = context.dpToPx(13.0f);
        int topBottomPadding = context.dpToPx(8.0f);
        view.setPaddings(horizontalPadding, topBottomPadding, horizontalPadding, context.dpToPx(6.0f));
        view.getContentLayout().setPadding(0, topBottomPadding, 0, 0);
        view.getMetaLayout().setPadding(0, topBottomPadding, 0, 0);
        return new PostHolder(view);
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, final CommonInfo info, int index) {
        CommonInfoItemView view = ((PostHolder) holder).row;
        view.setInfo(info);
        view.setTitleText(highlightKeyword(info.getTitle()));
        view.setSummaryText(highlightKeyword(info.getContent()));
        view.setAuthorText(info.getAuthor());
        // Only the day part of the date is shown.
        String date = info.getDate() == null ? "" : info.getDate();
        // Text before the first space; a date without a space is shown whole and a null date as
        // empty text.
        int space = date.indexOf(" ");
        view.setTimeText(space < 0 ? date : date.substring(0, space));
        view.setCommentCountText("" + info.getCommentCount());
        view.setMetaTextColor(0xff999999);
        view.load();
        // A new listener on each bind, so a recycled row opens the post it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PostDetailsActivity.class);
                // The whole CommonInfo travels in the intent under POST_INFO.
                intent.putExtra("POST_INFO", info);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Colours every case-insensitive literal match of the keyword.
     */
    private SpannableStringBuilder highlightKeyword(String text) {
        if (text == null) {
            text = "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (StringUtils.isEmpty(keyword)) {
            return builder;
        }
        // Quoting makes characters such as '.' or '*' in the keyword match literally; matching
        // lower-cased copies makes it case-insensitive.
        Matcher m = Pattern.compile(Pattern.quote(keyword.toLowerCase())).matcher(text.toLowerCase());
        int highlightColor = context.loadColor(R.color.search_keyword_text);
        // Matches do not overlap: keyword "aa" in "aaa" colours only the first two characters.
        while (m.find()) {
            builder.setSpan(new ForegroundColorSpan(highlightColor), m.start(), m.end(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    /**
     * Keeps the row object whose view is the item view, so binding can reach its setters.
     */
    static class PostHolder extends RecyclerView.ViewHolder {
        final CommonInfoItemView row;

        PostHolder(CommonInfoItemView row) {
            super(row.getView());
            this.row = row;
        }
    }
}

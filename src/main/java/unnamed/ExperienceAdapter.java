package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.model.CommonInfo;
import com.aldevio.model.ExperienceAdsInfo;
import com.aldevio.model.ExperienceProductInfo;
import com.aldevio.model.ExperienceReportInfo;
import com.aldevio.model.MyExperienceProductInfo;
import com.aldevio.model.ViewTypeInfo;
import com.aldevio.ui.ExperienceApplyProductActivity;
import com.aldevio.ui.ExperienceReportListActivity;
import com.aldevio.ui.PostDetailsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the experience screens: ad images, products (view type 7) and posts (shows and reports).
 * A post opens its details; a product in its applying stage opens the application form, a later
 * one its reports. Paging counts every loaded entry unless a subclass counts otherwise; while the
 * list flings no image is fetched, the shown rows fetch theirs once it settles.
 */
public abstract class ExperienceAdapter extends GridSpanAdapter<ViewTypeInfo> {
    /**
     * A view type other than 1, 7 or 8 gets a post row.
     */
    public static final int TYPE_POST = 0;
    public static final int TYPE_ADS = 1;
    public static final int TYPE_PRODUCT = 7;
    public static final int TYPE_MY_PRODUCT = 8;

    private final GridLayoutManager layoutManager;
    private int pageId;
    private boolean loadMoreEnabled = true;
    private boolean showMoreEnabled = true;
    private boolean flinging;

    public ExperienceAdapter(BaseActivity2 activity, List<? extends ViewTypeInfo> list,
            GridLayoutManager layout) {
        super(activity, list);
        this.layoutManager = layout;
        // Both flags start out true, so the footer is shown from the start.
        setFooterEnabled(true);
    }

    /**
     * Page of the stats path the rows are opened from.
     */
    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    /**
     * Whether the list loads further pages at its end.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        // The footer is shown only while both flags are true.
        setFooterEnabled(loadMoreEnabled && showMoreEnabled);
    }

    /**
     * Whether the loading row for more entries is shown, while loading more is enabled.
     */
    public void setShowMoreEnabled(boolean enabled) {
        showMoreEnabled = enabled;
        setFooterEnabled(loadMoreEnabled && showMoreEnabled);
    }

    /**
     * Entries loaded so far that count for paging.
     */
    protected int getTotalCount() {
        // The next page starts at this count. An override must leave out rows that are not list
        // entries.
        return getDataList().size();
    }

    @Override
    public int getStartIndex() {
        // For example, with 20 entries loaded, the next page is requested from index 20.
        return getTotalCount();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ADS:
                // The images are added later, in bind, once their number is known.
                return new AdsHolder(new LinearLayout(context));
            case TYPE_PRODUCT:
                return new ProductHolder(new LinearLayout(context));
            case TYPE_MY_PRODUCT:
                return new MyProductHolder(new LinearLayout(context));
            default:
                CommentItemView itemView = new CommentItemView(context, null, null);
                int padding = context.dpToPx(13F);
                itemView.setPaddings(padding, padding, padding, padding);
                return new PostHolder(itemView);
        }
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, ViewTypeInfo item, int index) {
        // MyProductHolder is tested before ProductHolder because it extends it. Otherwise a
        // product the user took part in would get the plain product binding. A post row whose item
        // is not a CommonInfo is left as it was.
        if (holder instanceof AdsHolder) {
            ((AdsHolder) holder).bind((ExperienceAdsInfo) item);
        } else if (holder instanceof MyProductHolder) {
            ((MyProductHolder) holder).bind((MyExperienceProductInfo) item);
        } else if (holder instanceof ProductHolder) {
            ((ProductHolder) holder).bind((ExperienceProductInfo) item);
        } else if (holder instanceof PostHolder && item instanceof CommonInfo) {
            ((PostHolder) holder).bind((CommonInfo) item);
        }
    }

    private void open(Intent intent) {
        // Only a positive page id is put on the stats path. With the default 0, the screen opens
        // without one.
        if (pageId > 0) {
            TrackPath.replaceOrPush(pageId);
        }
        context.startActivity(intent);
    }

    /**
     * Shows the image at url in view, unless the list flings (the row is bound again when it
     * settles) or the view has moved on to another url meanwhile.
     */
    private void loadImage(final ImageView view, final String url) {
        // The old picture is cleared only when the url changes, so binding the same url again
        // keeps the image on screen.
        if (!TextUtils.equals(url, (String) view.getTag())) {
            view.setImageDrawable(null);
        }
        // The tag records which url the view now wants, and the load callback compares against it.
        view.setTag(url);
        // The tag is set before this early return, so the rebind after a fling finds the same url
        // and loads it without clearing first.
        if (flinging || StringUtils.isEmpty(url, true)) {
            return;
        }
        ImageLoader.with(context).asBitmap().load(url).diskCacheStrategy(CacheStrategy.ALL)
                .into(new SimpleImageTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, ImageTransition<? super Bitmap> transition) {
                        // A late result for a view that has since been bound to another url is
                        // dropped.
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(resource);
                        }
                    }
                });
    }

    private TextView createText(int sizeDp, int colorId) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        text.setTextColor(context.getLocalizedColor(colorId));
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        return text;
    }

    /**
     * Tracks the list's scroll state: rows bound while it flings skip their images, so the shown
     * rows are bound again once it stops.
     */
    public class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            boolean wasFlinging = flinging;
            // Only SETTLING counts as flinging, so images still load while the finger drags the
            // list.
            flinging = newState == RecyclerView.SCROLL_STATE_SETTLING;
            if (wasFlinging && !flinging) {
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                // NO_POSITION means nothing is laid out, and then no row is bound again.
                if (first != RecyclerView.NO_POSITION && last >= first) {
                    // For example, if rows 4 to 9 are visible, 6 rows are bound again starting at
                    // 4.
                    notifyItemRangeChanged(first, last - first + 1);
                }
            }
        }
    }

    class AdsHolder extends RecyclerView.ViewHolder {
        final LinearLayout layout;

        AdsHolder(LinearLayout layout) {
            super(layout);
            this.layout = layout;
            // Every ads row is a fixed 120dp high.
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    context.dpToPx(120F)));
        }

        /**
         * The images side by side, each taking an equal share of the width.
         */
        void bind(ExperienceAdsInfo info) {
            List<String> images = info.getImages();
            int count = images == null ? 0 : images.size();
            // Image views are reused across binds. Extra ones are removed and missing ones added,
            // so a recycled row matches the image count. A null list gives an empty row.
            while (layout.getChildCount() > count) {
                layout.removeViewAt(layout.getChildCount() - 1);
            }
            while (layout.getChildCount() < count) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A width of 0 with weight 1 gives every image an equal share of the width.
                layout.addView(image, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            for (int i = 0; i < count; i++) {
                loadImage((ImageView) layout.getChildAt(i), images.get(i));
            }
        }
    }

    class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imageView;
        final TextView titleView;
        final TextView subtitleView;
        final TextView stageView;
        ExperienceProductInfo product;

        ProductHolder(LinearLayout layout) {
            super(layout);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = context.dpToPx(13F);
            layout.setPadding(padding, padding, padding, padding);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setBackgroundResource(R.drawable.bg_sel_list_item);
            layout.setOnClickListener(this);
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int size = context.dpToPx(80F);
            layout.addView(imageView, new LinearLayout.LayoutParams(size, size));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, 0, 0);
            titleView = createText(16, R.color.title_text_color);
            subtitleView = createText(13, R.color.bg_text_bottom);
            stageView = createText(13, R.color.bg_text_bottom);
            texts.addView(titleView);
            texts.addView(subtitleView);
            texts.addView(stageView);
            layout.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        void bind(ExperienceProductInfo product) {
            this.product = product;
            titleView.setText(product.getTitle());
            subtitleView.setText(product.getSubtitle());
            int stage = product.getStage();
            String[] stages = context.getResources().getStringArray(R.array.experience_product_stages);
            // The stage is clamped to 1 through the number of stage names. For example, with 5
            // names, stage 0 shows the first name and stage 9 the last.
            String text = stages[Math.max(1, Math.min(stages.length, stage)) - 1];
            // The raw stage is tested here, so stage 0 or a negative stage also gets an end time.
            if (stage < 4) {
                // The time the current stage ends, e.g. "Applying until 03-12 18:00".
                text = context.getLocalizedFormat(R.string.experience_product_stage_until, text,
                        new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(product.getStageTime())));
            }
            stageView.setText(text);
            loadImage(imageView, product.getImageUrl());
        }

        @Override
        public void onClick(View v) {
            if (product == null) {
                return;
            }
            Intent intent;
            // Stage 1 opens the application form and every other stage opens the reports. Each
            // extra key's spelling must match what its screen reads.
            if (product.getStage() == 1) {
                intent = new Intent(context, ExperienceApplyProductActivity.class);
                intent.putExtra("Product_Id", product.getId());
            } else {
                intent = new Intent(context, ExperienceReportListActivity.class);
                intent.putExtra("PRODUCT_ID", product.getId());
            }
            open(intent);
        }
    }

    /**
     * A product the user took part in: cover, title, description, quantity and test period, and
     * its stage; it opens the product's reports.
     */
    class MyProductHolder extends ProductHolder {
        MyExperienceProductInfo myProduct;

        MyProductHolder(LinearLayout layout) {
            super(layout);
        }

        void bind(MyExperienceProductInfo product) {
            this.product = product;
            this.myProduct = product;
            titleView.setText(product.getTitle2());
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            subtitleView.setText(context.getLocalizedFormat(R.string.experience_my_product_period,
                    product.getQuantity(), format.format(new Date(product.getStartTime())),
                    format.format(new Date(product.getEndTime2()))));
            String[] stages = context.getResources().getStringArray(R.array.experience_product_stages);
            // This uses the same clamp as ProductHolder, but no stage end time is shown.
            int stage = Math.max(1, Math.min(stages.length, product.getStage()));
            // A non-empty description follows the stage name after a middle dot.
            stageView.setText(StringUtils.isEmpty(product.getDescription(), true) ? stages[stage - 1]
                    : stages[stage - 1] + " · " + product.getDescription());
            loadImage(imageView, product.getCoverUrl());
        }

        @Override
        public void onClick(View v) {
            // This opens the reports whatever the stage.
            if (myProduct != null) {
                Intent intent = new Intent(context, ExperienceReportListActivity.class);
                intent.putExtra("PRODUCT_ID", myProduct.getId());
                open(intent);
            }
        }
    }

    class PostHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final CommentItemView itemView;
        CommonInfo info;

        PostHolder(CommentItemView itemView) {
            // The holder wraps the CommentItemView's view, not the CommentItemView itself.
            super(itemView.getView());
            this.itemView = itemView;
            itemView.getView().setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.getView().setOnClickListener(this);
        }

        /**
         * Posts already read (their URL hash is in PostLoadedDao) get the read title colour.
         */
        void bind(CommonInfo info) {
            this.info = info;
            if (!StringUtils.isEmpty(info.getPostUrl(), true)
                    && PostLoadedDao.getInstance(context).isLoaded(info.getPostUrl().hashCode())) {
                itemView.setTitleColor(context.getLocalizedColor(R.color.title_text_color_readed));
            } else {
                itemView.setTitleColor(context.getLocalizedColor(R.color.title_text_color));
            }
            itemView.setInfo(info);
            // A null title or comment count is shown as empty text.
            itemView.setTitleText(info.getTitle() == null ? "" : info.getTitle());
            itemView.setAuthorText(info.getAuthor());
            itemView.setTimeText(info.getDate());
            itemView.setCommentCountText(info.getCommentCount() == null ? "" : info.getCommentCount());
            itemView.setMetaTextColor(context.getLocalizedColor(R.color.bg_text_bottom));
            // A report shows the official reply under its title.
            itemView.setSummaryText(info instanceof ExperienceReportInfo
                    && !StringUtils.isEmpty(((ExperienceReportInfo) info).getReply(), true)
                    ? context.getLocalizedFormat(R.string.experience_report_reply,
                    ((ExperienceReportInfo) info).getReply()) : null);
            // While flinging, the row's loads are cancelled. The rebind after the list settles
            // calls load.
            if (flinging) {
                itemView.cancel();
            } else {
                itemView.load();
            }
        }

        @Override
        public void onClick(View v) {
            if (info == null) {
                return;
            }
            Intent intent = new Intent(context, PostDetailsActivity.class);
            // The whole CommonInfo is passed as an intent extra, so it has to remain a type
            // putExtra accepts.
            intent.putExtra("POST_INFO", info);
            open(intent);
        }
    }
}

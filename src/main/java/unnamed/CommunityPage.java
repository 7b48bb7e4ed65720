/*
 * Builds the community tab page. Its main view is a scrolling list whose headers are a
 * three-column category grid and a recent-visits bar, with a loading overlay above it. Two sidebar
 * panels are each added as their own window through the WindowManager. loadPageData fetches
 * categories into categoryList and reloads recently visited forums from ForumDao, and the grid and
 * recent adapters display them. Panel, mask and offline-view changes are posted as small
 * Runnables, and leftSidebarOpen and rightSidebarOpen record the state requested last. Helper
 * listener classes reach private members through the static accessors and forward panel touches to
 * the shared gesture detector. The posting methods skip their views until createContentView has
 * built them.
 */
package unnamed;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.model.ForumInfo;
import com.aldevio.ui.MainActivity;
import com.aldevio.ui.widget.MarketListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class CommunityPage extends TabPagerAdapter implements View.OnClickListener, RequestListener, ForumListener
{
  /**
   * Inflated on the first showClearCacheDialog call and kept. The dialog is also created lazily
   * and reuses this view on every later call.
   */
  private View clearCacheView;
  private Dialog clearCacheDialog;
  private RelativeLayout loadingOverlay;
  private ThemedGridBase categoryGrid;
  /**
   * Backs the category grid. ForumListCallback replaces its data and several callbacks redraw it,
   * each checking for null first, because it exists only after createContentView.
   */
  ForumGridAdapter categoryAdapter;
  private MarketListView recentList;
  private MarketListView leftSidebarList;
  private MarketListView rightSidebarList;
  ForumItemAdapter leftSidebarAdapter;
  /**
   * Built over recentForums as that list stands when the content view is created. The clear-cache
   * confirm step empties it with setData(null).
   */
  ForumItemAdapter recentAdapter;
  ForumListAdapter rightSidebarAdapter;
  RelativeLayout recentHeader;
  private RelativeLayout rootLayout;
  RelativeLayout leftSidebar;
  /**
   * Taken from the activity when each panel is built. Both panels are added to it as separate
   * windows, and removeSidebarViews detaches them.
   */
  private WindowManager windowManager;
  RelativeLayout leftSidebarContent;
  TextView titleView;
  RelativeLayout rightSidebar;
  RelativeLayout rightSidebarContent;
  RelativeLayout leftSidebarMask;
  RelativeLayout leftSidebarOfflineView;
  RelativeLayout rightSidebarMask;
  RelativeLayout offlineView;
  ImageView sidebarBackButton;
  TextView rightSidebarTitle;
  List leftSidebarForums;
  List rightSidebarForums;
  private List categoryList;
  /**
   * Recent forums, newest forum_date first. loadRecentForums and onChanged replace this reference
   * with a fresh query result, and RecentForumClickListener indexes into it.
   */
  List recentForums;
  GestureDetector gestureDetector;
  /**
   * Record the state last requested for each panel and are set before the animation is posted.
   * onClick uses them to ignore close buttons for a panel already closing or closed. Both start
   * true.
   */
  boolean leftSidebarOpen;
  boolean rightSidebarOpen;
  /**
   * Static, so every CommunityPage shares one pair, and each initAnimations call replaces them.
   */
  static Animation slideInAnimation;
  static Animation slideOutAnimation;
  private ForumDao forumDatabase;
  CommunityMoreRequest forumDataSource;
  ForumListProtocol forumListProtocol;
  /**
   * Shared by every caller of isDoubleClick, across all page instances and both SidebarLayout
   * event paths.
   */
  private static long lastClickTime;
  String pendingKeyword;
  /**
   * Read by OfflineRetryListener as the keyword for rerunning the left-panel forum search.
   */
  String lastRetryKeyword;

  // Accessors that let the helper classes reach the private members.
  static void showLeftSidebarLoading(CommunityPage page, boolean visible)
  {
    page.setLeftMaskVisible(visible);
  }

  static void setOfflineViewVisible(CommunityPage page, boolean visible, RelativeLayout layout)
  {
    page.animateLayout(visible, layout);
  }

  static void callSlideSidebar(CommunityPage page, boolean open, boolean overRightSidebar)
  {
    page.slideSidebar(open, overRightSidebar);
  }

  static void showRightSidebarLoading(CommunityPage page, boolean visible)
  {
    page.setRightMaskVisible(visible);
  }

  static void toggleRightSidebar(CommunityPage page, boolean open)
  {
    page.setRightSidebarOpen(open);
  }

  /**
   * Creates the four lists before any view exists, because the adapters built in createContentView
   * are handed these lists. Both panel flags start out true.
   */
  public CommunityPage(MainActivity mainActivity, boolean showTabs)
  {
    super(mainActivity, showTabs);
    this.categoryList = new ArrayList();
    this.leftSidebarForums = new ArrayList();
    this.rightSidebarForums = new ArrayList();
    this.recentForums = new ArrayList();
    this.rightSidebarOpen = true;
    this.leftSidebarOpen = true;
    setStateFlags(8);
  }

  @Override
  public ActionBarView createHeaderView()
  {
    TitleBarView titleBar = new TitleBarView(getHostActivity());
    titleBar.setTitle(R.string.top_navi_community);
    return titleBar;
  }

  /**
   * Runs both loads in turn, ignoring the incoming status. It succeeds only when the category
   * request returns 200 or 204; the recent-forums load does not affect the result. forumDatabase
   * is assigned here, and the confirm branch of onClick uses it.
   */
  @Override
  public boolean loadPageData(int status, View view)
  {
    this.forumDatabase = ForumDao.getInstance(this.activity);
    status = fetchForumList();
    loadRecentForums();
    if ((200 == status) || (status == 204))
    {
      return true;
    }
    return false;
  }

  /**
   * Runs a CommunityListProtocol with inputs 0 and 50, writes the output into categoryList and
   * returns the status from execute. The ForumListCallback set as listener pushes a result list
   * into categoryAdapter.
   */
  protected int fetchForumList()
  {
    CommunityListProtocol request = new CommunityListProtocol(this.activity);
    int status = request.setInput(Integer.valueOf(0), Integer.valueOf(50)).setOutput(this.categoryList).execute();
    request.setListener(new ForumListCallback(this));
    return status;
  }

  /**
   * Reloads every saved forum, newest forum_date first. It then runs a local-only
   * ForumListProtocol for those same ids, writing the output back into recentForums. With no saved
   * rows, no request is made. Example: three saved forums give a JSONArray of three ids and a
   * count input of 3.
   */
  protected void loadRecentForums()
  {
    this.recentForums = ForumDao.getInstance(this.activity).queryWhere(null, null, null, "forum_date desc");
    if (this.recentForums.size() != 0)
    {
      List forumIds = new ArrayList();
      Iterator forumIterator = this.recentForums.iterator();
      while (forumIterator.hasNext())
        forumIds.add(((ForumInfo)forumIterator.next()).getId());
      JSONArray idArray = new JSONArray(forumIds);
      ForumListProtocol listRequest = new ForumListProtocol(this.activity);
      listRequest.setLocalOnly(true);
      listRequest.setInput(Integer.valueOf(0), Integer.valueOf(this.recentForums.size()), null, idArray).setOutput(this.recentForums).execute();
      listRequest.setListener(new RecentForumsListener(this));
    }
  }

  /**
   * Queues the forum search on TaskQueue instead of running it inline; the runnable gets this page
   * and the keyword.
   */
  protected void runForumTask(String keyword)
  {
    TaskQueue.execute(new SearchRunnable(this, keyword));
  }

  /**
   * Like runForumTask, but queues the tag search that retryTagSearch pairs with the right panel's
   * mask.
   */
  protected void runRecentTask(String keyword)
  {
    TaskQueue.execute(new SearchByTagRunnable(this, keyword));
  }

  /**
   * Builds the views in a fixed order. The grid must exist before initRecentSection adds it as a
   * list header. The offline view must exist before initRightSidebar places it in the right panel.
   * The loading overlay is added to rootLayout after the list, so it draws above it. The index
   * argument is not used.
   */
  @Override
  public View createContentView(int index)
  {
    this.rootLayout = new RelativeLayout(this.activity);
    this.rootLayout.setBackgroundColor(Color.TRANSPARENT);
    initCategoryGrid();
    initRecentSection();
    initLoadingOverlay();
    // Creates the gesture detector that the panel touch listeners call into.
    initAnimations();
    initOfflineView();
    initRightSidebar();
    initLeftSidebar();
    return this.rootLayout;
  }

  /**
   * Inflates the right panel's offline view, whose refresh button is handled by
   * ContentClickListener. It starts hidden and gets its parent later in initRightSidebar.
   */
  private void initOfflineView()
  {
    View offline = this.activity.inflate2(R.layout.offline_layout);
    offline.findViewById(R.id.btn_offline_refresh).setOnClickListener(new ContentClickListener(this));
    this.offlineView = (RelativeLayout)offline;
    this.offlineView.setVisibility(View.GONE);
  }

  /**
   * Hides the right panel's offline view, turns on its loading mask and reruns the tag search with
   * the given keyword.
   */
  protected void retryTagSearch(String keyword)
  {
    animateLayout(false, this.offlineView);
    setRightMaskVisible(true);
    runRecentTask(keyword);
  }

  /**
   * The left-panel counterpart of retryTagSearch; it reruns the forum search.
   */
  protected void retryForumSearch(String keyword)
  {
    animateLayout(false, this.leftSidebarOfflineView);
    setLeftMaskVisible(true);
    runForumTask(keyword);
  }

  /**
   * Does not touch the view here; the change is posted as a LayoutVisibilityRunnable.
   */
  private void animateLayout(boolean visible, RelativeLayout layout)
  {
    post(new LayoutVisibilityRunnable(this, layout, visible));
  }

  /**
   * Creates the gesture detector and the two shared slide animations. Both move along x, measured
   * relative to the animated view's own width. Slide-in goes from one full width to the right back
   * into place in 500 ms; slide-out goes from place to one full width right in 300 ms.
   * setFillAfter keeps the end position once each animation finishes.
   */
  private void initAnimations()
  {
    PanelGestureListener gestureListener = new PanelGestureListener(this);
    this.gestureDetector = new GestureDetector(this.activity, gestureListener);
    slideInAnimation = new TranslateAnimation(1, 1.0F, 1, 0.0F, 1, 0.0F, 1, 0.0F);
    slideInAnimation.setDuration(500L);
    slideInAnimation.setFillAfter(true);
    slideOutAnimation = new TranslateAnimation(1, 0.0F, 1, 1.0F, 1, 0.0F, 1, 0.0F);
    slideOutAnimation.setDuration(300L);
    slideOutAnimation.setFillAfter(true);
  }

  /**
   * Builds a three-column grid over categoryList. It uses AbsListView layout params because it
   * becomes a header of recentList.
   */
  private void initCategoryGrid()
  {
    this.categoryGrid = new FullWidthMeasureView(this, this.activity);
    this.categoryGrid.setVerticalScrollBarEnabled(false);
    AbsListView.LayoutParams gridParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
    this.categoryGrid.setLayoutParams(gridParams);
    this.categoryGrid.setBackgroundColor(this.activity.loadColor(R.color.divider_color));
    this.categoryGrid.setCacheColorHint(Color.TRANSPARENT);
    this.categoryGrid.setNumColumns(3);
    this.categoryAdapter = new ForumGridItemClickListener(this, this.activity, this.categoryList, this.categoryGrid);
    this.categoryGrid.setAdapter(this.categoryAdapter);
  }

  /**
   * Builds the 30 dp recent bar with a label and a clear button, then the pull-to-refresh list.
   * The list carries the grid and this bar as headers, in that order. The bar starts hidden when
   * recentForums is empty at build time, and the clear button opens the clear-cache dialog.
   */
  private void initRecentSection()
  {
    this.recentHeader = new RelativeLayout(this.activity);
    this.recentHeader.setGravity(Gravity.CENTER_VERTICAL);
    this.recentHeader.setBackgroundColor(this.activity.loadColor(R.color.recent_head));
    AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, this.activity.dpToPx(30.0F));
    this.recentHeader.setLayoutParams(headerParams);
    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    TextView headerText = new TextView(this.activity);
    headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.loadDimensionPixelSize(R.dimen.text_size_20_pt));
    headerText.setTextColor(this.activity.loadColor(R.color.last_visit_tv));
    headerText.setText(R.string.last_visit_section);
    RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    textParams.addRule(RelativeLayout.CENTER_VERTICAL);
    textParams.leftMargin = this.activity.dpToPx(15.0F);
    headerText.setLayoutParams(textParams);

    this.recentHeader.addView(headerText);
    ImageView clearButton = new ImageView(this.activity);
    clearButton.setImageResource(R.drawable.ic_delete_local);
    RelativeLayout.LayoutParams clearButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    clearButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    clearButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
    clearButtonParams.rightMargin = this.activity.dpToPx(10.0F);
    this.recentHeader.addView(clearButton, clearButtonParams);
    PullRefreshListView pullToRefresh = new PullRefreshListView(this.activity);
    // Only a pull from the end of the list triggers a refresh.
    pullToRefresh.setMode(PullMode.PULL_FROM_END);
    this.recentList = pullToRefresh.getRefreshableView();
    this.recentList.setOverScrollMode(View.OVER_SCROLL_NEVER);
    // Both headers are added with isSelectable false, so the list does not treat them as
    // selectable items. RecentForumClickListener subtracts a fixed offset from positions to reach
    // recentForums.
    this.recentList.addHeaderView(this.categoryGrid, null, false);
    this.recentList.addHeaderView(this.recentHeader, null, false);
    this.recentList.setVerticalScrollBarEnabled(false);
    RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    this.recentList.setCacheColorHint(Color.TRANSPARENT);
    if (this.recentForums.size() == 0)
      this.recentHeader.setVisibility(View.GONE);
    this.recentAdapter = new ForumItemAdapter(this.activity, this.recentForums, this.recentList);
    this.recentList.setAdapter(this.recentAdapter);
    this.recentList.setOnItemClickListener(new RecentForumClickListener(this));
    this.rootLayout.addView(pullToRefresh, listParams);
    clearButton.setOnClickListener(new ClearCacheClickListener(this));
  }

  /**
   * Builds the view and the dialog on first use and reuses them afterwards. The view is set as
   * content only while it has no parent, because a view already attached to a parent cannot be
   * added again. From the second call on, the dialog keeps its content and is only shown.
   */
  protected void showClearCacheDialog()
  {
    if (this.clearCacheView == null)
      initClearCacheDialog();
    if (this.clearCacheDialog == null)
      this.clearCacheDialog = new Dialog(this.activity, R.style.Theme_dialog);
    this.clearCacheDialog.getWindow().setBackgroundDrawableResource(R.drawable.nothing);
    if (this.clearCacheView.getParent() == null)
      this.clearCacheDialog.setContentView(this.clearCacheView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    this.clearCacheDialog.show();
  }

  /**
   * Both dialog buttons report to this page's onClick, which tells them apart by resource id.
   */
  private void initClearCacheDialog()
  {
    this.clearCacheView = View.inflate(this.activity, R.layout.dia_clear_cache, null);
    ((TextView)this.clearCacheView.findViewById(R.id.tv_desc)).setText(R.string.clear_visit_message);
    this.clearCacheView.findViewById(R.id.btn_confirm).setOnClickListener(this);
    this.clearCacheView.findViewById(R.id.btn_cancel).setOnClickListener(this);
  }

  /**
   * Adds a full-size overlay with a centred spinning image, hidden at start. Because it is
   * clickable, it absorbs taps while shown, so they do not reach the list beneath.
   */
  private void initLoadingOverlay()
  {
    this.loadingOverlay = new RelativeLayout(this.activity);
    this.loadingOverlay.setBackgroundColor(1426063360);
    this.loadingOverlay.setClickable(true);
    this.loadingOverlay.setVisibility(View.GONE);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    this.rootLayout.addView(this.loadingOverlay, layoutParams);
    LoadingImageView loadingImage = new LoadingImageView(this.activity);
    loadingImage.setImageDrawable(this.activity.loadDrawable(R.drawable.loading));
    Animation anim = AnimationUtils.loadAnimation(this.activity, R.anim.spinner_ani);
    loadingImage.setAnimation(anim);
    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    this.loadingOverlay.addView(loadingImage, imageParams);
  }

  /**
   * Adds the left panel as its own full-screen translucent window that watches outside touches.
   * Inside a white content area it builds a title row, a pull-to-refresh forum list, a loading
   * mask and an offline view. The content is inset 70 dp from the left, so the outer SidebarLayout
   * shows in that strip and handles taps there. The panel starts hidden.
   */
  private void initLeftSidebar()
  {
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    this.windowManager = this.activity.getWindowManager();
    layoutParams.type = 99;
    layoutParams.format = PixelFormat.TRANSLUCENT;
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
    this.leftSidebar = new SidebarLayout(this, this.activity);
    this.windowManager.addView(this.leftSidebar, layoutParams);
    this.leftSidebarContent = new RelativeLayout(this.activity);
    this.leftSidebarContent.setBackgroundColor(Color.WHITE);
    this.leftSidebarContent.setOnTouchListener(new SidebarTouchListener(this));
    RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    contentParams.leftMargin = this.activity.dpToPx(70.0F);
    this.leftSidebar.addView(this.leftSidebarContent, contentParams);
    // Clickable, so taps inside the content are consumed here. Otherwise they would reach the
    // outer SidebarLayout, whose ACTION_UP handling closes the panel.
    this.leftSidebarContent.setClickable(true);
    RelativeLayout titleLayout = new RelativeLayout(this.activity);
    titleLayout.setGravity(Gravity.CENTER_VERTICAL);
    titleLayout.setBackgroundResource(R.drawable.bg_sidebar_tab);
    this.sidebarBackButton = new ImageView(this.activity);
    this.sidebarBackButton.setImageDrawable(this.activity.loadDrawable(R.drawable.navi_back));
    this.sidebarBackButton.setBackgroundResource(R.drawable.actionbar_right_selector_sideslip);
    // Ids 18, 19 and 20, set here and in initRightSidebar, are the values onClick switches on.
    // This back button starts hidden.
    this.sidebarBackButton.setId(19);
    this.sidebarBackButton.setOnClickListener(this);
    RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
    this.sidebarBackButton.setLayoutParams(backButtonParams);
    this.sidebarBackButton.setVisibility(View.GONE);
    this.titleView = new TextView(this.activity);
    this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.loadDimensionPixelSize(R.dimen.text_size_30_pt));
    this.titleView.setText("示例社区");
    // At most six ems wide on one line; a longer title is cut with an ellipsis at the end.
    this.titleView.setMaxEms(6);
    this.titleView.setEllipsize(TextUtils.TruncateAt.END);
    this.titleView.setLines(1);
    this.titleView.setTextColor(-11959597);
    this.titleView.setIncludeFontPadding(false);
    this.titleView.setGravity(Gravity.CENTER);
    AssetManager assets = this.activity.getAssets();
    // Loaded from the app's assets each time a panel is built; createFromAsset throws if the asset
    // is missing.
    Typeface typeface = Typeface.createFromAsset(assets, "fonts/FONT001.ttf");
    this.titleView.setTypeface(typeface);
    RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    titleTextParams.leftMargin = this.activity.dpToPx(5.0F);
    this.titleView.setLayoutParams(titleTextParams);
    ImageView deleteButton = new ImageView(this.activity);
    deleteButton.setImageResource(R.drawable.ic_bombox_del);
    deleteButton.setBackgroundResource(R.drawable.actionbar_right_selector_sideslip);
    deleteButton.setId(18);
    int padding = this.activity.dpToPx(13.0F);
    deleteButton.setPadding(padding,padding,padding,padding);
    deleteButton.setOnClickListener(this);
    RelativeLayout.LayoutParams deleteButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    deleteButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    deleteButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
    deleteButton.setLayoutParams(deleteButtonParams);
    titleLayout.addView(this.sidebarBackButton);
    titleLayout.addView(this.titleView);
    titleLayout.addView(deleteButton);
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.activity.loadDimensionPixelSize(R.dimen.action_bar_height));
    // Id 17 lets the list, mask and offline view be placed below the title with
    // RelativeLayout.BELOW.
    titleLayout.setId(17);
    titleLayout.setLayoutParams(titleParams);
    this.leftSidebarList = new MarketListView(this.activity);
    this.leftSidebarList.setVerticalScrollBarEnabled(false);
    this.leftSidebarList.setOnTouchListener(new ListTouchListener(this));
    this.leftSidebarList.setCacheColorHint(Color.TRANSPARENT);
    this.leftSidebarAdapter = new SidebarForumAdapter(this, this.activity, this.leftSidebarForums, this.leftSidebarList);
    PullToRefreshLayout listRefreshLayout = new PullToRefreshLayout(this.activity, this.leftSidebarList, this.leftSidebarList);
    this.leftSidebarList.setAdapter(this.leftSidebarAdapter);
    this.leftSidebarContent.addView(titleLayout);
    RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    // Below the title bar with id 17. The mask and the offline view reuse these params so they
    // cover only the list area.
    listParams.addRule(RelativeLayout.BELOW, 17);
    this.leftSidebarContent.addView(listRefreshLayout, listParams);
    this.leftSidebarMask = new RelativeLayout(this.activity);
    this.leftSidebarMask.setBackgroundColor(1442840575);
    // Added after the list, so it draws over it. Because it is clickable, it swallows taps on the
    // list while loading, and its touches still reach the gesture detector.
    this.leftSidebarMask.setClickable(true);
    this.leftSidebarContent.addView(this.leftSidebarMask, listParams);
    this.leftSidebarOfflineView = ((RelativeLayout)LayoutInflater.from(this.activity).inflate(R.layout.offline_layout, null));
    this.leftSidebarOfflineView.findViewById(R.id.btn_offline_refresh).setOnClickListener(new OfflineRetryListener(this));
    // Added last, so the offline view draws above both the list and the mask.
    this.leftSidebarContent.addView(this.leftSidebarOfflineView, listParams);
    this.leftSidebarOfflineView.setVisibility(View.GONE);
    this.leftSidebarOfflineView.setClickable(true);
    this.leftSidebarOfflineView.setOnTouchListener(new OfflineTouchListener(this));
    LoadingImageView loadingImage = new LoadingImageView(this.activity);
    loadingImage.setImageDrawable(this.activity.loadDrawable(R.drawable.loading_list));
    RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    this.leftSidebarMask.addView(loadingImage, loadingParams);
    this.leftSidebarMask.setOnTouchListener(new GestureForwardingTouchListener(this));
    this.leftSidebar.setVisibility(View.GONE);
  }

  /**
   * Mirrors initLeftSidebar for the right panel: its own window, a white content area inset 70 dp,
   * and a title row with the close button, id 20. The back button is set INVISIBLE, which still
   * keeps its layout space. The list, mask and offline view sit below the title. The shared
   * offlineView from initOfflineView gets its parent here, so initOfflineView must run first.
   */
  private void initRightSidebar()
  {
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    this.windowManager = this.activity.getWindowManager();
    layoutParams.type = 99;
    layoutParams.format = PixelFormat.TRANSLUCENT;
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
    // The outer window view. The content, list, mask and offline view all send their touches
    // through GestureForwardingTouchListener.
    this.rightSidebar = new ForwardingRelativeLayout(this, this.activity);
    this.windowManager.addView(this.rightSidebar, layoutParams);
    this.rightSidebarContent = new RelativeLayout(this.activity);
    this.rightSidebarContent.setBackgroundColor(Color.WHITE);
    this.rightSidebarContent.setClickable(true);
    this.rightSidebarContent.setOnTouchListener(new GestureForwardingTouchListener(this));
    RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    contentParams.leftMargin = this.activity.dpToPx(70.0F);
    this.rightSidebar.addView(this.rightSidebarContent, contentParams);
    RelativeLayout titleLayout = new RelativeLayout(this.activity);
    titleLayout.setBackgroundResource(R.drawable.bg_sidebar_tab);
    ImageView backButton = new ImageView(this.activity);
    backButton.setImageDrawable(this.activity.loadDrawable(R.drawable.navi_back));
    backButton.setBackgroundResource(R.drawable.actionbar_right_selector_sideslip);
    RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
    backButton.setLayoutParams(backButtonParams);
    titleLayout.addView(backButton);
    backButton.setVisibility(View.INVISIBLE);
    this.rightSidebarTitle = new TextView(this.activity);
    this.rightSidebarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.activity.loadDimensionPixelSize(R.dimen.text_size_30_pt));
    this.rightSidebarTitle.setTextColor(-11959597);
    this.rightSidebarTitle.setText("机型专区");
    this.rightSidebarTitle.setMaxEms(6);
    this.rightSidebarTitle.setSingleLine();
    this.rightSidebarTitle.setIncludeFontPadding(false);
    this.rightSidebarTitle.setEllipsize(TextUtils.TruncateAt.END);
    this.rightSidebarTitle.setGravity(Gravity.CENTER_VERTICAL);
    AssetManager assets = this.activity.getAssets();
    Typeface typeface = Typeface.createFromAsset(assets, "fonts/FONT001.ttf");
    this.rightSidebarTitle.setTypeface(typeface);
    RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    titleTextParams.leftMargin = this.activity.dpToPx(5.0F);
    this.rightSidebarTitle.setLayoutParams(titleTextParams);
    titleLayout.addView(this.rightSidebarTitle);
    ImageView closeButton = new ImageView(this.activity);
    int padding = this.activity.dpToPx(13.0F);
    closeButton.setPadding(padding, padding, padding, padding);
    closeButton.setImageResource(R.drawable.ic_bombox_del);
    closeButton.setBackgroundResource(R.drawable.actionbar_right_selector_sideslip);
    RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
    closeButton.setLayoutParams(closeButtonParams);
    closeButton.setId(20);
    closeButton.setOnClickListener(this);
    titleLayout.addView(closeButton);
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, this.activity.loadDimensionPixelSize(R.dimen.action_bar_height));
    // Reuses id 17. Each title row has its own parent, so BELOW 17 resolves within each panel.
    titleLayout.setId(17);
    titleLayout.setLayoutParams(titleParams);
    this.rightSidebarList = new MarketListView(this.activity);
    this.rightSidebarList.setVerticalScrollBarEnabled(false);
    this.rightSidebarList.setCacheColorHint(Color.TRANSPARENT);
    this.rightSidebarList.setOnTouchListener(new GestureForwardingTouchListener(this));
    this.rightSidebarAdapter = new ForumListItemClickListener(this, this.activity, this.rightSidebarForums, this.rightSidebarList);
    PullToRefreshLayout listRefreshLayout = new PullToRefreshLayout(this.activity, this.rightSidebarList, this.rightSidebarList);
    this.rightSidebarList.setAdapter(this.rightSidebarAdapter);
    this.rightSidebarContent.addView(titleLayout);
    RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    listParams.addRule(RelativeLayout.BELOW, 17);
    this.rightSidebarContent.addView(listRefreshLayout, listParams);
    this.rightSidebarMask = new RelativeLayout(this.activity);
    this.rightSidebarMask.setBackgroundColor(1442840575);
    this.rightSidebarMask.setClickable(true);
    this.rightSidebarContent.addView(this.rightSidebarMask, listParams);
    // Placed after the mask, so the offline view draws above it.
    this.rightSidebarContent.addView(this.offlineView, listParams);
    this.offlineView.setVisibility(View.GONE);
    this.offlineView.setClickable(true);
    this.offlineView.setOnTouchListener(new GestureForwardingTouchListener(this));
    LoadingImageView loadingImage = new LoadingImageView(this.activity);
    loadingImage.setImageDrawable(this.activity.loadDrawable(R.drawable.loading_list));
    RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    this.rightSidebarMask.addView(loadingImage, loadingParams);
    this.rightSidebarMask.setOnTouchListener(new GestureForwardingTouchListener(this));
    this.rightSidebar.setVisibility(View.GONE);
  }

  /**
   * Does nothing until initRightSidebar has created the mask; after that, the change is posted as
   * a RightMaskVisibilityRunnable.
   */
  private void setRightMaskVisible(boolean visible)
  {
    if (this.rightSidebarMask != null)
      post(new RightMaskVisibilityRunnable(this, visible));
  }

  /**
   * Left-panel twin of setRightMaskVisible, guarded by the left mask.
   */
  private void setLeftMaskVisible(boolean visible)
  {
    if (this.leftSidebarMask != null)
      post(new LeftMaskVisibilityRunnable(this, visible));
  }

  /**
   * The flag changes at once, even when the panel is not built yet; only the animation is posted.
   * overRightSidebar is passed on unchanged. onClick's back button always passes true, while
   * SidebarLayout passes true only when the right panel is visible.
   */
  private void slideSidebar(boolean open, boolean overRightSidebar)
  {
    this.leftSidebarOpen = open;
    if (this.leftSidebar != null)
      post(new LeftSidebarToggleRunnable(this, overRightSidebar, open));
  }

  // Raises the background alpha in 20 steps.
  protected void fadeInLayout(RelativeLayout target)
  {
    // Step i posts alpha 5*i every 25 ms. After 20 steps that is alpha 100, black, at 500 ms.
    for (int i = 1; i <= 20; i++)
    {
      this.activity.postDelayed(new SetBackgroundRunnable(this, target, 0x05000000 * i), i * 25);
    }
  }

  // Lowers the background alpha in 20 steps.
  protected void fadeOutLayout(RelativeLayout target)
  {
    for (int i = 1; i <= 20; i++)
    {
      // Step i posts alpha 100 - 5*i every 15 ms. The last step, 20, sets alpha 0 at 300 ms,
      // sooner than the 500 ms fade-in.
      this.activity.postDelayed(new SetBackgroundRunnable(this, target, 0x64000000 - 0x05000000 * i), i * 15);
    }
  }

  /**
   * Same pattern as slideSidebar for the right panel: set the flag first, then post a
   * RightSidebarToggleRunnable if the panel exists.
   */
  private void setRightSidebarOpen(boolean open)
  {
    this.rightSidebarOpen = open;
    if (this.rightSidebar != null)
      post(new RightSidebarToggleRunnable(this, open));
  }

  /**
   * Clears both flags every time, but posts CloseSidebarsRunnable only when both panels exist.
   * With either panel missing, only the flags change.
   */
  final void closeSidebars()
  {
    this.rightSidebarOpen = false;
    this.leftSidebarOpen = false;
    if ((this.rightSidebar != null) && (this.leftSidebar != null))
      post(new CloseSidebarsRunnable(this));
  }

  /**
   * Dispatches on view id: the two clear-cache dialog buttons, the left panel's back (19) and
   * delete (18) buttons, and the right panel's close button (20). Each panel button acts only
   * while its open flag is set, so repeated taps after a close do nothing.
   */
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.btn_cancel:
      if (this.clearCacheDialog == null)
        break;
      this.activity.dismissDialogOnUi(this.clearCacheDialog);
      break;
    // Confirm wipes the recent-visit history: it dismisses the dialog, hides the bar, empties the
    // adapter and deletes every ForumDao row. It needs forumDatabase, which loadPageData assigns.
    case R.id.btn_confirm:
      this.activity.dismissDialogOnUi(this.clearCacheDialog);
      this.recentHeader.setVisibility(View.GONE);
      this.recentAdapter.setData((List)null);
      this.forumDatabase.deleteAll();
      break;
    // The left back button slides only the left panel away, passing overRightSidebar as true.
    case 19:
      if (this.leftSidebarOpen)
        slideSidebar(false, true);
      break;
    // The left delete button closes both panels together.
    case 18:
      if (this.leftSidebarOpen)
        closeSidebars();
      break;
    case 20:
      if (this.rightSidebarOpen)
        setRightSidebarOpen(false);
      break;
    default:
      break;
    }
  }

  /**
   * Registers this page as a listener on the ForumDao instance each time it runs, then redraws the
   * grid if it exists.
   */
  @Override
  public void onForumsChanged()
  {
    ForumDao.getInstance(this.activity).addListener(this);
    if (this.categoryAdapter != null)
      this.categoryAdapter.notifyDataSetChanged();
  }

  /**
   * Refuses only when categoryList exists and is empty; a null or non-empty list defers to the
   * parent. Example: after a fetch that returned 0 categories, it returns false for any page
   * index.
   */
  @Override
  public boolean canLoadMore(int pageIdx)
  {
    if ((this.categoryList == null) || (this.categoryList.size() != 0))
      return super.canLoadMore(pageIdx);
    return false;
  }

  /**
   * Redraws the grid on any page change; idx is not used.
   */
  @Override
  public void onPageChanged(int idx)
  {
    if (this.categoryAdapter != null)
      this.categoryAdapter.notifyDataSetChanged();
  }

  /**
   * Requeries the recent forums, newest first, and posts ShowContentRunnable 500 ms later.
   */
  @Override
  public void onChanged()
  {
    this.recentForums = ForumDao.getInstance(this.activity).queryWhere(null, null, null, "forum_date desc");
    postDelayed(new ShowContentRunnable(this), 500L);
  }

  /**
   * Both RequestListener callbacks are empty here. Request results arrive through
   * ForumListCallback and RecentForumsListener instead.
   */
  @Override
  public void onStart()
  {
  }

  @Override
  public void onResult(int status, Object... extra)
  {
  }

  /**
   * Detaches both panel windows from the WindowManager, skipping any panel that was never built.
   * windowManager is set whenever either panel exists, because both init methods assign it before
   * adding their panel.
   */
  @Override
  public void removeSidebarViews()
  {
    if (this.leftSidebar != null)
      this.windowManager.removeView(this.leftSidebar);
    if (this.rightSidebar != null)
      this.windowManager.removeView(this.rightSidebar);
  }

  @Override
  public int getPanelFlags()
  {
    return 0x200000;
  }

  @Override
  public int getPageType()
  {
    return 1;
  }

  @Override
  public CharSequence getPageTitle(int pageIdx)
  {
    return "";
  }

  // True when called again within 300 ms of the last recorded call.
  public static boolean isDoubleClick()
  {
    // The time is stored only when a call is not a repeat. With no call recorded in the 300 ms
    // before, calls at 0, 200 and 400 ms return false, true, false: 400 is measured against 0, not
    // against 200.
    long current = System.currentTimeMillis();
    if (current - lastClickTime < 300L)
    {
      return true;
    }
    lastClickTime = current;
    return false;
  }
}

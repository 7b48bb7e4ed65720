/*
 * Web page pager that turns pages on vertical swipes. A downward swipe while the current WebView
 * is at its top goes to the previous page, and an upward swipe while it is scrolled to the bottom
 * goes to the next one. dispatchTouchEvent records the press point, classifies each move and, on
 * release, posts PreviousPageRunnable or NextPageRunnable 100 ms later. Every event is still
 * passed on. Page selection and the page limit are forwarded to WebPagePagingActivity.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.aldevio.ui.WebPagePagingActivity;
import com.aldevio.ui.widget.MarketWebViewLoadingFrame;

class PagingWebFrame extends PagingContainer
{
  final PagingContentView owner;
  final int pageIndex;
  PagingWebFrame(PagingContentView owner, Context context, int currentPageIndex, int scrollDistance )
  {
    super( context, currentPageIndex );
    this.owner = owner;
    // pageIndex holds the scroll distance: the minimum vertical travel in pixels for a move to
    // count as a paging gesture.
    this.pageIndex = scrollDistance;
  }

  /**
   * Touch state shared between the events of one gesture. It is reset on every ACTION_DOWN.
   */
  private int downX = 0;
  private int downY = 0;
  private boolean pagingLeft = false;
  private boolean pagingRight = false;

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev)
  {
    boolean result;
    // With no current page, the frame behaves like its parent.
    if ( getCurrentView() == null )
    {
      result = super.dispatchTouchEvent( ev );
    }
    else
    {
      // Each page is assumed to be a MarketWebViewLoadingFrame; any other child type throws
      // ClassCastException here.
      MarketWebViewLoadingFrame mwlf = (MarketWebViewLoadingFrame) this.getCurrentView();
      final WebView wv = mwlf.getWebView();
      if ( wv != null )
      {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
       
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
          downX = x;
          downY = y;
          pagingLeft = false;
          pagingRight = false;
          break;
          
        case MotionEvent.ACTION_CANCEL:
          // on newer platforms a cancel is handled like a release
          if(android.os.Build.VERSION.SDK_INT <= 10) break;
        case MotionEvent.ACTION_UP:
          Logger.error("wv.getScrollY() " + wv.getScrollY() + "," + wv.getMeasuredHeight() + "," + wv.getContentHeight() + "," + wv.getScale());
          // Gestures over a page that has not finished loading are ignored.
          if(mwlf.isLoaded())
          {
            // pagingRight marks a downward finger movement, so pulling down at the top of the page
            // goes back one page.
            if(pagingRight && wv.getScrollY() <= 0)
            {
              // 向上翻页
              Logger.error("showPrevious!" );
              // The switch runs later on the view's message queue rather than inside the touch
              // dispatch.
              postDelayed( new PreviousPageRunnable( this, wv ), 100 );
            }
            else if(pagingLeft && mwlf.isScrolledToBottom() )
            {
              // 向下翻页
              Logger.error("showNext!" );
              postDelayed( new NextPageRunnable( this, wv ), 100 );
            }
          }
          else
          {
            Logger.error("Webview is unloaded,  ignore  the paging motion!");
          }
          break;
          
        case MotionEvent.ACTION_MOVE:
          final int dx = Math.abs( x - downX );
          final int dy = Math.abs( y - downY );
          // Only moves that are more vertical than horizontal and longer than the threshold count.
          // With a threshold of 270, dx 50 and dy 400 qualify, while dy 200 clears both flags.
          // Each move is measured from the press point, so only the last move's direction before
          // release matters.
          boolean scrolling = dy > dx && dy > this.pageIndex;
          if (scrolling)
          {
            // A positive y minus downY is a downward movement, which marks a previous-page
            // gesture; a negative one marks a next-page gesture.
            if ((y - downY) > 0)
            {
              pagingRight = true;
              pagingLeft = false;
            } else
            {
              pagingRight = false;
              pagingLeft = true;
            }
          }
          else
          {
            pagingRight = false;
            pagingLeft = false;
          }
          break;
        }
      }
      // Events are forwarded after tracking, so the WebView still scrolls and receives taps.
      result = super.dispatchTouchEvent( ev );
    }
    return result;
  }

  @Override
  protected void onPageSelected(int index)
  {
    WebPagePagingActivity.selectPage(owner.activity, index );
  }

  @Override
  protected int getPageLimit()
  {
    return WebPagePagingActivity.getPageCount( owner.activity );
  }

  @Override
  public void release()
  {
    // Each child page frame is released before the container itself.
    for ( int i = 0 ; i < getChildCount() ; ++i )
      ((MarketWebViewLoadingFrame)getChildAt( i )).release();
    
    super.release();
  }

}

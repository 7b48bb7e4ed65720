/*
 * Replaces the dialog frame's content with the given text view, wrapped in a relative layout
 * inside a scroll view, so that text taller than the frame can scroll.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

class ScrollTextRunnable implements Runnable {
    final DialogContentView frame;
    final TextView textView;

    ScrollTextRunnable(DialogContentView frame, TextView textView) {
        this.frame = frame;
        this.textView = textView;
    }

    @Override
    public void run() {
        // The frame's content is emptied before the text view is added to a new parent, because
        // addView throws if a view still has a parent.
        frame.setContentView((View) null);
        ScrollView scrollView = new ScrollView(frame.getContext());
        RelativeLayout relativeLayout = new RelativeLayout(frame.getContext());
        // The text keeps its own size.
        relativeLayout.addView(textView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The wrapper wraps its content, so the scroll view measures it at the text's full height.
        scrollView.addView(relativeLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        frame.setContentView(scrollView);
    }
}

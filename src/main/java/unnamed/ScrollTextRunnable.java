package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Swaps the frame's content for the given text view wrapped in a ScrollView, so text taller than
 * the dialog can scroll.
 */
class ScrollTextRunnable implements Runnable {
    final DialogContentView frame;
    final TextView textView;

    ScrollTextRunnable(DialogContentView frame, TextView textView) {
        this.frame = frame;
        this.textView = textView;
    }

    @Override
    public void run() {
        frame.setContentView((View) null);
        ScrollView scrollView = new ScrollView(frame.getContext());
        RelativeLayout relativeLayout = new RelativeLayout(frame.getContext());
        // -2 is WRAP_CONTENT, so the text keeps its own size.
        relativeLayout.addView(textView, new RelativeLayout.LayoutParams(-2, -2));
        scrollView.addView(relativeLayout, new FrameLayout.LayoutParams(-2, -2));
        frame.setContentView(scrollView);
    }
}

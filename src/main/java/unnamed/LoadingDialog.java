/*
 * Builds a loading dialog with a spinner centered at the top, a title below it and a subtitle
 * below that, inside a 108 dp square. The constructor hides the frame's title and button bars,
 * sizes the window to wrap its content and blocks cancelling by an outside touch. The title starts
 * with a refreshing tip string, and setMessage replaces only the title text.
 */
package unnamed;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;

public class LoadingDialog extends BaseDialog {
    private TextView titleView;
    private TextView subtitleView;
    private ImageView progressImage;

    public LoadingDialog(BaseActivity2 baseActivity2) {
        super(baseActivity2);
        contentLayout = new DialogContentView(baseActivity2);
        getWindow().setBackgroundDrawableResource(R.drawable.nothing);
        contentLayout.setTitleBarVisible(false);
        contentLayout.setButtonBarVisible(false);
        contentLayout.setContentView(createContentView());
        // The window wraps its content, so it is only as large as the square built below.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentLayout);
        setCanceledOnTouchOutside(false);
    }

    private View createContentView() {
        // The cast requires the host to be a BaseActivity2 and throws otherwise.
        BaseActivity2 baseActivity2 = (BaseActivity2) getHost();
        RelativeLayout relativeLayout = new RelativeLayout(baseActivity2);
        relativeLayout.setBackgroundResource(R.drawable.bg_loading_float);
        progressImage = new LoadingImageView(baseActivity2);
        progressImage.setId(R.id.dlg_progress);
        progressImage.setImageDrawable(getHost().loadDrawable(R.drawable.loading_list));
        // -2 is WRAP_CONTENT for both width and height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = getHost().dpToPx(28.0F);
        relativeLayout.addView(progressImage, layoutParams);
        titleView = new TextView(baseActivity2);
        titleView.setId(R.id.dlg_txt_title);
        titleView.setTextColor(getHost().loadColor(R.color.dlg_msg));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHost().loadDimensionPixelSize(R.dimen.dlg_msg_text_size));
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(R.string.update_refresh_state_tip_refreshing);
        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // This puts the title under the spinner; the spinner needs its id for this.
        layoutParams.addRule(RelativeLayout.BELOW, progressImage.getId());
        layoutParams.topMargin = getHost().dpToPx(5.0F);
        relativeLayout.addView(titleView, layoutParams);
        subtitleView = new TextView(baseActivity2);
        subtitleView.setTextColor(getHost().loadColor(R.color.dlg_msg));
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHost().loadDimensionPixelSize(R.dimen.dlg_msg_text_size));
        subtitleView.setGravity(Gravity.CENTER);
        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The subtitle sits under the title; this class gives it no id and no text.
        layoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
        relativeLayout.addView(subtitleView, layoutParams);
        // 108 dp converted to pixels sets both sides of the square.
        int i = getHost().dpToPx(108.0F);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(i, i));
        return relativeLayout;
    }

    public void setMessage(int resId) {
        setMessage(getHost().getString(resId));
    }

    /**
     * Only the title changes; the subtitle keeps whatever it holds.
     */
    public void setMessage(CharSequence message) {
        titleView.setText(message);
    }
}

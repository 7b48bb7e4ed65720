package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Activity that first looks up strings, drawables, colors and dimensions in the resources
 * returned by {@link #getLocalizedResources()} and falls back to the default resources when
 * {@link #findResourceId(int, String)} finds no match. Toasts shown through it are throttled.
 */
public abstract class LocalizedActivity extends BaseActivity {
    /**
     * Static, so the throttle is shared by every activity of this type.
     */
    private static long lastToastTime = 0;
    private static String lastToastText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void showToast(int id, int duration) {
        int tid = android.os.Process.myTid();
        if (tid == getThreadId()) {
            showThrottledToast(this, getLocalizedString(id), duration);
        } else {
            post(new ShowLocalizedToastRunnable(this, id, duration));
        }
    }

    @Override
    public void showToast(CharSequence text, int duration) {
        int tid = android.os.Process.myTid();
        if (tid == getThreadId()) {
            showThrottledToast(this, text, duration);
        } else {
            post(new ShowLocalizedTextToastRunnable(this, text, duration));
        }
    }

    /**
     * Show a unique text message over a period of 2 seconds. If the same text is requested within
     * 2 seconds, the message will be ignored. If the text differs from the last one shown, it will
     * be shown immediately (regardless the time elapsed from last show).
     *
     * @param context  a context
     * @param text     a text.
     * @param duration toast duration, either {@link android.widget.Toast#LENGTH_SHORT} or {@link android.widget.Toast#LENGTH_LONG}.
     */
    void showThrottledToast(Context context, CharSequence text, int duration) {
        // null or empty text shows nothing and leaves the throttle state unchanged.
        if (!TextUtils.isEmpty(text)) {
            long now = System.currentTimeMillis();
            // Example: the same text at 0 ms and 1500 ms shows once, and shows again at 2500 ms. A
            // different text shows at once. The time only moves when a toast is shown.
            if (now - lastToastTime > 2000 || StringUtils.compare(lastToastText, text.toString()) != 0) {
                lastToastTime = now;
                Toast.makeText(context, text, duration).show();
                lastToastTime = now;
                lastToastText = text.toString();
            }
        }
    }

    /**
     * Translate a density independent pixel value.
     *
     * @param dp DPI number to translate
     * @return Pixel value calculated from dp
     */
    @Override
    public int dpToPx(float dp) {
        return BaseActivity.dpToPx(this, dp);
    }

    /**
     * Find a get a localized string resource value. If the value could not be located from
     * localized resource file, it will return string retrieved from default resource thru resource
     * ID
     *
     * @param id ID of string resource
     * @return string resource retrieved from localized resource file with <tt>id</tt>
     */
    public String getLocalizedString(int id) {
        // findResourceId returning 0 means no localized match, so the default resources are used.
        int localeId = findResourceId(id, "string");
        return localeId != 0 ? getLocalizedResources().getString(localeId) : getString(id);
    }

    /**
     * Find a get a formatted string from localized resource. Refer to {@link #getLocalizedString(int)}
     * for explanation.
     *
     * @param id       ID of string resource
     * @param args     Any arguments to translate to string
     * @return string resource retrieved from localized resource file with <tt>id</tt>
     */
    public String getLocalizedFormat(int id, Object... args) {
        int localeId = findResourceId(id, "string");
        // args are applied the same way on both paths.
        return localeId != 0 ? getLocalizedResources().getString(localeId, args) : getString(id, args);
    }

    public Drawable getLocalizedDrawable(int id) {
        int localeId = findResourceId(id, "drawable");
        return localeId != 0 ? getLocalizedResources().getDrawable(localeId) : loadDrawable(id);
    }

    public int getLocalizedColor(int id) {
        int localeId = findResourceId(id, "color");
        return localeId != 0 ? getLocalizedResources().getColor(localeId) : loadColor(id);
    }

    public ColorStateList getLocalizedColorStateList(int id) {
        int localeId = findResourceId(id, "color");
        return localeId != 0 ? getLocalizedResources().getColorStateList(localeId) : getResources().getColorStateList(id);
    }

    public int getLocalizedDimension(int id) {
        int localeId = findResourceId(id, "dimen");
        return localeId != 0 ? getLocalizedResources().getDimensionPixelSize(localeId) : loadDimensionPixelSize(id);
    }

    /**
     * Resources in which ids from findResourceId resolve.
     */
    public abstract Resources getLocalizedResources();

    /**
     * Returns the id in getLocalizedResources for a default id and a type name ("string",
     * "drawable", "color", "dimen"), or 0 if none.
     */
    public abstract int findResourceId(int id, String type);
}

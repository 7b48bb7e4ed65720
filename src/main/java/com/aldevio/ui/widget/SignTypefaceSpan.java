/*
 * A text span that draws and measures text with a typeface loaded from the activity's assets. The
 * constructor's string is used both as the asset path and as the TypefaceSpan family name.
 */
package com.aldevio.ui.widget;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import unnamed.BaseActivity2;
import unnamed.Logger;

/**
 * 使用 assets 中字体文件的字体样式。
 */
public class SignTypefaceSpan extends TypefaceSpan {

    private BaseActivity2 activity;
    private final String assetPath;

    public SignTypefaceSpan(BaseActivity2 activity, String typeface) {
        super(typeface);
        this.activity = activity;
        assetPath = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint);
    }

    private void applyTypeface(Paint paint) {
        try {
            // A new typeface is loaded on every draw and measure pass. If loading fails, the error
            // is logged and the paint keeps its current typeface.
            paint.setTypeface(Typeface.createFromAsset(activity.getAssets(), assetPath));
        } catch (RuntimeException e) {
            Logger.error(e);
        }
    }
}

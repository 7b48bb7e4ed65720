/*
 * Builds a composite label view from child views: an optional icon, a text label, a text badge
 * ("bubble"), an image badge and, in one layout, a background image. RelativeLayout rules chosen
 * by the style constant place these children. The constructors store style, hasIcon and
 * showBackground before calling initViews, which reads them once to decide which children exist
 * and how they are anchored. Later setters act on the children created then, and they check
 * hasIcon or showBackground before touching optional ones. The icon-text gap is kept in a field so
 * that hiding and showing the icon can remove and restore it.
 */
package com.priravan.common.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.ViewHelper;

//TODO 优化样式, 缩减重复代码
public class TagView extends RelativeLayout implements PagerTabBar3.HalfTextViewProvider
{
	/**
	 * Layout styles read by initViews, setIconTextMargin and setTagIconVisible: icon left of the
	 * text, icon above the text, or every child stacked in the centre.
	 */
	public static final int ICON_LEFT = 0;
	public static final int ICON_TOP = 1;
	public static final int ICON_BEHIND = 2;

	/* UI */

	private ImageView 	backgroundIconView;
	/**
	 * Null when hasIcon is false; every setter that touches it checks hasIcon first.
	 */
	private ImageView 	iconView;
	private TextView 	tagTextView;
	/**
	 * Text badge, created in every style and anchored over the icon or label corner.
	 */
	private TextView 	bubbleView;
	/**
	 * Attached only in ICON_TOP; in other styles it never gets layout params, which the
	 * image-badge size and margin setters check for.
	 */
	private ImageView 	imgBubbleView;

	/* DATA */

	private int style = 0;
	private boolean hasIcon;
	private boolean showBackground;
	/**
	 * Pixel gap between icon and text; it is still 0 while initViews runs, so the initial margin
	 * is zero until setIconTextMargin changes it.
	 */
	private int iconTextMargin;

	/* CONSTRUCTORS */

	public TagView(Context context)
	{
		// Defaults to the icon-above-text style, with an icon and no background image.
		this(context, ICON_TOP);
	}

	public TagView(Context context, int style)
	{
		this(context, style, true);
	}

	public TagView(Context context, int style, boolean hasIcon)
	{
		this(context, style, hasIcon, false);
	}

	/**
	 * Inflation path: style stays 0 (ICON_LEFT) and hasIcon and showBackground stay false, so the
	 * view is built as a centred label with no icon; attributes reach only RelativeLayout.
	 */
	public TagView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initViews();
	}

	public TagView(Context context, int style, boolean hasIcon, boolean showBackground)
	{
		super(context);
		// These fields must be set before initViews, which reads them to pick the children and
		// their rules.
		this.style = style;
		this.hasIcon = hasIcon;
		this.showBackground = showBackground;

		initViews();
	}

	/* GETTERS */

	public int getStyle()
	{
		return style;
	}

	public ImageView getIconView()
	{
		return iconView;
	}

	public TextView getTagTextView()
	{
		return tagTextView;
	}

	public TextView getBubbleView()
	{
		return bubbleView;
	}

	public ImageView getImgBubbleView()
	{
		return imgBubbleView;
	}

	public int getTagTextColor()
	{
		// Returns the colour for the label's current drawable state, so with a ColorStateList the
		// result depends on the pressed or selected state at call time.
		return tagTextView.getCurrentTextColor();
	}

	// Init Views
	// -------------------------------------------------------------------------------------------------------------------------------

	private void initViews()
	{
		tagTextView = new TextView(getContext());
		// Fixed ids 1 to 4 (icon, label, bubble, background) serve as RelativeLayout anchors for
		// the RIGHT_OF, BELOW and ALIGN_* rules, so they must stay distinct within this view.
		tagTextView.setId(2);
		// Children mirror the parent's pressed and selected state, so state-list colours and
		// drawables follow touches on the whole view.
		tagTextView.setDuplicateParentStateEnabled(true);
		tagTextView.setIncludeFontPadding(false);

		bubbleView = new TextView(getContext());
		bubbleView.setId(3);
		bubbleView.setGravity(Gravity.CENTER);
		bubbleView.setDuplicateParentStateEnabled(true);
		
		imgBubbleView = new ImageView(getContext());
		imgBubbleView.setDuplicateParentStateEnabled(true);
		imgBubbleView.setVisibility(View.INVISIBLE);

		// Each branch adds children in order, and RelativeLayout draws later children on top, so
		// the bubble is painted over the icon and label.
		switch (style)
		{
		case ICON_LEFT:
		{
			if (hasIcon)
			{
				iconView = new ImageView(getContext());
				iconView.setId(1);
				iconView.setDuplicateParentStateEnabled(true);

				LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				iconParams.addRule(ALIGN_PARENT_LEFT);
				iconParams.addRule(CENTER_VERTICAL);
				iconView.setLayoutParams(iconParams);

				addView(iconView);
			}

			tagTextView.setGravity(Gravity.CENTER);
			// Full height with CENTER gravity, so the text is centred vertically within the whole
			// view.
			LayoutParams tagTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			if (hasIcon)
			{
				tagTextParams.addRule(RIGHT_OF, iconView.getId());
				tagTextParams.addRule(CENTER_VERTICAL);
				// Still 0 here; setIconTextMargin overwrites this leftMargin later.
				tagTextParams.leftMargin = iconTextMargin;
			}
			else
			{
				tagTextParams.addRule(CENTER_IN_PARENT);
			}
			tagTextView.setLayoutParams(tagTextParams);

			addView(tagTextView);

			// The badge's top-right corner is pinned to the icon's top-right corner, or to the
			// label's when there is no icon; setBubbleAlignTagText can switch this anchor
			// afterwards.
			LayoutParams bubbleViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (hasIcon)
			{
				bubbleViewParams.addRule(ALIGN_TOP, iconView.getId());
				bubbleViewParams.addRule(ALIGN_RIGHT, iconView.getId());
			}
			else
			{
				bubbleViewParams.addRule(ALIGN_TOP, tagTextView.getId());
				bubbleViewParams.addRule(ALIGN_RIGHT, tagTextView.getId());
			}
			bubbleView.setLayoutParams(bubbleViewParams);
			// GONE until setBubbleVisible(true) is called.
			bubbleView.setVisibility(View.GONE);

			addView(bubbleView);
			break;
		}

		case ICON_TOP:
		{
			if (hasIcon)
			{
				iconView = new ImageView(getContext());
				iconView.setId(1);
				iconView.setDuplicateParentStateEnabled(true);

				LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				iconParams.addRule(ALIGN_PARENT_TOP);
				iconParams.addRule(CENTER_HORIZONTAL);
				iconView.setLayoutParams(iconParams);

				addView(iconView);
			}

			tagTextView.setGravity(Gravity.CENTER);
			// Full width, so the CENTER gravity centres the text across the whole view under the
			// icon.
			LayoutParams tagTextParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			if (hasIcon)
			{
				tagTextParams.addRule(BELOW, iconView.getId());
				tagTextParams.addRule(CENTER_HORIZONTAL);
				tagTextParams.topMargin = iconTextMargin;
			}
			else
			{
				tagTextParams.addRule(CENTER_IN_PARENT);
			}
			tagTextView.setLayoutParams(tagTextParams);

			addView(tagTextView);

			LayoutParams bubbleViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (hasIcon)
			{
				bubbleViewParams.addRule(ALIGN_TOP, iconView.getId());
				bubbleViewParams.addRule(ALIGN_RIGHT, iconView.getId());
			}
			else
			{
				bubbleViewParams.addRule(ALIGN_TOP, tagTextView.getId());
				bubbleViewParams.addRule(ALIGN_RIGHT, tagTextView.getId());
			}
			bubbleView.setLayoutParams(bubbleViewParams);
			bubbleView.setVisibility(View.GONE);

			addView(bubbleView);
			
			// The image badge uses the same corner anchoring as the text badge; this is the only
			// style that adds it.
			LayoutParams imgBubbleViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (hasIcon)
			{
				imgBubbleViewParams.addRule(ALIGN_TOP, iconView.getId());
				imgBubbleViewParams.addRule(ALIGN_RIGHT, iconView.getId());
			}
			else
			{
				imgBubbleViewParams.addRule(ALIGN_TOP, tagTextView.getId());
				imgBubbleViewParams.addRule(ALIGN_RIGHT, tagTextView.getId());
			}
			imgBubbleView.setLayoutParams(imgBubbleViewParams);
			imgBubbleView.setVisibility(View.GONE);

			addView(imgBubbleView);
			break;
		}

		// Every child here is CENTER_IN_PARENT, so background, icon, label and bubble overlap in
		// that drawing order, and the image badge is not added.
		case ICON_BEHIND:
		{
			// 背景 Icon
			if (showBackground)
			{
				backgroundIconView = new ImageView(getContext());
				backgroundIconView.setId(4);
				backgroundIconView.setDuplicateParentStateEnabled(true);

				LayoutParams backgroundViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				backgroundViewParams.addRule(CENTER_IN_PARENT);
				backgroundIconView.setLayoutParams(backgroundViewParams);

				addView(backgroundIconView);
			}

			if (hasIcon)
			{
				iconView = new ImageView(getContext());
				iconView.setId(1);
				iconView.setDuplicateParentStateEnabled(true);

				LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				iconParams.addRule(CENTER_IN_PARENT);
				iconView.setLayoutParams(iconParams);

				addView(iconView);
			}

			tagTextView.setGravity(Gravity.CENTER);
			LayoutParams textViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textViewParams.addRule(CENTER_IN_PARENT);
			tagTextView.setLayoutParams(textViewParams);

			addView(tagTextView);

			LayoutParams bubbleViewParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			bubbleViewParams1.addRule(CENTER_IN_PARENT);
			// The bubble is centred here, not pinned to a corner as in the other styles.
			bubbleView.setLayoutParams(bubbleViewParams1);
			bubbleView.setVisibility(View.GONE);

			addView(bubbleView);
			break;
		}
		}
	}

	// Setters
	// -------------------------------------------------------------------------------------------------------------------------------

	/* TAG TEXT */

	public void setTagText(Integer textId)
	{
		// A null id hides the label and keeps its old text; a non-null id sets the text and shows
		// it.
		if (textId != null)
		{
			tagTextView.setText(textId);
			setTagTextVisible(true);
		}
		else
		{
			setTagTextVisible(false);
		}
	}

	public void setTagText(CharSequence text)
	{
		if (text != null)
		{
			tagTextView.setText(text);
			setTagTextVisible(true);
		}
		else
		{
			setTagTextVisible(false);
		}
	}

	public void setTagTextSize(float size)
	{
		tagTextView.setTextSize(size);
	}

	public void setTagTextSizeUnit(int unit, float size)
	{
		tagTextView.setTextSize(unit, size);
	}

	public void setTagTextColor(int color)
	{
		tagTextView.setTextColor(color);
	}

	public void setTagTextColor(ColorStateList color)
	{
		tagTextView.setTextColor(color);
	}

	public void setTagTextVisible(boolean visible)
	{
		// GONE rather than INVISIBLE, so a hidden label gives up its space.
		tagTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/* ICON TEXT MARGIN */

	public void setIconTextMargin(int pxValue)
	{
		// Ignored without an icon. The stored value lets setTagIconVisible(true) restore the gap
		// after hiding, and in ICON_BEHIND it is stored but applied to no margin.
		if (hasIcon)
		{
			iconTextMargin = pxValue;
			ViewGroup.LayoutParams params = tagTextView.getLayoutParams();
			// The instanceof check guards the cast before writing the margin.
			if (params instanceof RelativeLayout.LayoutParams)
			{
				switch (style)
				{
				case TagView.ICON_TOP:
					((RelativeLayout.LayoutParams) params).topMargin = pxValue;
					break;

				case TagView.ICON_LEFT:
					((RelativeLayout.LayoutParams) params).leftMargin = pxValue;
					break;
				}
			}
		}
	}

	/* BACKGROUND */

	public void setTagTextBackgroundResource(Integer backgroundId)
	{
		// Null leaves the current background as it is, whereas setTagText hides the label on null.
		if (backgroundId != null)
		{
			tagTextView.setBackgroundResource(backgroundId);
		}
	}

	public void setTagTextBackgroundDrawable(Drawable drawable)
	{
		if (drawable != null)
		{
			tagTextView.setBackgroundDrawable(drawable);
		}
	}

	public void setBackgroundAlpha(float alpha)
	{
		if (showBackground)
		{
			// backgroundIconView exists only in ICON_BEHIND with showBackground set, so both
			// checks are needed.
			if (backgroundIconView != null)
			{
				ViewHelper.setAlpha(backgroundIconView, alpha);
			}
		}
	}

	public void setBackgroundIcon(Drawable drawable)
	{
		if (showBackground)
		{
			// A null drawable is ignored and the previous image is kept.
			if (backgroundIconView != null && drawable != null)
			{
				backgroundIconView.setImageDrawable(drawable);
			}
		}
	}

	/* ICON */

	public void setTagIcon(Integer resId)
	{
		if (hasIcon)
		{
			// A null id hides the icon and also drops the text gap through
			// setTagIconVisible(false).
			if (resId != null)
			{
				iconView.setImageResource(resId);
				setTagIconVisible(true);
			}
			else
			{
				setTagIconVisible(false);
			}

		}
	}

	public void setTagIcon(Bitmap bitmap)
	{
		if (hasIcon)
		{
			if (bitmap != null)
			{
				iconView.setImageBitmap(bitmap);
				setTagIconVisible(true);
			}
			else
			{
				setTagIconVisible(false);
			}
		}
	}

	public void setTagIcon(Drawable drawable)
	{
		if (hasIcon)
		{
			if (drawable != null)
			{
				iconView.setImageDrawable(drawable);
				setTagIconVisible(true);
			}
			else
			{
				setTagIconVisible(false);
			}
		}
	}

	public void setTagIconSize(int w, int h)
	{
		if (hasIcon)
		{
			// Writes into the icon's existing layout params in place; no new params object is set.
			iconView.getLayoutParams().width = w;
			iconView.getLayoutParams().height = h;
		}
	}

	public void setTagIconVisible(boolean visible)
	{
		if (hasIcon)
		{
			if (visible)
			{
				iconView.setVisibility(View.VISIBLE);
				// Restores the stored gap on the side facing the icon: top for ICON_TOP, left for
				// ICON_LEFT, none for ICON_BEHIND. The cast holds because initViews always gives
				// the label RelativeLayout params.
				RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) tagTextView.getLayoutParams();
				switch (style)
				{
				case TagView.ICON_TOP:
					textViewParams.topMargin = iconTextMargin;
					break;
				case TagView.ICON_LEFT:
					textViewParams.leftMargin = iconTextMargin;
					break;
				}
			}
			else
			{
				// The gap is zeroed so the label sits flush where the icon was; e.g. with a margin
				// of 8 in ICON_LEFT, hiding sets leftMargin to 0 and showing sets it back to 8.
				iconView.setVisibility(View.GONE);
				RelativeLayout.LayoutParams textViewParams = (RelativeLayout.LayoutParams) tagTextView.getLayoutParams();
				switch (style)
				{
				case TagView.ICON_TOP:
					textViewParams.topMargin = 0;
					break;
				case TagView.ICON_LEFT:
					textViewParams.leftMargin = 0;
					break;
				}
			}
		}
	}

	// Bubble
	// -------------------------------------------------------------------------------------------------------------------------------

	/* ALIGN / POSITION */

	public void setBubbleAlignTagText(boolean alignToTagText)
	{
		// No-op without an icon, because the bubble then already anchors to the label. addRule
		// with the same verb replaces the earlier anchor, so repeated calls switch between the
		// icon and the label.
		if (hasIcon)
		{
			LayoutParams bubbleViewParams = (RelativeLayout.LayoutParams) bubbleView.getLayoutParams();
			if (alignToTagText)
			{
				bubbleViewParams.addRule(ALIGN_TOP, tagTextView.getId());
				bubbleViewParams.addRule(ALIGN_RIGHT, tagTextView.getId());
			}
			else
			{
				bubbleViewParams.addRule(ALIGN_TOP, iconView.getId());
				bubbleViewParams.addRule(ALIGN_RIGHT, iconView.getId());
			}
		}
	}

	/* TEXT */

	public void setBubbleText(int resId)
	{
		bubbleView.setText(resId);
	}

	public void setBubbleText(CharSequence text)
	{
		bubbleView.setText(text);
	}

	public void setBubbleTextSize(float size)
	{
		bubbleView.setTextSize(size);
	}

	public void setBubbleTextSizeUnit(int unit, float size)
	{
		bubbleView.setTextSize(unit, size);
	}

	public void setBubbleTextColor(int color)
	{
		bubbleView.setTextColor(color);
	}

	public void setBubbleTextColor(ColorStateList colorStateList)
	{
		bubbleView.setTextColor(colorStateList);
	}

	/* BACKGROUND */

	public void setBubbleBackground(Drawable drawable)
	{
		bubbleView.setBackgroundDrawable(drawable);
	}

	public void setImgBubbleDrawable(Drawable drawable)
	{
		imgBubbleView.setImageDrawable(drawable);
	}

	/* VISIBILITY */

	public void setBubbleVisible(boolean visible)
	{
		// Hiding uses INVISIBLE, unlike the initial GONE, so once shown the badge keeps its
		// measured space while hidden.
		if (visible)
		{
			bubbleView.setVisibility(View.VISIBLE);
		}
		else
		{
			bubbleView.setVisibility(View.INVISIBLE);

		}
	}
	
	public void setImgBubbleVisible(boolean visible)
	{
		if (visible)
		{
			imgBubbleView.setVisibility(View.VISIBLE);
		}
		else
		{
			imgBubbleView.setVisibility(View.INVISIBLE);

		}
	}

	@Override
	public TextView getHalfTextView() {
		// The label is the view returned for HalfTextViewProvider.
		return getTagTextView();
	}
	
	/* MARGIN */

	//TODO call requestlayout
	public void setBubbleMargins(int left, int top, int right, int bottom)
	{
		// Margins are written into the existing params, and the anchor rules set by initViews stay
		// in place.
		LayoutParams bubbleViewParams = (RelativeLayout.LayoutParams) bubbleView.getLayoutParams();
		bubbleViewParams.setMargins(left, top, right, bottom);
	}

	public void setBubbleMarginTop(int marginTop)
	{
		LayoutParams bubbleViewParams = (RelativeLayout.LayoutParams) bubbleView.getLayoutParams();
		// Only the top margin changes; the other three are copied from the current params.
		bubbleViewParams.setMargins(bubbleViewParams.leftMargin, marginTop, bubbleViewParams.rightMargin, bubbleViewParams.bottomMargin);
	}
	
	public void setImgBubbleMarginTop(int marginTop)
	{
		LayoutParams bubbleViewParams = (RelativeLayout.LayoutParams) imgBubbleView.getLayoutParams();
		// Null when the image badge was never attached, i.e. in any style but ICON_TOP; the call
		// then does nothing.
		if (bubbleViewParams == null)
		{
			return;
		}
		bubbleViewParams.setMargins(bubbleViewParams.leftMargin, marginTop, bubbleViewParams.rightMargin, bubbleViewParams.bottomMargin);
	}
	
	/* WIDTH / HEIGHT */
	
	public void setBubbleWidth(int width) {
		LayoutParams bubbleViewParams = (RelativeLayout.LayoutParams) bubbleView.getLayoutParams();
		// Accepts a pixel size or a LayoutParams constant such as WRAP_CONTENT.
		bubbleViewParams.width = width;
	}
	
	public void setImgBubbleWidth(int width) {
		LayoutParams bubbleViewParams = (RelativeLayout.LayoutParams) imgBubbleView.getLayoutParams();
		// Same guard as the margin setter: does nothing outside ICON_TOP.
		if (bubbleViewParams == null) {
			return;
		}
		bubbleViewParams.width = width;
	}
	
	public void setBubbleHeight(int height) {
		LayoutParams bubbleViewParams = (RelativeLayout.LayoutParams) bubbleView.getLayoutParams();
		bubbleViewParams.height = height;
	}
	
	public void setImgBubbleHeight(int height) {
		LayoutParams bubbleViewParams = (RelativeLayout.LayoutParams) imgBubbleView.getLayoutParams();
		if (bubbleViewParams == null) {
			return;
		}
		bubbleViewParams.height = height;
	}

}

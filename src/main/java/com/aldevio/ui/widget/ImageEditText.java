/*
 * An EditText in which "[path]" tags pointing at existing files are shown as centred image spans.
 * findTags scans for tags through findNextTag, which yields ranges with weight at the '[' and
 * start just past the ']'. Insertion builds tag text with newlines around it and attaches spans
 * decoded and scaled to the maximum image size. Each image gets a delete icon drawn at its
 * top-right corner, and hitTest maps touches to either that icon or the image body. Deletion
 * helpers strip the blank lines a tag leaves behind. The static wrappers expose private helpers to
 * outside callers.
 */
package com.aldevio.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevio.ui.ImagePreviewActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.ImageSpanHolder;
import unnamed.ImageSpanItem;
import unnamed.ImageEditTextWatcher;
import unnamed.RankedItem;
import unnamed.RankedItemComparator;
import unnamed.ValueCallback;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.StyleableAttrs;

/**
 * 以"[图片路径]"标签在文本中插入并显示图片的输入框<p/>
 */
public class ImageEditText extends EditText{
	/**
	 * Shared by all instances and filled once by the first constructor; used as the default
	 * maximum image size.
	 */
	private static int screenWidth = -1;

	private static int screenHeight = -1;

	/**
	 * Static scratch value: decodeScaledBitmap writes it and createImageSpan reads it right after,
	 * so the two calls must stay together and in that order.
	 */
	private static int imageRotation = 0;

	private ValueCallback imageClickListener;

	private Drawable deleteIcon;

	private Rect scratchRect;

	// 最大宽度
	private int maxImageWidth;

	// 最大高度
	private int maxImageHeight;

	private List cachedTags;

	/**
	 * Set by each edit helper and cleared by getTags.
	 */
	private boolean tagsDirty;

	private String lastTouchedPath;

	public static int deleteTagRange(ImageEditText inputBox, SpannableStringBuilder text, int start, int end){
		return inputBox.deleteRangeAndNewlines(text, start, end);
	}

	public static int adjustDeletePositionOf(ImageEditText inputBox, CharSequence text, int start, int count){
		return inputBox.adjustDeletePosition(text, start, count);
	}

	public static String tagOfSpan(ImageEditText inputBox, ImageSpan span){
		return inputBox.getSpanTagText(span);
	}

	public static void markTagsDirtyOf(ImageEditText inputBox){
		inputBox.markTagsDirty();
	}

	/**
	 * 构造函数 <p/>
	 * 
	 * @param context context
	 * @param attrs attrs
	 */
	public ImageEditText(Context context, AttributeSet attrs){
		super(context, attrs);
		// Only the first instance reads the display metrics; later ones reuse the static values.
		if ((screenWidth < 0) || (screenHeight < 0)){
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
		}

		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.IMAGE_EDIT_TEXT);
		// Attribute indexes 0, 1 and 2 are the maximum width, the maximum height and the delete
		// icon; when they are absent, the maximum size falls back to the screen size.
		setMaxImageSize(a.getDimensionPixelSize(0, screenWidth), a.getDimensionPixelSize(1, screenHeight));
		setDeleteIcon(a.getDrawable(2));
		a.recycle();
		scratchRect = new Rect();
		addTextChangedListener(new ImageEditTextWatcher(this, null));
	}

	/**
	 * 在光标处插入图片 <p/>
	 * 
	 * @param p p
	 */
	public void insertImage(String p){
		// The start is read before the selection is deleted; deleting [start, end) leaves that
		// start index valid as the insertion point.
		SpannableStringBuilder ssb = getSpannableText();
		int oldSelStart = getSelectionStart();
		deleteSelection(ssb);
		insertAt(p, oldSelStart, ssb);
	}

	/**
	 * 删除选中项 <p/>
	 * 
	 * @param ssb ssb
	 */
	private void deleteSelection(SpannableStringBuilder ssb){
		int oldSelStart = getSelectionStart();
		int selEnd = getSelectionEnd();
		if (selEnd != oldSelStart){
			ssb.delete(oldSelStart, selEnd);
		}
	}

	/**
	 * 在指定start开始插入字符串 <p/>
	 * 
	 * @param p p
	 * @param start start
	 * @param ssb ssb
	 */
	private void insertAt(String p, int start, SpannableStringBuilder ssb){
		// A leading newline is omitted at position 0, and also when inserting at the very end
		// while the last line is empty (width 0); otherwise the tag goes on its own line.
		boolean h = start != 0;
		if (h){
			boolean b1 = getLayout().getLineWidth(getLineCount() - 1) != 0f;
			boolean b2 = start != ssb.length();
			h = b1 || b2;
		}

		// The tag is preceded by the optional newline and followed by two newlines.
		ssb.insert(start, buildTagText(p, h));
		markTagsDirty();
	}

	private SpannableStringBuilder getSpannableText(){
		if (getText() instanceof SpannableStringBuilder){
			return (SpannableStringBuilder)getText();
		}
		else{
			return new SpannableStringBuilder(getText());
		}
	}
	
	/**
	 * 插入新图片 <p/>
	 * 文本中已有一个图片标签时先删除它再插入；没有标签时替换选中的文字。
	 * 
	 * @param p p
	 */
	public void replaceWithImage(String p){
		List tags = null;
		SpannableStringBuilder ssb = null;
		int selStart = -1;
		ssb = getSpannableText();
		tags = getTags();
		// An existing tag is removed together with its blank lines, and the new image goes where
		// the tag was.
		if (tags.size() == 1){
			RankedItem tag = (RankedItem)tags.get(0);
			selStart = deleteRangeAndNewlines(ssb, tag.weight, tag.start);
		}
		else if (tags.size() > 1){
			throw new IllegalArgumentException("How is that possible???");
		}
		else{
			selStart = getSelectionStart();
			deleteSelection(ssb);
		}
		if (ssb.length() == 0){
			ssb = getSpannableText();
		}
		insertAt(p, selStart, ssb);
	}

	/**
	 * 构建标签文本<Br>
	 * 
	 * @param imgFullPath 图片地址
	 * @param bool 是否在前面加换行
	 * @return 返回ssb的文本格式 例如:[╳╳╳]
	 */
	private SpannableStringBuilder buildTagText(String imgFullPath, boolean bool) {
		// Example: "/a.jpg" with the flag set gives "\n[/a.jpg]\n\n". The spans are attached to
		// "[/a.jpg]" before the leading newline is inserted, and being exclusive at their start
		// they shift right with the text.
		SpannableStringBuilder ssb = new SpannableStringBuilder(imgFullPath);
		
		ssb.insert(0, "[");
		ssb.append("]");
		applyTagSpan(imgFullPath, ssb, 0, ssb.length());
		
		if (bool){
			ssb.insert(0, "\n");
		}
		
		ssb.append("\n").append("\n");
		return ssb;
	}

	/**
	 * 根据路径，宽高获得图片Span<Br>
	 * 
	 * @param imgFullPath 源图片路径
	 * @param width 宽度
	 * @param height 高度
	 * @return 图片Span
	 */
	private ImageSpan createImageSpan(String imgFullPath, int width, int height){
		// Bounds are fitted inside width x height, keeping the aspect ratio. Example: 4000x3000
		// into 1080x1920 gives scaleW 3.70 > scaleH 1.56, so height = 3000*1080/4000 = 810 and the
		// bounds are 1080x810, or 810x1080 when rotated 90 or 270 degrees.
		ImageSpan span = null;
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true;
		//只读取源图片的宽高
		BitmapFactory.decodeFile(imgFullPath, op);
		int sourceW = op.outWidth;
		int sourceH = op.outHeight;
		Bitmap b = decodeScaledBitmap(imgFullPath, width, height);
		if (b == null){
			return null;
		}
		span = new ImageSpanItem(getContext(), b);
		float scaleW = sourceW * 1.0f/ width;
		float scaleH = sourceH * 1.0f / height;
		boolean bool = scaleW > scaleH;
		if (bool){
			height = sourceH * width/ sourceW;
		}else{
			width = sourceW * height / sourceH;
		}
		// imageRotation was set by decodeScaledBitmap during this call, so width and height are
		// swapped for the rotated bitmap.
		if (imageRotation == 90 || imageRotation == 270){
			span.getDrawable().setBounds(0, 0, height, width);
		}else{
			span.getDrawable().setBounds(0, 0, width, height);
		}
		return span;
	}

	/**
	 * 获得Bitmap的数据<Br>
	 * @param imgPath 图片地址
	 * @param width 宽度
	 * @param height 高度
	 * @return Bitmap
	 */
	public static Bitmap decodeScaledBitmap(String imgPath, float width, float height){
		Bitmap b = null;
		BitmapFactory.Options op = new BitmapFactory.Options();
		//imgPath 读取图片文件的exif方向信息
		//返回degree度数参照值
		imageRotation = ImageEditText.readExifRotation(imgPath);
		Logger.debug("degree的值：" + imageRotation);
		//就是说只读宽高，不读取数据。为的就是改变图片读取方式
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, op);
		
		// The sample size comes from the unrotated file dimensions. Example: 4000x3000 against
		// 1080x1920 gives max(3.70, 1.56) = 3.70, plus 0.2, rounded to 4.
		float inSampleSize = Math.max(op.outWidth / width, op.outHeight / height);
		op.inSampleSize = Math.round(inSampleSize + 0.2f);
		op.inJustDecodeBounds = false;
		b = BitmapFactory.decodeFile(imgPath, op);
		if (b != null){
			b = rotateBitmap(imageRotation, b);
		}
		return b;
	}

	/**
	 * 读取图片文件的exif方向信息<Br>
	 * <font color="red">Bitmap旋转角度</font>
	 * 只能是0,90,180或270
	 * @param path 图片地址
	 * @return int
	 */
	public static int readExifRotation(String path){
		// degree用来记录我们文件的方向
		int degree = 0;
		ExifInterface exif;
		try {
			exif = new ExifInterface(path);
			// Orientation，中文是方向的意思，这里实际上是整个文件的方向
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
	
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
	
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 通过Matrix 旋转 Bitmap<br>
	 * @param angle 旋转角度angle
	 * @param bitmap 要旋转的图片
	 * @return 旋转后的图像
	 */
	public static Bitmap rotateBitmap(int angle, Bitmap bitmap){
		// 新建个Matrix
		Matrix matrix = new Matrix();
		matrix.reset();
		// 旋转"angle"度
		matrix.postRotate(angle);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
				.getHeight(), matrix, true);
		return bitmap;
	}

	/**
	 * 设置图片最大宽度和高度 <p/>
	 * 
	 * @param width width
	 * @param height height
	 */
	public void setMaxImageSize(int width, int height){
		this.maxImageWidth = width;
		this.maxImageHeight = height;
	}

	/**
	 * 设置文字 <p/>
	 * 
	 * @param text text
	 * @param type type
	 */
	@Override
	public void setText(CharSequence text, TextView.BufferType type){
		// Plain, non-empty text is rescanned and given image spans; a SpannableStringBuilder is
		// passed through as it is, with its spans.
		if (! (text instanceof SpannableStringBuilder) && (! StringUtils.isEmpty(text, true))){
			SpannableStringBuilder ssb = new SpannableStringBuilder(text.toString());
			List ts = findTags(ssb);
			for (int i = 0; i < ts.size(); i++){
				RankedItem item = (RankedItem)ts.get(i);
				applyTagSpan(item.text, ssb, item.weight, item.start);
			}
			text = ssb;
		}

		super.setText(text, type);
		// The caret is placed at the end of the new text.
		setSelection(text == null ? 0 : text.length());
	}

	/**
	 * 
	 * @param path 图片地址
	 * @param ssb SpannableStringBuilder
	 * @param start 开始位置
	 * @param end 结束位置
	 */
	private void applyTagSpan(String path, SpannableStringBuilder ssb, int start, int end){
		Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
		ImageSpan span = createImageSpan(path, maxImageWidth, maxImageHeight);
		if (span == null){
			return;
		}
		// Both spans cover "[path]"; the image span replaces those characters on screen, and the
		// alignment span centres the line.
		ssb.setSpan(span, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new AlignmentSpan.Standard(align), start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * 找到下一个标签 <p/>
	 * 
	 * @param sb sb
	 * @param start start
	 * @return RankedItem
	 */
	private static RankedItem findNextTag(StringBuilder sb, int start){
		// Returns a tag with text null and end equal to the length when no further tag exists.
		// Brackets whose path is not an existing file are skipped by recursing past their ']'. A
		// start of -1 scans from 0, as indexOf treats a negative index as 0.
		RankedItem tag = new RankedItem();
		int startTag;
		int endTag;
		if (start >= sb.length() - 1){
			tag.end = sb.length();
		}
		else{
			startTag = sb.indexOf("[", start);
			// With no '[', startTag is -1, and the check below ends the scan before endTag is
			// used.
			endTag = sb.indexOf("]", startTag + "[".length());
			if ((startTag < 0) || (endTag < 0)){
				tag.end = sb.length();
			}
			else if ((startTag >= 0) && (endTag >= 0) && (endTag > startTag)){
				String tagText = sb.substring(startTag + "[".length(), endTag);
				if (fileExists(tagText)){
					// Fields: weight is the index of '[', start is the index just past ']', end is
					// start + 1, and text is the path. findTags resumes at start, i.e. just past
					// ']'.
					tag.end = endTag + "]".length() + 1;
					tag.text = tagText;
					tag.weight = startTag;
					tag.start = endTag + "]".length();
				}
				else{
					tag = findNextTag(sb, endTag + "]".length());
				}
			}
			else{
				tag = findNextTag(sb, endTag + "]".length());
			}
		}
		return tag;
	}

	/**
	 * 判断文件是否存在 <p/>
	 * 
	 * @param fullPath fullPath
	 * @return boolean
	 */
	private static boolean fileExists(String fullPath){
		// Any exception while checking the path counts as "does not exist".
		boolean exists = false;
		try{
			File f = new File(fullPath);
			exists = f.exists();
		}
		catch (Exception e){
		}
		return exists;
	}

	// 在每张图片上画删除图标
	@Override
	protected void onDraw(Canvas canvas) {
		// Icons are drawn after the text, so they sit on top of the images.
		super.onDraw(canvas);
		ImageSpanItem[] ss = getImageSpans();
		if (null != ss) {
			for (ImageSpanItem span : ss) {
				if (deleteIcon != null) {
					drawDeleteIcon(span, deleteIcon, canvas);
				}
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// A touch on an image or its icon is consumed for every action and never passed to super,
		// so the caret does not move. The action runs on ACTION_UP: type 10 (image body) opens the
		// preview, type 11 (delete icon) removes the span.
		boolean consumed = true;
		int type;
		ImageSpanHolder holder = hitTest(event);
		if (holder.selected){
			if (event.getAction() == MotionEvent.ACTION_UP){
				type = holder.type;
				switch (type){
					case 10: {
						openImagePreview(holder.getSpanText());
						break;
					}
					case 11: {
						holder.removeSpan();
						break;
					}
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_DOWN){
			}
		}
		else{
			lastTouchedPath = null;
			consumed = super.onTouchEvent(event);
		}
		return consumed;
	}

	/**
	 * 画删除图标 <p/>
	 * 
	 * @param span span
	 * @param deleteIconLocal deleteIconLocal
	 * @param canvas canvas
	 */
	private void drawDeleteIcon(ImageSpanItem span, Drawable deleteIconLocal, Canvas canvas) {
		// Drawing uses view coordinates; hitTest adds the screen offset to the same rectangle so
		// it can compare it with raw event coordinates.
		computeIconBounds(span, deleteIconLocal, scratchRect);
		offsetByPadding(scratchRect);
		//rect设置icon的绘制范围
		deleteIconLocal.setBounds(scratchRect);
		deleteIconLocal.draw(canvas);
	}

	public void setDeleteIcon(Drawable d) {
		deleteIcon = d;
	}

	private ImageSpanHolder hitTest(MotionEvent event){
		ImageSpanItem[] ss = getImageSpans();
		ImageSpanHolder holder = new ImageSpanHolder(this, null);
		// For each span the delete icon is tested before the image body, so the icon wins where it
		// overlaps the image corner; the first match in span order is returned.
		for (ImageSpanItem span : ss) {
			if (deleteIcon != null) {
				computeIconBounds(span, deleteIcon, scratchRect);
				offsetByPadding(scratchRect);
				offsetToScreen(scratchRect);
				if (containsEvent(scratchRect, event)) {
					holder.type = 11;
					holder.selected = true;
					holder.span = span;
					return holder;
				}
			}
			// The image rectangle is built from the drawable bounds plus the span's drawn offset,
			// then padding, then screen position.
			span.getDrawable().copyBounds(scratchRect);
			// 偏移到span标记处-相对于视图数值
			scratchRect.offset((int)span.getOffsetX(), (int)span.getOffsetY());
			// 偏移增加 -> padding值
			offsetByPadding(scratchRect);
			// 偏移增加 -> screen
			offsetToScreen(scratchRect);
			if (containsEvent(scratchRect, event)) {
				holder.type = 10;
				holder.selected = true;
				holder.span = span;
				return holder;
			}
		}
		holder.selected = false;
		return holder;
	}

	/**
	 * 获得文本中所有的图片Span <p/>
	 * 
	 * @return ImageSpanItem[]
	 */
	private ImageSpanItem[] getImageSpans(){
		ImageSpanItem[] ss = null;
		if (getText() instanceof SpannableStringBuilder){
			SpannableStringBuilder ssb = (SpannableStringBuilder)getText();
			// The range from -1 to the length covers the whole text.
			ss = ssb.getSpans(-1, ssb.length(), ImageSpanItem.class);
		}
		return ss;
	}

	/**
	 * 偏移padding左和上 <p/>
	 * 
	 * @param rect rect
	 */
	private void offsetByPadding(Rect rect){
		rect.offset(getCompoundPaddingLeft(), getCompoundPaddingTop());
	}

	/**
	 * 转换rect到屏幕的xy偏移 <p/>
	 * 
	 * @param rect rect
	 */
	private void offsetToScreen(Rect rect){
		int[] xy = new int[2];
		getLocationOnScreen(xy);
		// scrollY is subtracted because span offsets are in layout coordinates, which scroll
		// inside the view.
		rect.offset(xy[0], xy[1] - getScrollY());
	}

	/**
	 * 计算图标的范围，以图片右上角为中心 <p/>
	 * 
	 * @param span span
	 * @param icon icon
	 * @param rect rect
	 */
	private void computeIconBounds(ImageSpanItem span, Drawable icon, Rect rect){
		float left = 0;
		float top = 0;
		// The icon is centred on the image's top-right corner. Example: offset (40, 100), an image
		// 300 wide and a 48 px icon give left 340, so the rect is 316..364 by 76..124.
		left = span.getOffsetX() + span.getDrawable().getBounds().width();
		top = span.getOffsetY();
		rect.setEmpty();
		rect.left = (int)(left - icon.getIntrinsicWidth() / 2);
		rect.right = (int)(left + icon.getIntrinsicWidth() / 2);
		rect.top = (int)(top - icon.getIntrinsicHeight() / 2);
		rect.bottom = (int)(icon.getIntrinsicHeight() / 2 + top);
	}

	/**
	 * 判断事件坐标是否在rect内 <p/>
	 * 
	 * @param rect rect
	 * @param event event
	 * @return boolean
	 */
	private boolean containsEvent(Rect rect, MotionEvent event){
		// Raw coordinates are in screen space, which is why the rect is moved by offsetToScreen
		// first.
		return rect.contains((int)event.getRawX(), (int)event.getRawY());
	}

	/**
	 * 调用自带图片浏览器 <p/>
	 * 
	 * @param path path
	 */
	private void openImagePreview(String path){
		// The listener, if set, receives the path with code 10. Otherwise the preview activity is
		// started with the path under "SRCPATH", which requires an Activity context.
		if (imageClickListener != null){
			imageClickListener.onResult(path, 10);
		}
		else{
			Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
			intent.putExtra("SRCPATH", path);
			if (getContext() instanceof Activity){
				((Activity)getContext()).startActivityForResult(intent, 83748);
			}
			else{
				throw new IllegalStateException("完了，怎么会在非activity中使用此组件呢?");
			}
		}
	}

	/**
	 * 获取图片的Span所在的Tag <p/>
	 * 
	 * @param span span
	 * @return String
	 */
	private String getSpanTagText(ImageSpan span){
		SpannableStringBuilder ssb = (SpannableStringBuilder)getText();
		int start = ssb.getSpanStart(span);
		int end = ssb.getSpanEnd(span);
		// Strips the brackets from the span's "[path]" range; the span must be attached to the
		// current SpannableStringBuilder text.
		return ssb.subSequence(start + "[".length(), end - "]".length()).toString();
	}

	/**
	 * 找出文本中所有指向已存在文件的标签 <p/>
	 * 
	 * @param cs cs
	 * @return List
	 */
	public static List findTags(CharSequence cs){
		// Each scan resumes just past the previous tag's ']' and stops once end reaches the
		// length. Example: "a[/x.jpg]b" with an existing file gives weight 1, start 9, end 10,
		// which equals the length of 10, so the loop ends.
		StringBuilder sb = new StringBuilder(cs);

		List tags = new ArrayList(15);
		RankedItem tag = null;
		do{
			tag = findNextTag(sb, tag == null ? -1 : tag.start);
			if (tag.text != null){
				tags.add(tag);
			}
		}while (tag.end < sb.length());

		return tags;
	}

	// 把每个标签替换为map中对应的值
	public static String replaceTags(String content, Map tags){
		List allTags = findTags(content);
		Collections.sort(allTags, new RankedItemComparator(null));
		StringBuilder sb = new StringBuilder(content);
		for (int i = 0; i < allTags.size(); i++){
			RankedItem tag = (RankedItem)allTags.get(i);
			// Every found tag must have an entry in the map; a missing one throws. The replaced
			// range [weight, start) includes both brackets.
			String repl = (String)tags.get(tag.text);
			if (repl == null){
				throw new IllegalArgumentException("key " + tag.text + " can't be null");
			}
			sb.replace(tag.weight, tag.start, repl);
		}
		return sb.toString();
	}

	/**
	 * 获得所有标签中的图片路径 <p/>
	 * 
	 * @return List
	 */
	public List getTagNames(){
		List rankedItems = getTags();
		List names = new ArrayList(rankedItems.size());
		for (int i = 0; i < rankedItems.size(); i++){
			RankedItem rItem = (RankedItem)rankedItems.get(i);
			names.add(rItem.text);
		}
		return names;
	}

	public List getTags(){
		if ((cachedTags != null) && tagsDirty){
		}

		tagsDirty = false;
		// The text is rescanned on every call and the result stored in cachedTags.
		cachedTags = findTags(getText());
		return cachedTags;
	}

	/**
	 * 删除start到end之间的文字及其前后的空行 <p/>
	 * 
	 * @param text text
	 * @param start start
	 * @param end end
	 * @return 删除后的位置
	 */
	private int deleteRangeAndNewlines(SpannableStringBuilder text, int start, int end){
		// The selection is moved before deleting so it never points past the shortened text.
		// Example: "ab\n[/x.jpg]\n\ncd" with weight 3 and start 11 becomes "ab\n\n\ncd"; the blank
		// newline at 2 is removed, then one more at 2, and the loop stops at "cd", leaving
		// "ab\ncd" and returning 2 as the caret.
		setSelection(Math.max(0, start));
		text.delete(start, end);
		int i = 0;
		if (start - 1 >= 0){
			if (isNewlineAt(text, start - 1) && isBlankLine(text, start - 1)){
				text.delete(start - 1, start - 1 + 1);
				i = start - 1;
			}
			else{
				i = start + 1 - 1;
			}
		}

		// At most two blank newlines after the deleted range are removed, matching the two that
		// buildTagText appends.
		for (int j = 0; (j < 2) && i < text.length(); j++){
			if (isNewlineAt(text, i) && isBlankLine(text, i)){
				text.delete(i, i + 1);
			}else{
				break;
			}
		}
		markTagsDirty();
		return i;
	}

	/**
	 * 判断pos位置处是否是空行 <p/>
	 * 
	 * @param text text
	 * @param pos pos
	 * @return boolean
	 */
	private boolean isBlankLine(SpannableStringBuilder text, int pos){
		boolean blank = true;
		// Text of length 0 or 1 always counts as blank.
		if (text.length() > 1){
			StringBuilder sb = new StringBuilder(text);
			if (pos > 0 && !isNewlineAt(text, pos)){
				throw new IllegalArgumentException("the position " + pos + " in text [" + sb + "] not a line separator");
			}
			// Keeps only the line from pos up to its next newline, then checks that it holds
			// nothing but whitespace.
			int nextL = sb.indexOf("\n", pos + 1);
			if (nextL > 0){
				sb.delete(nextL, sb.length());
			}
			if (pos > 0){
				sb.delete(0, pos);
			}
			//一整行没有任何文本
			blank = sb.toString().trim().length() == 0;
		}
		return blank;
	}

	/**
	 * 判断start位置是否是换行符 \n <p/>
	 * 
	 * @param text text
	 * @param i i
	 * @return boolean
	 */
	private boolean isNewlineAt(SpannableStringBuilder text, int i) {
		return String.valueOf(text.charAt(i)).equals("\n");
	}

	/**
	 * 删除路径等于name的图片标签 <p/>
	 * 
	 * @param name name
	 * @return boolean
	 */
	public boolean removeTag(String name){
		boolean success = false;
		List tags = null;
		SpannableStringBuilder ssb = null;
		RankedItem tag = null;
		ssb = getSpannableText();
		tags = getTags();
		for (int i = 0; i < tags.size(); i++){
			tag = (RankedItem)tags.get(i);
			// Only the first tag with this path is removed.
			if (tag.text.equals(name)){
				deleteRangeAndNewlines(ssb, tag.weight, tag.start);
				success = true;
				break;
			}
		}
		return success;
	}

	/**
	 * 调整位置 <p/>
	 * 
	 * @param text text
	 * @param start start
	 * @param count count
	 * @return int
	 */
	private int adjustDeletePosition(CharSequence text, int start, int count){
		int diff = 0;

		// 1.剔除start到start+count的文字
		String newText = text.subSequence(0, start).toString() + text.subSequence(start + count, text.length()).toString();
		try{
			String s = newText.subSequence(start, start + "[".length()).toString();
			//删除位置紧挨着"["或"]"时才需要调整
			if (! s.equals("[") && ! newText.subSequence(start - "]".length(), start).toString().equals("]")){
				return diff;
			}
		}
		catch (Exception e){
			return diff;
		}
		List tags = findTags(newText);
		for (int i = 0; i < tags.size(); i++){
			RankedItem tag = (RankedItem)tags.get(i);
			// Returns minus the '[' index when the deletion point is a tag's start, the index past
			// ']' when it is a tag's end, and 0 otherwise.
			if (start == tag.weight){
				diff = - tag.weight;
				break;
			}
			if (start == tag.start){
				diff = tag.start;
				break;
			}
		}
		return diff;
	}

	/**
	 * 标记标签需要重新查找 <p/>
	 */
	private void markTagsDirty(){
		tagsDirty = true;
	}
}

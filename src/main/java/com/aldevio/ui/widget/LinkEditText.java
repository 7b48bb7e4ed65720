/*
 * Lets the user edit text whose links show only their visible text, while each link keeps a
 * bracketed url markup form. Incoming text from setText, and text after a paste, is parsed by
 * parseLinks, which swaps each markup block for its text wrapped in a LinkURLSpan from
 * buildLinkSpan. getConvert2ServerText goes the other way and puts each span's stored markup back
 * in place of its text. insertLink adds a link at the caret and replaces any selection. The delete
 * key is intercepted so that a link is removed as one unit.
 */
package com.aldevio.ui.widget;

import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.LinkFilter;
import unnamed.Logger;
import unnamed.StringUtils;

/**
 * 超链接编辑控件 重写了EditText基类,实现输入link的功能
 */
public class LinkEditText extends EditText {

    public LinkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 在输入的位置插入link
     *
     * @param linkAddress 链接地址内容
     * @param linkText    链接内容
     */
    public void insertLink(String linkAddress, String linkText) {
        SpannableStringBuilder builder = getSpannableText();
        // The start is read before the selection is deleted, because deleting [start, end) leaves
        // that position in place: a selection of 3 to 7 is removed and the link goes in at 3.
        int start = getSelectionStart();
        deleteSelection(builder);
        builder.insert(start, buildLinkSpan(linkAddress, linkText));

        Logger.debug("insertLink:" + linkAddress + "," + builder);
    }

    /**
     * 获取当前编辑器中的文本
     */
    private SpannableStringBuilder getSpannableText() {
        // Returns the editor's own buffer when it is already a SpannableStringBuilder; otherwise a
        // new builder is made from the text.
        return (getText() instanceof SpannableStringBuilder) ? (SpannableStringBuilder) getText() : new SpannableStringBuilder(
                getText());
    }

    /**
     * 删除当前编辑器中选中的文本
     */
    private void deleteSelection(SpannableStringBuilder builder) {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        // A bare caret with no selection deletes nothing.
        if (end != start) {
            builder.delete(start, end);
        }
    }

    /**
     * 把链接内容和地址构成Link对象，当然在界面上显示的是linkText内容
     */
    private SpannableStringBuilder buildLinkSpan(String linkAddress, String linkText) {
        // With no link text, the address itself is shown.
        if (StringUtils.isEmpty(linkText)) {
            linkText = linkAddress;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(linkText);
        // The markup is built around the text, e.g. address a.com and text Go give
        // [url=a.com]Go[/url], and the span keeps it for export.
        builder.insert(0, bbUrlHeader + linkAddress + bbUrlEnd);
        builder.append(bbUrlFooter);
        LinkURLSpan span = new LinkURLSpan(linkAddress, builder.toString());
        // A fresh builder holding only the visible text carries the span; EXCLUSIVE_EXCLUSIVE
        // keeps characters typed at either edge outside the link.
        builder = new SpannableStringBuilder(linkText);
        builder.setSpan(span, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Markup in the incoming text becomes link spans before the base class stores it; null is
        // passed through unchanged.
        if (text != null) {
            CharSequence converted = convertLinks(text);
            if (text != converted) {
                text = converted;
            }
        }
        super.setText(text, type);
        // The cursor always goes to the end of the new text; a null text leaves it at 0.
        setSelection(text == null ? 0 : text.length());
    }

    /**
     * 转换为要发送到服务器端的内容
     */
    public String getConvert2ServerText() {
        Editable editable = super.getText();
        String result = null;
        if (editable instanceof SpannableStringBuilder) {
            final SpannableStringBuilder builder = (SpannableStringBuilder) editable;
            // Spans are sorted by position first, and each gap is taken between the previous
            // span's end and this span's start.
            LinkURLSpan[] spans = builder.getSpans(-1, builder.length(), LinkURLSpan.class);
            if (spans != null && spans.length > 0) {
                Arrays.sort(spans, new Comparator<LinkURLSpan>() {
                    @Override
                    public int compare(LinkURLSpan a, LinkURLSpan b) {
                        // Ascending by start; offsets are within the buffer length, so the
                        // subtraction cannot overflow.
                        return builder.getSpanStart(a) - builder.getSpanStart(b);
                    }
                });
                SpannableStringBuilder result_value = new SpannableStringBuilder();
                // Each pass appends the plain text before span i, from the previous span's end (or
                // 0 for the first), then span i's markup; the last pass also appends the tail. For
                // "see Go now" with a link on Go at 4..6 this gives "see [url=a.com]Go[/url] now".
                for (int i = 0; i < spans.length; i++) {
                    if (i == 0) {
                        result_value.append(builder.subSequence(0, builder.getSpanStart(spans[i]))).append(spans[i].getBbCode());
                    } else {
                        result_value.append(builder.subSequence(builder.getSpanEnd(spans[i - 1]), builder.getSpanStart(spans[i])))
                                .append(spans[i].getBbCode());
                    }
                    if (i == spans.length - 1) {
                        result_value.append(builder.subSequence(builder.getSpanEnd(spans[i]), builder.length()));
                    }
                }
                result = result_value.toString();
            } else {
                // Without link spans the plain text is returned as is.
                result = editable.toString();
            }
        } else {
            result = editable.toString();
        }
        return result;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean result = super.onTextContextMenuItem(id);
        // After a paste the buffer may hold raw url markup; if conversion yields a different
        // object, the text is set again through the setText override, which builds the spans, and
        // the caret moves to the end.
        if (id == android.R.id.paste) {
            CharSequence text = getText();
            if (text != null) {
                if (text != convertLinks(text)) {
                    setText(text);
                    setSelection(length());
                }
            }
        }
        return result;
    }

    /**
     * 如果有超链接把超连接转换为富文本对象
     */
    private SpannableStringBuilder convertLinks(CharSequence text) {
        // An existing builder is reused rather than copied; after parsing, the result goes through
        // LinkFilter.
        SpannableStringBuilder ss = (text instanceof SpannableStringBuilder) ? (SpannableStringBuilder) text
                : new SpannableStringBuilder(text);
        ss = parseLinks(ss);
        return LinkFilter.getInstance(getContext()).filter(ss);
    }

    /**
     * Markup pieces used both to build the export form in buildLinkSpan and to cut matches apart
     * in parseLinks.
     */
    private static final String bbUrlHeader = "[url=";
    private static final String bbUrlEnd = "]";
    private static final String bbUrlFooter = "[/url]";

    /**
     * 如果有超链接把超连接转换为富文本对象
     */
    public SpannableStringBuilder parseLinks(SpannableStringBuilder spannable) {
        // Non-greedy, so each [url=...]...[/url] block matches separately and the address ends at
        // its first closing bracket.
        Matcher matcher = Pattern.compile("\\[url=.*?\\](.*?)\\[/url\\]").matcher(spannable);
        SpannableStringBuilder result = new SpannableStringBuilder();
        int count = 0;
        int position = 0;
        while (matcher.find()) {
            if (StringUtils.isEmpty(matcher.group())) {
                Logger.debug("超链接匹配异常：" + matcher.group());
                continue;
            }
            String findText = matcher.group();
            // For [url=a.com]Go[/url] the address runs from index 5 to the first ] at 10, giving
            // a.com, and the text runs from 11 to length 19 minus the six-character footer, giving
            // Go.
            String linkAddress = findText.substring(bbUrlHeader.length(), findText.indexOf(bbUrlEnd, 0));
            String linkText = findText.substring(findText.indexOf(bbUrlEnd, 0) + 1, findText.length() - bbUrlFooter.length());
            SpannableStringBuilder linkSpan = buildLinkSpan(linkAddress, linkText);
            // Text between the previous match and this one is copied along with its existing
            // spans.
            result.append(spannable.subSequence(position, matcher.start()));
            result.append(linkSpan);
            position = matcher.end();
            count++;
        }
        // With no match, the input object itself is returned unchanged.
        if (count > 0) {
            result.append(spannable.subSequence(position, spannable.length()));
            spannable = result;
        }
        return spannable;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the delete key on a span-capable buffer is intercepted; every other key goes to the
        // default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && getText() instanceof SpannableStringBuilder) {
            int start = getSelectionStart();
            int end = getSelectionEnd();
            SpannableStringBuilder builder = (SpannableStringBuilder) getText();
            LinkURLSpan[] spans = builder.getSpans(-1, builder.length(), LinkURLSpan.class);
            if (spans != null && spans.length > 0) {
                for (LinkURLSpan span : spans) {
                    // A caret inside a link or just after its last character removes the whole
                    // link. For a link at 4..6, a caret at 6 deletes 4..6, while a caret at 4
                    // falls through and deletes the character before the link.
                    if (start == end) {
                        if (start > builder.getSpanStart(span) && start <= builder.getSpanEnd(span)) {
                            return handleDeleteKey(event, builder, builder.getSpanStart(span), builder.getSpanEnd(span));
                        }
                    } else {
                        // A selection that starts at or before the link and ends inside it is
                        // widened to the link's end. A selection that ends exactly at a link's end
                        // falls through to default deletion.
                        if (start <= builder.getSpanStart(span) && end > builder.getSpanStart(span) && end < builder.getSpanEnd(span)) {
                            return handleDeleteKey(event, builder, start, builder.getSpanEnd(span));
                        } else if (start > builder.getSpanStart(span) && start < builder.getSpanEnd(span)
                                && end > builder.getSpanStart(span) && end < builder.getSpanEnd(span)) {
                            // A selection wholly inside the link removes the whole link.
                            return handleDeleteKey(event, builder, builder.getSpanStart(span), builder.getSpanEnd(span));
                        } else if (start > builder.getSpanStart(span) && start < builder.getSpanEnd(span)
                                && end > builder.getSpanEnd(span)) {
                            // A selection starting inside the link and running past it is widened
                            // back to the link's start.
                            return handleDeleteKey(event, builder, builder.getSpanStart(span), end);
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The first non-repeat down press is consumed and starts tracking. The range is deleted only
     * on the matching up event, if it was tracked and not canceled, so one press deletes once.
     * Repeated downs from a held key return false and are not passed to the base class.
     */
    public boolean handleDeleteKey(KeyEvent event, SpannableStringBuilder builder, int start, int end) {
        boolean result = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            KeyEvent.DispatcherState state_down = getKeyDispatcherState();
            if (state_down != null) {
                state_down.startTracking(event, LinkEditText.this);
            }
            result = true;
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            KeyEvent.DispatcherState state_up = getKeyDispatcherState();
            if (state_up != null && state_up.isTracking(event) && !event.isCanceled()) {
                builder.delete(start, end);
                result = true;
            }
        }
        return result;
    }

    /**
     * 从剪贴板中取文字内容
     */
    private CharSequence getTextFromClipboardManager() {
        // Below Honeycomb the text-package clipboard service is used, and on later versions the
        // content-package one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipBoard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            return clipBoard.getText();
        } else {
            android.content.ClipboardManager clipBoard = (android.content.ClipboardManager) getContext().getSystemService(
                    Context.CLIPBOARD_SERVICE);
            return clipBoard.getText();
        }
    }
}

package com.aldevio.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

/**
 * Grid of emoji (the Unicode emoticons block, U+1F600 to U+1F64F); a tapped one is typed into the
 * bound edit text at its cursor, replacing any selection.
 */
public class EmojiView extends GridView implements AdapterView.OnItemClickListener {
    /**
     * These code points lie above U+FFFF, so each emoji is a surrogate pair of two chars.
     */
    private static final int FIRST = 0x1F600;
    private static final int LAST = 0x1F64F;

    private EditText editText;

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(8);
        setAdapter(new EmojiAdapter());
        setOnItemClickListener(this);
    }

    public void bindEditText(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a bound edit text, taps are ignored.
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        // Start can lie after end when the selection was made backwards, so min and max order
        // them. max(0, ...) turns the -1 of no selection into the text's start.
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        // With start equal to end, this inserts at the cursor.
        text.replace(start, end, emojiAt(position));
    }

    private static String emojiAt(int position) {
        return new String(Character.toChars(FIRST + position));
    }

    private class EmojiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // 0x1F64F - 0x1F600 + 1 = 80 emoji, ten rows of 8.
            return LAST - FIRST + 1;
        }

        @Override
        public Object getItem(int position) {
            return emojiAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextSize(24);
            view.setText(emojiAt(position));
            return view;
        }
    }
}

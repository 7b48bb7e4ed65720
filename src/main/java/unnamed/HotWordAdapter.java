/*
 * Supplies a flow layout with a hot-word cloud drawn at random from the owning SearchFragment's
 * keywords, and styles each word as a label with a random colour and size. getCount must run
 * before getView, because getCount refills the words list that getView indexes, and each getCount
 * call reshuffles it. The owner's screenDensity decides both how many words are drawn and whether
 * a label is tinted text or text on a coloured circle. Taps on a label go to a
 * HotWordClickListener that carries the label's word.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

class HotWordAdapter implements FlowAdapter {
    final SearchFragment owner;
    List words;
    private Random random;

    public HotWordAdapter(SearchFragment fragment) {
        owner = fragment;
        random = new Random();
    }

    @Override
    public int getRowCount() {
        return 2;
    }

    @Override
    public int getCount(int count) {
        // The incoming count is ignored: above 240 dpi ten words are drawn, otherwise eight. At
        // exactly 240 dpi this gives eight words, which getView then draws as circles.
        if (owner.screenDensity > 240) {
            count = 10;
        } else {
            count = 8;
        }
        words = pickRandomWords(count);
        return words.size();
    }

    @Override
    public View getView(int row, int index, View view) {
        if (view instanceof TextView) {
            view = (TextView) view;
        } else {
            view = new TextView(owner.getContext());
        }
        final String word = (String) words.get(index);
        // opaque color, each channel in 32..239
        int color = 0xff000000 | (random.nextInt(208) + 32 << 16 | random.nextInt(208) + 32 << 8 | random.nextInt(208) + 32);
        ((TextView) (view)).setTextColor(Color.WHITE);
        // Integer sizes from 14 to 18 inclusive, in the sp units that setTextSize(float) uses.
        float textSize = random.nextInt(5) + 14;
        ((TextView) (view)).setText(word);
        ((TextView) (view)).setGravity(Gravity.CENTER);
        ((TextView) (view)).setTextSize(textSize);
        ((TextView) (view)).setOnClickListener(new HotWordClickListener(this, word));
        // Below 240 dpi the random colour goes to the text itself. From 240 dpi up the text stays
        // white on a coloured oval.
        if (owner.screenDensity < 240) {
            ((TextView) (view)).setTextColor(color);
            ((TextView) (view)).setShadowLayer(1.0F, 1.0F, 1.0F, -580294295);
        } else {
            GradientDrawable normalDrawable = new GradientDrawable();
            normalDrawable.setShape(GradientDrawable.OVAL);
            normalDrawable.setColor(color);
            GradientDrawable highlightDrawable = new GradientDrawable();
            highlightDrawable.setShape(GradientDrawable.OVAL);
            // The mask keeps the RGB and lowers alpha to 0x88; for example, 0xff4080c0 becomes
            // 0x884080c0. This translucent colour is used for the focused, selected and pressed
            // states.
            highlightDrawable.setColor(0x88ffffff & color);
            Paint paint = ((TextView) (view)).getPaint();
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float lineHeight = fontMetrics.bottom - fontMetrics.top;
            float textWidth = FloatMath.ceil(paint.measureText(word));
            int padding = owner.getActivity().dpToPx(2.0F);
            ((TextView) (view)).setWidth((int) Math.ceil(Math.max(textWidth, lineHeight) + (float) (padding * 2)));
            ((TextView) (view)).setHeight((int) Math.ceil(Math.max(textWidth, lineHeight) + (float) (padding * 2)));
            StateListDrawable stateDrawable = new StateListDrawable();
            // A StateListDrawable uses the first set that matches, so the normal oval shows only
            // when focused, selected and pressed are all unset.
            stateDrawable.addState(new int[] {
                -android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed
            }, normalDrawable);
            stateDrawable.addState(new int[] {
                android.R.attr.state_focused
            }, highlightDrawable);
            stateDrawable.addState(new int[] {
                android.R.attr.state_selected
            }, highlightDrawable);
            stateDrawable.addState(new int[] {
                android.R.attr.state_pressed
            }, highlightDrawable);
            ((TextView) (view)).setBackgroundDrawable(stateDrawable);
        }
        return view;
    }

    /**
     * Returns up to count distinct keywords in random order; count is clamped to 0..keywords size.
     */
    public List pickRandomWords(int count) {
        if (count >= owner.keywords.size()) {
            count = owner.keywords.size();
        }
        if (count < 0) {
            count = 0;
        }
        // Each pick is removed from a copy of the keywords, so picks stay distinct and
        // owner.keywords is left untouched. For example, three keywords asked for eight return all
        // three in shuffled order.
        List remaining = new LinkedList(owner.keywords);
        ArrayList picked = new ArrayList(count);
        Random pickRandom = new Random();
        for (int j = 0; j < count; j++) {
            picked.add((String) remaining.remove(pickRandom.nextInt(remaining.size())));
        }

        return picked;
    }

    @Override
    public int getNextIndex(int row, boolean full) {
        // Row 0 is followed by row 1 and row 1 by row 0; the full flag is ignored.
        return (row + 1) % 2;
    }
}

package unnamed;

import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.FloatMath;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Two rows of randomly picked, randomly colored hot words drawn from the fragment's keywords.
 */
class HotWordAdapter implements FlowAdapter {
    final SearchFragment owner;
    List words;
    private Random random;

    public HotWordAdapter(SearchFragment searchfragment) {
        owner = searchfragment;
        random = new Random();
    }

    @Override
    public int getRowCount() {
        return 2;
    }

    @Override
    public int getCount(int i) {
        // Screens above 240 dpi ask for 10 words, others for 8; fewer come back when fewer
        // keywords exist.
        if (owner.screenDensity > 240) {
            i = 10;
        } else {
            i = 8;
        }
        // Each call reshuffles, so words is replaced on every count query and getView must follow
        // it.
        words = pickRandomWords(i);
        return words.size();
    }

    @Override
    public View getView(int i, int j, View view) {
        if (view instanceof TextView) {
            view = (TextView) view;
        } else {
            view = new TextView(owner.getContext());
        }
        final String word = (String) words.get(j);
        // opaque color, each channel in 32..239
        i = 0xff000000 | (random.nextInt(208) + 32 << 16 | random.nextInt(208) + 32 << 8 | random.nextInt(208) + 32);
        ((TextView) (view)).setTextColor(-1);
        // Text size is 14 to 18 sp, picked at random per word.
        float f = random.nextInt(5) + 14;
        ((TextView) (view)).setText(word);
        ((TextView) (view)).setGravity(17);
        ((TextView) (view)).setTextSize(f);
        ((TextView) (view)).setOnClickListener(new HotWordClickListener(this, word));
        // Below 240 dpi the word is colored text with a shadow; otherwise it sits in a colored
        // circle.
        if (owner.screenDensity < 240) {
            ((TextView) (view)).setTextColor(i);
            ((TextView) (view)).setShadowLayer(1.0F, 1.0F, 1.0F, -580294295);
        } else {
            GradientDrawable gradientdrawable2 = new GradientDrawable();
            gradientdrawable2.setShape(1);
            gradientdrawable2.setColor(i);
            GradientDrawable gradientdrawable1 = new GradientDrawable();
            gradientdrawable1.setShape(1);
            // Same RGB with alpha forced to 0x88, a lighter tint for focused, selected or pressed
            // states.
            gradientdrawable1.setColor(0x88ffffff & i);
            Paint paint = ((TextView) (view)).getPaint();
            Paint.FontMetrics fontmetrics = paint.getFontMetrics();
            f = fontmetrics.bottom - fontmetrics.top;
            float f1 = FloatMath.ceil(paint.measureText(word));
            // The circle is square: the larger of text width and line height plus 2dp on each
            // side; e.g. width 40px, height 20px, 2dp = 4px gives 48px.
            i = owner.getActivity().dpToPx(2.0F);
            ((TextView) (view)).setWidth((int) Math.ceil(Math.max(f1, f) + (float) (i * 2)));
            ((TextView) (view)).setHeight((int) Math.ceil(Math.max(f1, f) + (float) (i * 2)));
            StateListDrawable statelistdrawable = new StateListDrawable();
            // The idle state comes first since a StateListDrawable uses the first matching entry.
            statelistdrawable.addState(new int[] {
                -android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed
            }, gradientdrawable2);
            statelistdrawable.addState(new int[] {
                android.R.attr.state_focused
            }, gradientdrawable1);
            statelistdrawable.addState(new int[] {
                android.R.attr.state_selected
            }, gradientdrawable1);
            statelistdrawable.addState(new int[] {
                android.R.attr.state_pressed
            }, gradientdrawable1);
            ((TextView) (view)).setBackgroundDrawable(statelistdrawable);
        }
        return ((View) (view));
    }

    /**
     * Returns up to i distinct keywords in random order; i is clamped to 0..keywords size.
     */
    public List pickRandomWords(int i) {
        if (i >= owner.keywords.size()) {
            i = owner.keywords.size();
        }
        if (i < 0) {
            i = 0;
        }
        List list = new LinkedList(owner.keywords);
        ArrayList arraylist = new ArrayList(i);
        Random random1 = new Random();
        for (int j = 0; j < i; j++) {
            // Removing from a copy ensures no word repeats and the fragment's list stays
            // untouched.
            arraylist.add((String) list.remove(random1.nextInt(list.size())));
        }

        return arraylist;
    }

    @Override
    public int getNextIndex(int i, boolean flag) {
        // Rows alternate 0, 1, 0, ...
        return (i + 1) % 2;
    }
}

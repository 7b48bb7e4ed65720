/*
 * Raw Comparator that orders RankedItem objects by descending weight; compare casts both
 * arguments, so any other type throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;

public class RankedItemComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByWeight((RankedItem)lhs, (RankedItem)rhs);
    }

    private RankedItemComparator() {

    }

    public RankedItemComparator(EmptyTag tag) {
        this();
    }

    public int compareByWeight(RankedItem lhs, RankedItem rhs) {
        // Weights 5 and 8 give 8 - 5 = 3, which is positive, so the heavier item sorts first.
        return rhs.weight - lhs.weight;
    }
}

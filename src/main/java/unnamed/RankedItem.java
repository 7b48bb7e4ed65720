/*
 * Holder of a text with a weight and start and end positions; RankedItemComparator orders these by
 * weight.
 */
package unnamed;

public class RankedItem {

    public String text;
    public int weight;
    public int start;
    public int end;
}

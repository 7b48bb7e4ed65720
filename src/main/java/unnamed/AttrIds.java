/*
 * Holds a shared array of the framework name, id and tag attribute ids, in that order.
 */
package unnamed;

class AttrIds {
    public static final int[] ATTRS = new int[]{android.R.attr.name, android.R.attr.id, android.R.attr.tag};
}

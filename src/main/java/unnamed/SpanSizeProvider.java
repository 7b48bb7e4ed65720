package unnamed;

/**
 * Column layout of a BBSRecyclerView grid, given by its adapter.
 */
public interface SpanSizeProvider {
    /**
     * Number of columns of the grid.
     */
    int getSpanCount();

    /**
     * Number of columns the row at position takes.
     */
    int getSpanSize(int position);
}

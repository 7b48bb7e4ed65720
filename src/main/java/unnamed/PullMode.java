package unnamed;

/**
 * Which end of a PullRefreshListView can be pulled.
 */
public enum PullMode {
    /**
     * Pulling up past the last row.
     */
    PULL_FROM_END
}

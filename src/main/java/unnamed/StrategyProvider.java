package unnamed;

/**
 * An ad that holds the strategy it loads with and gives the next one to fall back to (null when
 * none is left) (alvator ad SDK).
 */
public interface StrategyProvider {

    /**
     * The strategy the ad currently loads with.
     */
    AdStrategy getStrategy();

    AdStrategy next();
}

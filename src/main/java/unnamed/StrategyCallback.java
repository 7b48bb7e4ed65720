package unnamed;

/**
 * Told the outcome of loading an ad position's strategy (alvator ad SDK).
 */
public interface StrategyCallback {

    /**
     * Receives the loaded strategy of the ad position.
     */
    void onSuccess(AdStrategy strategy);

    void onFail(String errMsg);
}

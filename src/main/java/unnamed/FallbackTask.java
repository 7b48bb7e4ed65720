package unnamed;

/**
 * Run when an ad's platform fails, to load again with the next strategy of the ad (alvator ad SDK).
 */
public abstract class FallbackTask implements Runnable {

    private final StrategyProvider provider;

    public FallbackTask(StrategyProvider provider) {
        this.provider = provider;
    }

    public AdStrategy next() {
        // The provider is asked on every call, and the task itself keeps no strategy.
        return provider.next();
    }
}

package unnamed;

import android.content.Context;

/**
 * The base of the alvator ad SDK's ads. The SDK asks its ad server which platforms serve an ad
 * position; ad services are not part of this build, so the answer is that no ad is available: the
 * ad reports a failed load and the app goes on without it.
 */
public abstract class BaseAd implements StrategyProvider {

    private final String posId;

    public BaseAd(String posId) {
        this.posId = posId;
    }

    protected void loadStrategy(Context context, StrategyCallback callback) {
        // This always fails at once on the calling thread, so callers get onFail before this
        // method returns.
        callback.onFail("no ad available");
    }

    @Override
    public AdStrategy getStrategy() {
        // There is never a strategy, so callers must handle null from here and from next.
        return null;
    }

    @Override
    public AdStrategy next() {
        return null;
    }
}

/*
 * ContentRequest variant that changes only the request key to RECOMMEND_THREAD; body and result
 * handling come from ContentRequest.
 */
package unnamed;

import android.content.Context;

public class RecommendThreadRequest extends ContentRequest {

    public RecommendThreadRequest(Context context) {
        super(context);
    }

    @Override
    public String getKey() {
        return "RECOMMEND_THREAD";
    }

}

/*
 * Shows a CommonInfo record with CommentItemView's behaviour unchanged, passing its load callback
 * through.
 */
package unnamed;

import com.aldevio.model.CommonInfo;

public class CommonInfoItemView extends CommentItemView {
    public CommonInfoItemView(BaseActivity2 context, CommonInfo data, LoadCallback callback) {
        super(context, data, callback);

    }

}

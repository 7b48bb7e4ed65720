package unnamed;

import android.content.Context;

import com.aldevio.R;

/**
 * Texts shown for failed requests.
 */
public class ErrorMessages {

    private static ErrorMessages instance;

    private Context context;

    private ErrorMessages(Context context) {
        // Only the application context is kept, because the single instance lives as long as the
        // process.
        this.context = context.getApplicationContext();
    }

    public static synchronized ErrorMessages getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorMessages(context);
        }
        return instance;
    }

    /**
     * @return the text for a request that got no answer
     */
    public String getErrorMessage() {
        // The same text is returned for every failure.
        return context.getString(R.string.connect_internet_error);
    }

}

package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.app.BBSApplication;

import java.io.UnsupportedEncodingException;

/**
 * Checks a new login name by the rules of registration: 6 to 16 bytes in GB2312, none of
 * "%,<>", not only digits. An invalid name is told to the user in a toast.
 */
public class NameValidator {

    /**
     * Rules are checked in order and only the first one broken is toasted, so an empty name shows
     * the empty-name message alone.
     */
    public static boolean isValid(String name, Context ctx) {
        if (TextUtils.isEmpty(name)) {
            BBSApplication.getAppInstance().showToast(ctx.getString(R.string.reset_name_empty), Toast.LENGTH_SHORT);
            return false;
        }
        for (char c : "%,<>".toCharArray()) {
            if (name.indexOf(c) >= 0) {
                BBSApplication.getAppInstance().showToast(ctx.getString(R.string.reg_user_name_error), Toast.LENGTH_SHORT);
                return false;
            }
        }
        try {
            // The length is counted in GB2312 bytes, not characters, so a character that needs two
            // bytes counts twice.
            int length = name.getBytes("GB2312").length;
            if (length > 16 || length < 6) {
                BBSApplication.getAppInstance().showToast(ctx.getString(R.string.reg_user_name_error), Toast.LENGTH_SHORT);
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            // When GB2312 is not available, the length rule is skipped and the name is still
            // judged by the digit rule.
            Logger.error(e);
        }
        // Example: "123456" passes the length rule but is rejected here.
        if (TextUtils.isDigitsOnly(name)) {
            BBSApplication.getAppInstance().showToast(ctx.getString(R.string.reg_user_name_error_num), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }
}

/*
 * Validates phone, verification code, user name and password inputs for registration, login and
 * password reset, and rounds avatar bitmaps. Each check shows a short toast from the string
 * resources for its first failing rule and returns false. The combined checks chain with &&, so
 * they stop at the first failure and the user sees one message. Byte lengths for names and
 * passwords are mostly measured in GB2312, where an ASCII character costs one byte and a Chinese
 * character two.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.app.BBSApplication;

import java.io.UnsupportedEncodingException;

public class RegisterValidator {
    /**
     * 验证 注册表单输入信息
     */
    public static boolean validateRegisterForm(String phoneNum, String password, String authCode, CheckBox chkAck, Context ctx) {
        // Checks run in the order phone, code, password, then agreement, and only the first
        // failing one shows a toast.
        return validatePhoneNumber(phoneNum, ctx) && validateAuthCode(authCode, ctx) && validatePasswordConfirm(password, password, ctx) && checkUserAgreement(chkAck, ctx);
    }

    public static boolean validateUserNameAndAgreement(String username, String password, CheckBox chkAck, Context ctx) {
        return validateUserNameAndPassword(username, password, ctx) && checkUserAgreement(chkAck, ctx);
    }


    /**
     * 检查用户是否接受用户条约
     */
    public static boolean checkUserAgreement(CheckBox chkAck, Context ctx) {
        if (!chkAck.isChecked()) {
            BBSApplication.getAppInstance().showToast(ctx.getString(R.string.reg_user_protocol_msg), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * 验证用户名和密码
     * 用户名和密码按 GB2312 编码长度为 6～16 字节，用户名不能为纯数字
     */
    public static boolean validateUserNameAndPassword(String username, String password, Context ctx) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            BBSApplication.getAppInstance().showToast(ctx.getString(R.string.login_no_name_or_psw), Toast.LENGTH_SHORT);

            return false;
        }

        // Characters a user name may not contain: percent, comma, less-than and greater-than.
        char[] userNameNoInputChars = "%,<>".toCharArray();

        for (char c : userNameNoInputChars) {
            if (username.contains(c + "")) {
                BBSApplication.getAppInstance().showToast(ctx.getString(R.string.reg_user_name_error), Toast.LENGTH_SHORT);
                return false;
            }
        }

        try {
            // Length is the GB2312 byte count and must be 6 to 16. "张三abc" is 2 + 2 + 3 = 7 bytes
            // and passes, while "abcde" is 5 bytes and fails.
            if (username.getBytes("GB2312").length > 16 || username.getBytes("GB2312").length < 6) {
                BBSApplication.getAppInstance().showToast(ctx.getString(R.string.reg_user_name_error), Toast.LENGTH_SHORT);
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            // If GB2312 is unavailable, the length rule is skipped and checking goes on.
            e.printStackTrace();
        }

        try {
            // Any string Long.parseLong accepts counts as purely numeric, so "+123456" and
            // "-123456" are refused too. An all-digit name of up to 16 digits fits in a long and
            // is refused.
            Long.parseLong(username);
            BBSApplication.getAppInstance().showToast(ctx.getString(R.string.reg_user_name_error_num), Toast.LENGTH_SHORT);
            return false;
        } catch (NumberFormatException e) {
            // 不是纯数字，继续校验密码
        }

        try {
            if (password.getBytes("GB2312").length > 16 || password.getBytes("GB2312").length < 6) {
                BBSApplication.getAppInstance().showToast(ctx.getString(R.string.reg_user_pwd_error1), Toast.LENGTH_SHORT);
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Passwords also forbid the asterisk and a closing curly double quote. The length rule
        // runs before this character rule, and both rules show the same message.
        char[] passNoInputChars = "*%,”<>".toCharArray();
        for (char c : passNoInputChars) {
            if (password.contains(c + "")) {
                BBSApplication.getAppInstance().showToast(ctx.getString(R.string.reg_user_pwd_error1), Toast.LENGTH_SHORT);
                return false;
            }
        }

        return true;
    }

    /**
     * Login repeats the emptiness and forbidden-character checks on the name but skips its length
     * and numeric rules. It checks only the GB2312 length of the password, and uses login-specific
     * messages.
     */
    public static boolean validateLoginInput(String username, String password, Context ctx) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            BBSApplication.getAppInstance().showToast(ctx.getString(R.string.login_no_name_or_psw), Toast.LENGTH_SHORT);

            return false;
        }

        char[] userNameNoInputChars = "%,<>".toCharArray();

        for (char c : userNameNoInputChars) {
            if (username.contains(c + "")) {
                BBSApplication.getAppInstance().showToast(ctx.getString(R.string.reg_user_name_error_one), Toast.LENGTH_SHORT);
                return false;
            }
        }


        try {
            if (password.getBytes("GB2312").length > 16 || password.getBytes("GB2312").length < 6) {
                BBSApplication.getAppInstance().showToast(ctx.getString(R.string.login_user_pwd_error1), Toast.LENGTH_SHORT);
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return true;
    }


    /**
     * 验证注册的验证码
     *
     * @param authCode
     * @param ctx
     * @return 验证码是否为 6 位
     */
    public static boolean validateAuthCode(String authCode, Context ctx) {
        // Length is counted in UTF-16 characters, and any characters are accepted, not only
        // digits.
        if (TextUtils.isEmpty(authCode) || authCode.length() != 6) {
            BBSApplication.getAppInstance().showToast(ctx.getString(R.string.reg_user_auth_code_txt), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }


    /**
     * 验证确认密码
     */
    public static boolean validatePasswordConfirm(String password, String passwordConfirm, Context ctx) {
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordConfirm)) {
            BBSApplication.getAppInstance().showToast(ctx.getString(R.string.reg_user_pwd_is_null), Toast.LENGTH_SHORT);

            return false;
        }

        // Only the password is scanned here; the confirmation must equal it later, so it cannot
        // hold these characters either.
        char[] userNameNoInputChars = "%,<>".toCharArray();

        for (char c : userNameNoInputChars) {
            if (password.contains(c + "")) {
                BBSApplication.getAppInstance().showToast(ctx.getString(R.string.reg_user_pwd_error2), Toast.LENGTH_SHORT);
                return false;
            }
        }

        // Rules run in the order emptiness, characters, equality, then length, and each returns on
        // failure.
        if (!password.equals(passwordConfirm)) {
            BBSApplication.getAppInstance().showToast(ctx.getString(R.string.reg_user_pwd_no_same), Toast.LENGTH_SHORT);
            return false;
        }

        // Unlike the GB2312 checks, getBytes() uses the default charset, UTF-8 on Android, so each
        // Chinese character counts three bytes; four of them make 12 bytes.
        if (password.getBytes().length < 6 || password.getBytes().length > 16) {
            BBSApplication.getAppInstance().showToast(ctx.getString(R.string.reg_user_pwd_error1), Toast.LENGTH_SHORT);
            return false;
        }


        return true;
    }

    /**
     * 验证重置密码输入是否合法
     *
     * @param newPassword
     * @param newPasswordConfirm
     * @param ctx
     * @return 输入是否合法
     */
    public static boolean validateRegisterPassword(String userName, String newPassword, String newPasswordConfirm, Context ctx) {
        // Starts false, so an empty user name falls through to return false after its toast.
        boolean validatePwd = false;

        if (TextUtils.isEmpty(userName)) {
            BBSApplication.getAppInstance().showToast(ctx.getString(R.string.reg_user_pwd_is_null), Toast.LENGTH_SHORT);
        } else {
            try {
                // Only a user name of 6 to 16 GB2312 bytes reaches the new-password checks below.
                if (userName.getBytes("GB2312").length > 16 || userName.getBytes("GB2312").length < 6) {
                    BBSApplication.getAppInstance().showToast(ctx.getString(R.string.reg_user_pwd_error1), Toast.LENGTH_SHORT);
                    return validatePwd;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            validatePwd = validatePasswordConfirm(newPassword, newPasswordConfirm, ctx);
        }

        return validatePwd;
    }

    /**
     * 验证电话号码格式是否正确
     *
     * @param phoneNum
     * @param ctx
     * @return 是否为以 1 开头的 11 位号码
     */
    public static boolean validatePhoneNumber(String phoneNum, Context ctx) {
        boolean validateTel = false;

        if (TextUtils.isEmpty(phoneNum)) {
            BBSApplication.getAppInstance().showToast(ctx.getString(R.string.reg_user_tel_txt), Toast.LENGTH_SHORT);
        } else {
            // Only the leading 1 and the length of 11 are checked, so characters after the first
            // are not required to be digits.
            if (phoneNum.startsWith("1") && phoneNum.length() == 11) {
                validateTel = true;
            } else {
                BBSApplication.getAppInstance().showToast(ctx.getString(R.string.reg_user_tel_error), Toast.LENGTH_SHORT);
            }
        }

        return validateTel;
    }

    /**
     * Crops the largest square from the bitmap and masks it to a circle. A tall image keeps its
     * top square, and a wide one keeps its horizontally centred square. For 200x100, clip is 50,
     * src is (50,0,150,100), the output is 100x100 and the corner radius is 50.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Logger.debug("FormDataManager toRoundBitmap :" + width + "," + height);
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            // Integer division happens before the float conversion, so an odd width such as 101
            // gives a radius of 50.
            roundPx = width / 2;

            top = 0;
            bottom = width;
            left = 0;
            right = width;

            height = width;

            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;

            // Also integer division: for 201x100, clip is 50 and src spans 50 to 151, so a
            // 101-pixel strip is drawn into the 100-pixel destination.
            float clip = (width - height) / 2;

            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;

            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        // ARGB_8888 keeps an alpha channel, so the corners outside the circle stay transparent.
        Bitmap output = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right,
                (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right,
                (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // Clears to transparent, then draws an opaque rounded square whose radius is half its
        // side, which makes a circle. Its colour matters only for its alpha.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the circle was painted, so the image appears only
        // inside it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);

        return output;

    }
}

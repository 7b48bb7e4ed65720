/*
 * Renders drawables into bitmaps, makes bitmap drawables tile on both axes, and encodes bitmaps as
 * PNG bytes, each method standing alone with no shared state.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    public static Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        Bitmap.Config config;
        if (drawable.getOpacity() != -1) {
            config = Bitmap.Config.ARGB_4444;
        }
        config = Bitmap.Config.ARGB_4444;
        // The bitmap is sized from the drawable's intrinsic width and height, which must be
        // positive for createBitmap to succeed.
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
        Canvas canvas = new Canvas(bitmap);
        // Sets the bounds on the caller's drawable so that drawing covers the whole bitmap.
        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable repeatTile(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return drawable;
        }
        BitmapDrawable bD = (BitmapDrawable) drawable;
        // Both axes are set to REPEAT only when one axis already repeats; the same instance is
        // returned either way.
        if (bD.getTileModeX() == Shader.TileMode.REPEAT || bD.getTileModeY() == Shader.TileMode.REPEAT) {
            bD.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        return bD;
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}

/*
 * Holds a normal and a pressed bitmap and a recycled flag.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapPair extends TextItemBase
{

    Bitmap normalBitmap;
    Bitmap pressedBitmap;
    boolean recycled;
}

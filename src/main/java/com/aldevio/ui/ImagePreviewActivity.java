/*
 * Shows one image from the file path passed in the "SRCPATH" extra, with a back button and a
 * confirm button whose listeners receive this activity. createContentView inflates the layout,
 * decodes the image at a reduced size through decodeScaledBitmap, stores the result in bitmap so
 * the listeners can read it through getBitmap, and sets a typeface on the symbol text.
 */
package com.aldevio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.ui.widget.ImageEditText;

import unnamed.ActionBarView;
import unnamed.CancelClickListener2;
import unnamed.ConfirmClickListener2;
import unnamed.OnBackClickListener;

public class ImagePreviewActivity extends ActionBarActivity implements OnBackClickListener {

    /**
     * Filled during createContentView, so getBitmap returns null until the content view has been
     * built.
     */
    private Bitmap  bitmap;
    
    // Accessor used by the button listeners
    public static Bitmap getBitmap(ImagePreviewActivity activity)
    {
        return activity.bitmap;
    }

    @Override
    public View createContentView()
    {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.image_preview, null);
        String path=getIntent().getStringExtra("SRCPATH");
        // The decode has to run before img.setImageBitmap, which displays whatever bitmap holds at
        // that moment.
        bitmap=decodeScaledBitmap(path);
        RelativeLayout picRl = (RelativeLayout) view.findViewById(R.id.pic_rl);
        ImageView btnOne = (ImageView) view.findViewById(R.id.back_btn);
        ImageView btnOk = (ImageView) view.findViewById(R.id.delete_btn);
        ImageView  img=(ImageView)view.findViewById(R.id.image);
        btnOne.setOnClickListener(new CancelClickListener2(this));
        btnOk.setOnClickListener(new ConfirmClickListener2(this));
        img.setImageBitmap(bitmap);
        TextView symbol = (TextView)view.findViewById(R.id.symbol);
        symbol.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/FONT001.ttf"));
        return view;
    }
    
    private Bitmap decodeScaledBitmap(String path)
    {
        // The rotation is read from the file before decoding and is applied to the decoded bitmap
        // only at the end, after the image has been scaled down.
        int degree=ImageEditText.readExifRotation(path);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode reads only the image size into opts.outWidth and opts.outHeight, so the
        // sample size can be chosen before any pixels are loaded.
        opts.inJustDecodeBounds = true;
        Bitmap bm = BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;
        final float FIXED_DIMENSION = 480;
        final float FIXED_DIMENSION_H = 800;
        
        int size=1;
        // Landscape or square images are fitted to a width of 480 and portrait images to a height
        // of 800; integer truncation gives the factor, e.g. a 1920x1080 image gives 1920/480 = 4,
        // and a 600-pixel-wide one gives 1.
        if (opts.outWidth>=opts.outHeight&& opts.outWidth > FIXED_DIMENSION)
        {
            size = (int) (opts.outWidth / FIXED_DIMENSION);
        }
        else if (opts.outWidth<opts.outHeight&&opts.outHeight>FIXED_DIMENSION_H) {
            size = (int) (opts.outHeight / FIXED_DIMENSION_H);
        }
        // Clamps the factor to at least 1.
        opts.inSampleSize = size <= 0 ? 1 : size;
        // 根据计算的inSampleSize，得到压缩后图片
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        bm = BitmapFactory.decodeFile(path, opts);
        bm=ImageEditText.rotateBitmap(degree, bm);
        
        return bm;
    }

    @Override
    public ActionBarView createActionBar()
    {
        return null;
    }

    @Override
    public void onActionItemClick(View view)
    {
        
    }

    @Override
    public void onBackClick()
    {
        
    }

}

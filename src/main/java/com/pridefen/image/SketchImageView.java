package com.pridefen.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

/**
 * An ImageView that shows an image given inline as a data URI ("data:image/png;base64,...").
 */
public class SketchImageView extends ImageView {

    public SketchImageView(Context context) {
        super(context);
    }

    /**
     * Like any image load, a bad image leaves the view empty.
     */
    public void displayImage(String dataUri) {
        try {
            // Everything after the first comma is the base64 payload; with no comma, indexOf gives
            // -1 and the whole string is decoded.
            byte[] bytes = Base64.decode(dataUri.substring(dataUri.indexOf(',') + 1), Base64.DEFAULT);
            setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } catch (RuntimeException e) {
            Log.e("SketchImageView", "cannot show image: " + e.getMessage());
        }
    }
}

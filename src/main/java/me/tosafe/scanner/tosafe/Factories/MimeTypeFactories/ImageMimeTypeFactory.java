/*
 * Gives "image" entries the thumb_pic icon and a false flag. Every value except the Context is
 * fixed for the class.
 */
package me.tosafe.scanner.tosafe.Factories.MimeTypeFactories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import me.tosafe.scanner.tosafe.Factories.Interfaces.IMimeTypeImageFactory;
import me.tosafe.scanner.tosafe.R;

public class ImageMimeTypeFactory implements IMimeTypeImageFactory{
    Context context;
    String mimeType = "image";



    public ImageMimeTypeFactory(Context context) {
        this.context = context;
    }


    @Override
    public Context getContext() {
        return this.context;
    }

    /**
     * Resolves thumb_pic through the stored Context on each call; lint's NewApi warning for
     * getDrawable is suppressed here.
     */
    @SuppressLint("NewApi")
    @Override
    public Drawable getImageIconFromMimeType() {
        return this.context.getDrawable(R.drawable.thumb_pic);
    }

    @Override
    public String getMimeType() {
        return this.mimeType;
    }

    @Override
    public boolean isUseGoogleDocs() {
        return false;
    }
}

/*
 * Gives "pdf" entries the thumb_pdf icon and a true flag, loading the icon through the Context
 * given at construction.
 */
package me.tosafe.scanner.tosafe.Factories.MimeTypeFactories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import me.tosafe.scanner.tosafe.Factories.Interfaces.IMimeTypeImageFactory;
import me.tosafe.scanner.tosafe.R;

public class PDFMimeTypeFactory implements IMimeTypeImageFactory {

    Context context;
    String mimeType = "pdf";

    public PDFMimeTypeFactory(Context context){
        this.context = context;

    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @SuppressLint("NewApi")
    @Override
    public Drawable getImageIconFromMimeType() {
        return context.getDrawable(R.drawable.thumb_pdf);
    }

    @Override
    public String getMimeType() {
        return this.mimeType;
    }

    /**
     * Returns true, which groups this factory with the Word, Xml and Excel factories; the audio,
     * video, image and generic file factories return false.
     */
    @Override
    public boolean isUseGoogleDocs() {
        return true;
    }
}

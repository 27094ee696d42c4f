/*
 * Returns exactly what the Word factory returns: label "word", the thumb_doc icon and a true flag.
 * The two are interchangeable to callers of this interface.
 */
package me.tosafe.scanner.tosafe.Factories.MimeTypeFactories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import me.tosafe.scanner.tosafe.Factories.Interfaces.IMimeTypeImageFactory;
import me.tosafe.scanner.tosafe.R;

public class WordxMimeTypeFactory implements IMimeTypeImageFactory {

    Context context;
    String mimeType = "word";


    public WordxMimeTypeFactory(Context context){
        this.context = context;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    /**
     * Suppresses lint's NewApi check for Context.getDrawable. The icon comes from thumb_doc, as
     * for the Word and Xml factories.
     */
    @SuppressLint("NewApi")
    @Override
    public Drawable getImageIconFromMimeType() {
        return context.getDrawable(R.drawable.thumb_doc);
    }

    @Override
    public String getMimeType() {
        return this.mimeType;
    }

    @Override
    public boolean isUseGoogleDocs() {
        return true;
    }
}

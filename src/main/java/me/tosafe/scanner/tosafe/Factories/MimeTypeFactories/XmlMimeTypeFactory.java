/*
 * Gives entries the label "word", the thumb_doc icon and a true flag, matching the two Word
 * factories value for value.
 */
package me.tosafe.scanner.tosafe.Factories.MimeTypeFactories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import me.tosafe.scanner.tosafe.Factories.Interfaces.IMimeTypeImageFactory;
import me.tosafe.scanner.tosafe.R;

public class XmlMimeTypeFactory implements IMimeTypeImageFactory {

    Context context;
    /**
     * Not a distinct label: getMimeType yields "word", the same string the two Word factories
     * return.
     */
    String mimeType = "word";

    public XmlMimeTypeFactory(Context context){
        this.context = context;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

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

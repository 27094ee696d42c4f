/*
 * Gives "word" entries the thumb_doc icon and a true flag, backed by the Context supplied to the
 * constructor.
 */
package me.tosafe.scanner.tosafe.Factories.MimeTypeFactories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import me.tosafe.scanner.tosafe.Factories.Interfaces.IMimeTypeImageFactory;
import me.tosafe.scanner.tosafe.R;

public class WordMimeTypeFactory implements IMimeTypeImageFactory {

    Context context;
    /**
     * The Wordx and Xml factories return this same label, so a caller keyed on getMimeType sees
     * all three as one type.
     */
    String mimeType = "word";


    public WordMimeTypeFactory(Context context){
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

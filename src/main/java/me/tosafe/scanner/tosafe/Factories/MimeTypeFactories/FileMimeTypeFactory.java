/*
 * Gives the label "another file", the generic thumb_file icon (also used by the audio factory) and
 * a false flag.
 */
package me.tosafe.scanner.tosafe.Factories.MimeTypeFactories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import me.tosafe.scanner.tosafe.Factories.Interfaces.IMimeTypeImageFactory;
import me.tosafe.scanner.tosafe.R;

public class FileMimeTypeFactory implements IMimeTypeImageFactory{

    Context context;
    /**
     * Returned verbatim by getMimeType. Unlike the other labels it holds two words with a space,
     * so comparisons must match it exactly.
     */
    String mimeType = "another file";

    public FileMimeTypeFactory(Context context){
        this.context = context;
    }
    @Override
    public Context getContext() {
        return this.context;
    }

    @SuppressLint("NewApi")
    @Override
    public Drawable getImageIconFromMimeType() {
        return context.getDrawable(R.drawable.thumb_file);
    }

    @Override
    public String getMimeType() {
        return this.mimeType;
    }

    /**
     * Constant: no instance state, not even the Context, affects this answer.
     */
    @Override
    public boolean isUseGoogleDocs() {
        return false;
    }
}

/*
 * Gives audio entries the label "mp3", the generic thumb_file icon and a false flag, using the
 * Context passed in to load the icon.
 */
package me.tosafe.scanner.tosafe.Factories.MimeTypeFactories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import me.tosafe.scanner.tosafe.Factories.Interfaces.IMimeTypeImageFactory;
import me.tosafe.scanner.tosafe.R;

public class AudioMimeTypeFactory implements IMimeTypeImageFactory{

    Context context;
    String mimeType = "mp3";

    public AudioMimeTypeFactory(Context context){
        this.context = context;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    /**
     * The annotation suppresses lint's NewApi check for Context.getDrawable. If the factory was
     * built with a null context, this call throws NullPointerException.
     */
    @SuppressLint("NewApi")
    @Override
    public Drawable getImageIconFromMimeType() {
        return context.getDrawable(R.drawable.thumb_file);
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

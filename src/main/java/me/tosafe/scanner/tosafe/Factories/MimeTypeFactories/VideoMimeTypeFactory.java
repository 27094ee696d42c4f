/*
 * Gives "video" entries the thumb_video icon and a false flag. The Context is held only to load
 * that icon and to hand back through getContext.
 */
package me.tosafe.scanner.tosafe.Factories.MimeTypeFactories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import me.tosafe.scanner.tosafe.Factories.Interfaces.IMimeTypeImageFactory;
import me.tosafe.scanner.tosafe.R;

public class VideoMimeTypeFactory implements IMimeTypeImageFactory {

    Context context;
    String mimeType = "video";

    public VideoMimeTypeFactory(Context context){
        this.context = context;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @SuppressLint("NewApi")
    @Override
    public Drawable getImageIconFromMimeType() {
        // Throws NullPointerException if the factory was built with a null Context; lint's NewApi
        // check for getDrawable is suppressed above.
        return context.getDrawable(R.drawable.thumb_video);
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

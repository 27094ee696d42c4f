/*
 * Counterpart of the Excel factory with the label "sheet". It returns the same thumb_xls icon and
 * the same true flag, so only getMimeType tells the two apart.
 */
package me.tosafe.scanner.tosafe.Factories.MimeTypeFactories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import me.tosafe.scanner.tosafe.Factories.Interfaces.IMimeTypeImageFactory;
import me.tosafe.scanner.tosafe.R;

public class ExcelxMimeTypeFactory implements IMimeTypeImageFactory{
    /**
     * Set once in the constructor and returned by getContext. getImageIconFromMimeType
     * dereferences it, so a null here fails only when the icon is requested, not at construction.
     */
    Context context;
    String mimeType = "sheet";

    public ExcelxMimeTypeFactory(Context context){
        this.context= context;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @SuppressLint("NewApi")
    @Override
    public Drawable getImageIconFromMimeType() {
        return context.getDrawable(R.drawable.thumb_xls);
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

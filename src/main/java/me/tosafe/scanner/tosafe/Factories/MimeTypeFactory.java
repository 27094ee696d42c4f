/*
 * Picks the icon factory for a document MIME type from a fixed list of ten IMimeTypeImageFactory
 * instances, all built once with the same Context. The lookup walks the list in the order it was
 * filled and falls back to a file factory when nothing matches.
 */
package me.tosafe.scanner.tosafe.Factories;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;

import me.tosafe.scanner.tosafe.Factories.Interfaces.IMimeTypeImageFactory;
import me.tosafe.scanner.tosafe.Factories.MimeTypeFactories.AudioMimeTypeFactory;
import me.tosafe.scanner.tosafe.Factories.MimeTypeFactories.ExcelMimeTypeFactory;
import me.tosafe.scanner.tosafe.Factories.MimeTypeFactories.ExcelxMimeTypeFactory;
import me.tosafe.scanner.tosafe.Factories.MimeTypeFactories.FileMimeTypeFactory;
import me.tosafe.scanner.tosafe.Factories.MimeTypeFactories.ImageMimeTypeFactory;
import me.tosafe.scanner.tosafe.Factories.MimeTypeFactories.PDFMimeTypeFactory;
import me.tosafe.scanner.tosafe.Factories.MimeTypeFactories.VideoMimeTypeFactory;
import me.tosafe.scanner.tosafe.Factories.MimeTypeFactories.WordMimeTypeFactory;
import me.tosafe.scanner.tosafe.Factories.MimeTypeFactories.WordxMimeTypeFactory;
import me.tosafe.scanner.tosafe.Factories.MimeTypeFactories.XmlMimeTypeFactory;

public class MimeTypeFactory {

    ArrayList<IMimeTypeImageFactory> MimeTypes;
    Context context;
    public MimeTypeFactory(Context context) {

        this.context = context;

        // The order of adding matters: matching is by substring and the first hit wins, so a
        // string containing the keys of several factories gets the earliest of them.
        MimeTypes = new ArrayList<>();

        MimeTypes.add(new AudioMimeTypeFactory(this.context));
        MimeTypes.add(new ExcelxMimeTypeFactory(this.context));
        MimeTypes.add(new ExcelMimeTypeFactory(this.context));
        MimeTypes.add(new FileMimeTypeFactory(this.context));
        MimeTypes.add(new ImageMimeTypeFactory(this.context));
        MimeTypes.add(new PDFMimeTypeFactory(this.context));
        MimeTypes.add(new VideoMimeTypeFactory(this.context));
        MimeTypes.add(new WordMimeTypeFactory(this.context));
        MimeTypes.add(new WordxMimeTypeFactory(this.context));
        MimeTypes.add(new XmlMimeTypeFactory(this.context));
    }

    @SuppressLint("NewApi")
    public IMimeTypeImageFactory getMimeType(String mimeType) {
        for (IMimeTypeImageFactory m : this.MimeTypes) {
            if (mimeType.contains(m.getMimeType())) {
                return m;
            }
        }

        return new FileMimeTypeFactory(this.context);
    }

}

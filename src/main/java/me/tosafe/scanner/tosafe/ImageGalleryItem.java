/*
 * Holds one page bitmap together with its selection flag and a useCredDefense flag. It returns
 * full-size copies and fixed 384x512 thumbnails of that bitmap. The two decoding helpers load a
 * resource image shrunk by a power of two and leave the stored bitmap untouched.
 */
package me.tosafe.scanner.tosafe;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageGalleryItem {
    private Bitmap image;
    /**
     * New items start selected, so the adapter's checked-item list includes them until they are
     * unticked.
     */
    private boolean checked = true;
    private boolean useCredDefense;

    public ImageGalleryItem(){}

    public ImageGalleryItem(Bitmap image) {
        this.image = image;
    }
    public Bitmap getImage() {
        // A copy with the original width and height.
        return Bitmap.createScaledBitmap(this.image, this.image.getWidth(), this.image.getHeight(), true);
    }
    /**
     * The result is always 384 by 512 whatever the source's shape, so images that are not 3:4 get
     * stretched. A bitmap must be set first, because the no-argument constructor leaves it null.
     */
    public Bitmap getImageMini() {
        return Bitmap.createScaledBitmap(this.image,384 ,512 ,true);
    }

    public boolean isChecked(){
        return checked;
    }
    public void setChecked(boolean check){
        this.checked = check;
    }
    public void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * Doubles the sample size while halving the image would still cover the requested size. For
     * example, 1500x2000 against 384x512 gives half sizes 750x1000: at 1, 750≥384 and 1000≥512, so
     * it becomes 2; at 2, 500<512, so it stops and returns 2, and the image decodes at 750x1000.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {

                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public Bitmap decodeSampledBitmapFromResource(Resources resources, int resourceId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight in options. The second pass decodes for
        // real using the computed inSampleSize.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources , resourceId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resourceId, options);
    }

    public void setUseCredDefense(boolean useCredDefense) {
        this.useCredDefense = useCredDefense;
    }

    public boolean getUseCredDefense() {
        return this.useCredDefense;
    }
}

/*
 * Stand-in for the ImageZipper library (not served by any registry reachable here), written from
 * the app's calls only: writes a smaller JPEG copy of an image (at most 1280 px a side, quality 75)
 * in the app's cache and returns it.
 */
package com.developers.imagezipper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageZipper {

    private static final int MAX_SIDE = 1280;
    private final Context context;

    public ImageZipper(Context context) {
        this.context = context;
    }

    public File compressToFile(File imageFile) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("Not an image: " + imageFile);
        }
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        File zipped = new File(context.getCacheDir(), "zipped_" + System.currentTimeMillis() + "_" + imageFile.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        try (FileOutputStream out = new FileOutputStream(zipped)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
        }
        return zipped;
    }
}

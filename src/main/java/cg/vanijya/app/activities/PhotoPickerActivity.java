/*
 * Runs a one-shot pick: onCreate starts the camera or the gallery right away, and onActivityResult
 * decodes the returned image, crops it, scales it, writes it as a JPEG of quality 90 to a new
 * cache file, sets the result and finishes. The intent extras set the options; crop and scale read
 * them again on each call. cameraFile is the only state kept between the two steps. It is written
 * in onCreate and read back when the camera reply arrives. Callers can use showImagePickerOptions
 * first to decide which option to pass.
 */
package cg.vanijya.app.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import cg.vanijya.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a photo with the camera ("image_picker_option" 0) or picks one from the gallery (1), crops
 * it to aspect_ratio_x : aspect_ratio_Y when "lock_aspect_ratio", scales it within max_width x
 * max_height when "set_bitmap_max_width_height", and returns the saved JPEG's file Uri under
 * "path". Backing out returns RESULT_CANCELED.
 */
public class PhotoPickerActivity extends AppCompatActivity {

    /**
     * Called from the dialog in showImagePickerOptions with the item the user tapped.
     */
    public interface PickerOptionListener {
        void onTakeCameraSelected();

        void onChooseGallerySelected();
    }

    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_GALLERY = 1;
    /**
     * Set only in the camera branch of onCreate; the camera app writes the photo here, and
     * onActivityResult reads it back for REQUEST_CAMERA.
     */
    private File cameraFile;

    /** Asks whether to use the camera or the gallery. */
    public static void showImagePickerOptions(Context context, PickerOptionListener listener) {
        // The order must match the which check below: index 0 is the camera, any other index is
        // the gallery.
        String[] options = {context.getString(R.string.lbl_take_camera_picture), context.getString(R.string.lbl_choose_from_gallery)};
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.lbl_set_profile_photo))
                .setItems(options, (dialog, which) -> {
                    if (which == 0) {
                        listener.onTakeCameraSelected();
                    } else {
                        listener.onChooseGallerySelected();
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to the gallery, so only an explicit 0 opens the camera.
        if (getIntent().getIntExtra("image_picker_option", REQUEST_GALLERY) == REQUEST_CAMERA) {
            // The timestamp gives each launch its own file in the cache directory.
            cameraFile = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app gets a content Uri for cameraFile, with the package name plus
            // ".provider" as the authority. The write-grant flag below lets it write the photo
            // there.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", cameraFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled comes first, so every path that does not reach the OK result below ends
        // cancelled: a non-OK reply, an image that will not decode, or an IOException.
        setResult(RESULT_CANCELED);
        if (resultCode == RESULT_OK) {
            // Camera replies read the cache file; gallery replies open the content Uri returned in
            // data through the ContentResolver. Try-with-resources closes the stream either way.
            try (InputStream in = requestCode == REQUEST_CAMERA ? new FileInputStream(cameraFile) : getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data it cannot decode; the result then stays
                // cancelled.
                if (bitmap != null) {
                    File picked = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
                    try (FileOutputStream out = new FileOutputStream(picked)) {
                        // Crop runs before scale, so the max size applies to the cropped image.
                        scale(crop(bitmap)).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                    setResult(RESULT_OK, new Intent().putExtra("path", Uri.fromFile(picked)));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    /** The largest centred part of the image with the asked aspect ratio. */
    private Bitmap crop(Bitmap bitmap) {
        // The extra key is "aspect_ratio_Y" with a capital Y; callers must use that exact
        // spelling.
        int x = getIntent().getIntExtra("aspect_ratio_x", 0), y = getIntent().getIntExtra("aspect_ratio_Y", 0);
        // With no lock, or a ratio part that is zero or negative, the image is returned unchanged;
        // this also keeps the divisions below from dividing by zero.
        if (!getIntent().getBooleanExtra("lock_aspect_ratio", false) || x <= 0 || y <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // Compares width/height with x/y by cross-multiplying in long, so large values cannot
        // overflow. Example: 4000x3000 at 1:1 gives 4000 > 3000, so it is too wide: cropped = 3000
        // and the left edge is (4000 - 3000) / 2 = 500.
        if ((long) width * y > (long) height * x) {
            int cropped = (int) ((long) height * x / y);
            return Bitmap.createBitmap(bitmap, (width - cropped) / 2, 0, cropped, height);
        }
        // Too tall, or already exactly at the ratio: full width, height width*y/x, centred
        // vertically. Example: 3000x4000 at 1:1 keeps a height of 3000, starting at row 500.
        int cropped = (int) ((long) width * y / x);
        return Bitmap.createBitmap(bitmap, 0, (height - cropped) / 2, width, cropped);
    }

    /** Scaled down, keeping its shape, to fit within max_width x max_height. */
    private Bitmap scale(Bitmap bitmap) {
        // Off unless the flag is set.
        if (!getIntent().getBooleanExtra("set_bitmap_max_width_height", false)) {
            return bitmap;
        }
        // A missing max defaults to the bitmap's own size, which gives a ratio of 1. The outer min
        // with 1 stops any upscale. Example: 2000x1000 with max 1000x1000 gives min(0.5, 1.0) =
        // 0.5.
        float factor = Math.min(1f, Math.min((float) getIntent().getIntExtra("max_width", bitmap.getWidth()) / bitmap.getWidth(),
                (float) getIntent().getIntExtra("max_height", bitmap.getHeight()) / bitmap.getHeight()));
        // Already within bounds; the same bitmap is returned with no copy.
        if (factor == 1f) {
            return bitmap;
        }
        // Rounds each side; the 0.5 example above gives 1000x500, with filtering on.
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * factor), Math.round(bitmap.getHeight() * factor), true);
    }
}

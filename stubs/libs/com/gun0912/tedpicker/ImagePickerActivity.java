/*
 * Stand-in for the TedPicker library's picker (not served by any registry reachable here), written
 * from the app's calls only: lets the user pick images with the system's picker, copies at most the
 * selection limit of them into the app's cache and returns their file Uris under "image_uris".
 */
package com.gun0912.tedpicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImagePickerActivity extends Activity {

    private static final int PICK = 1;
    private static Config config = new Config();

    public static void setConfig(Config config) {
        ImagePickerActivity.config = config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.selectionLimit > 1);
        startActivityForResult(Intent.createChooser(pick, config.toolbarTitleRes == 0 ? null : getString(config.toolbarTitleRes)), PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Uri> picked = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    picked.add(data.getClipData().getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                picked.add(data.getData());
            }
        }
        ArrayList<Uri> copies = new ArrayList<>();
        try {
            // The system picker sets no count, so picks beyond config.selectionLimit are dropped
            // here after the choice; TedPicker instead stops the user at the limit while picking.
            for (Uri uri : picked.subList(0, Math.min(picked.size(), config.selectionLimit))) {
                File copy = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + copies.size() + ".jpg");
                try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                copies.add(Uri.fromFile(copy));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (copies.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("image_uris", copies));
        }
        finish();
    }
}

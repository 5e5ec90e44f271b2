/*
 * Tests of the profile settings screen, opened after signing in as 9000000001. They cover editing
 * names and the about text with Edit/Save/Cancel, the three multi-pick dialogs and their chips,
 * and choosing a photo or banner by camera or gallery through Dexter's permission screen and the
 * photo picker. They also cover adding catalogue images and deleting one. For the photo paths,
 * image writes real PNGs of chosen sizes and size reads back the picker's output, so cropping is
 * checked by pixel size.
 */
package cg.vanijya.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import cg.vanijya.app.activities.PhotoPickerActivity;
import cg.vanijya.app.activities.PhotoViewActivity;
import cg.vanijya.app.activities.ProfileSettingActivity;
import cg.vanijya.app.network.RetrofitCall;

import com.gun0912.tedpicker.ImagePickerActivity;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The profile's names and about, picks, photo and banner, catalogue. */
public class ProfileTest extends ScreenTest {
    private ProfileSettingActivity screen;

    @Before
    public void signIn() throws Exception {
        login("9000000001");
        screen = launch(ProfileSettingActivity.class);
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    private String label(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void storedProfileShowsAndNamesAreSaved() throws Exception {
        assertEquals("Ram Traders", field(R.id.businessName).getText().toString());
        assertEquals("Ramesh Agrawal", field(R.id.name).getText().toString());
        // The number is shown with the +91 country code in front.
        assertEquals("+919000000001", label(R.id.mobile));
        assertEquals("Wholesaler", text(row(screen.findViewById(R.id.businessTypeRecycler), 0), R.id.name));
        // Fields stay disabled until Edit is clicked; the button then reads Save and enables them.
        assertFalse(field(R.id.businessName).isEnabled());

        screen.findViewById(R.id.editProfile).performClick();
        assertEquals("Save", label(R.id.editProfile));
        assertTrue(field(R.id.businessName).isEnabled());
        field(R.id.businessName).setText("Ram & Sons");
        screen.findViewById(R.id.editProfile).performClick();
        waitFor(() -> label(R.id.editProfile).equals("Edit"));
        assertEquals("Ram & Sons", prefs.getStringData("firm_name"));
        // Searching the server for "sons" confirms that the new firm name was stored there, not
        // only in the preferences.
        assertEquals("Ram & Sons", RetrofitCall.getApi().searchBusiness("Bearer " + prefs.getStringData("access_token"), "sons")
                .execute().body().getData().get(0).getFirm_name());
    }

    @Test
    public void emptyFieldsAreRefusedAndCancelRestores() {
        // An empty name is refused with a toast and the screen stays in edit mode; Cancel puts the
        // stored name back, disables the field, and hides Cancel.
        screen.findViewById(R.id.editProfile).performClick();
        field(R.id.name).setText("");
        screen.findViewById(R.id.editProfile).performClick();
        assertEquals("User name can't be empty", toast());
        assertEquals("Save", label(R.id.editProfile));
        screen.findViewById(R.id.btnCancel).performClick();
        assertEquals("Ramesh Agrawal", field(R.id.name).getText().toString());
        assertEquals("Edit", label(R.id.editProfile));
        assertFalse(field(R.id.name).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.btnCancel).getVisibility());

        // The about text has its own Edit button and its own empty check, and a saved value is
        // stored under about_business.
        screen.findViewById(R.id.editAbout).performClick();
        field(R.id.aboutBusiness).setText("");
        screen.findViewById(R.id.editAbout).performClick();
        assertEquals("About business can't be empty", toast());
        field(R.id.aboutBusiness).setText("Rice and pulses");
        screen.findViewById(R.id.editAbout).performClick();
        waitFor(() -> label(R.id.editAbout).equals("Edit"));
        assertEquals("Rice and pulses", prefs.getStringData("about_business"));
    }

    @Test
    public void picksOpenPreTickedAndSubmitRedrawsTheChips() {
        int[] edits = {R.id.editService, R.id.editDistrict, R.id.editBusinessType};
        String[] tags = {"multiSelectDialog", "multiSelectDialog2", "multiSelectDialog3"};
        int[] lists = {R.id.servicesRecycler, R.id.districtRecycler, R.id.businessTypeRecycler};
        // ticked gives the item that each dialog must open with already checked, taken from the
        // stored profile; picks is what gets ticked and submitted, and firstChip is the chip
        // expected first afterwards.
        int[] ticked = {0, 0, 1};
        int[][] picks = {{0, 1}, {1, 2}, {0}};
        String[] firstChip = {"Grocery", "Bilaspur", "Manufacturer"};
        for (int i = 0; i < edits.length; i++) {
            View edit = screen.findViewById(edits[i]);
            // Each edit button gets its listener only once its dialog's options have loaded.
            waitFor(edit::hasOnClickListeners);
            edit.performClick();
            AlertDialog dialog = picker(screen.getSupportFragmentManager(), tags[i]);
            assertEquals(1, dialog.getListView().getCheckedItemCount());
            assertTrue(dialog.getListView().getCheckedItemPositions().get(ticked[i]));
            tick(dialog, picks[i]);
            RecyclerView chips = screen.findViewById(lists[i]);
            String first = firstChip[i];
            int expected = picks[i].length;
            // The chip list must redraw to exactly the submitted count, with the expected name
            // first.
            waitFor(() -> count(chips) == expected && first.equals(text(row(chips, 0), R.id.name)));
        }
    }

    @Test
    public void unsetOrNullPicksShowNoChips() {
        prefs.saveString("choosed_services", "");
        // Both an empty string and the text "null" must count as no picks, so all three lists stay
        // empty.
        prefs.saveString("choosed_districts", "null");
        prefs.saveString("choosed_business", "");
        ProfileSettingActivity fresh = launch(ProfileSettingActivity.class);
        assertEquals(0, count(fresh.findViewById(R.id.servicesRecycler)));
        assertEquals(0, count(fresh.findViewById(R.id.districtRecycler)));
        assertEquals(0, count(fresh.findViewById(R.id.businessTypeRecycler)));
    }

    /** A PNG of the given size, as a gallery or camera would give it. */
    private File image(int width, int height) throws IOException {
        // System.nanoTime keeps each file name unique, and the file goes in the cache directory so
        // the camera path can rename it within that directory.
        File file = new File(app.getCacheDir(), "test_" + width + "x" + height + "_" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the permission check that Dexter starts, with the permissions granted. */
    private void permissionsGranted() {
        // The permissions are granted before Dexter's screen runs, so its check finds them
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent dexter = nextScreen();
        assertScreen(DexterActivity.class, dexter);
        // Dexter's screen is built from the recorded intent, and idling the main looper lets the
        // app's follow-up (the options dialog or a picker launch) happen.
        Robolectric.buildActivity(DexterActivity.class, dexter).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses camera (0) or gallery (1), runs the picker on the given answer; gives the picker's request and result. */
    private Intent[] pickPhoto(int option, File photo) throws IOException {
        permissionsGranted();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 is camera and position 1 is gallery.
        options.getListView().performItemClick(null, option, option);
        Intent request = nextScreen();
        assertScreen(PhotoPickerActivity.class, request);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, request).setup().get();
        ShadowActivity.IntentForResult source = shadowOf(picker).getNextStartedActivityForResult();
        Intent answer = null;
        if (option == 0) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, source.intent.getAction());
            Uri output = source.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // For the camera, the photo is renamed to the file named in the capture intent's
            // EXTRA_OUTPUT, and no data intent is returned.
            assertTrue(photo.renameTo(new File(app.getCacheDir(), output.getLastPathSegment())));
        } else {
            // The gallery answers with the image's URI as the result data.
            answer = new Intent().setData(Uri.fromFile(photo));
        }
        // Delivering the result makes the picker crop the image and finish with RESULT_OK; its
        // result intent carries the output URI under "path".
        shadowOf(picker).receiveResult(source.intent, Activity.RESULT_OK, answer);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return new Intent[]{request, shadowOf(picker).getResultIntent()};
    }

    private static int[] size(Intent result) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reading the bounds alone gives the width and height without decoding the pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(((Uri) result.getParcelableExtra("path")).getPath(), bounds);
        return new int[]{bounds.outWidth, bounds.outHeight};
    }

    @Test
    public void galleryPhotoIsCroppedSquareAndUploaded() throws Exception {
        String before = prefs.getStringData("profile_pic");
        screen.findViewById(R.id.chooseImg).performClick();
        Intent[] picked = pickPhoto(1, image(1200, 800));
        // A gallery photo is cropped square to its shorter side: 1200×800 becomes 800×800.
        assertArrayEquals(new int[]{800, 800}, size(picked[1]));

        // The picker's result goes back to the profile screen as the answer to its request; the
        // screen then uploads the photo and saves the new URL.
        shadowOf(screen).receiveResult(picked[0], Activity.RESULT_OK, picked[1]);
        waitFor(() -> !prefs.getStringData("profile_pic").equals(before));
        // The saved URL must point under the server's files/ path.
        assertTrue(prefs.getStringData("profile_pic").startsWith(server.baseUrl() + "files/"));
        assertEquals("Photo updated", toast());
    }

    @Test
    public void cameraBannerIsCroppedWideAndCappedAt1000() throws Exception {
        String before = prefs.getStringData("theme");
        screen.findViewById(R.id.editBanner).performClick();
        Intent[] picked = pickPhoto(0, image(3000, 2000));
        // A camera banner is cropped wide and its width capped at 1000, so 3000×2000 comes back as
        // 1000×562.
        assertArrayEquals(new int[]{1000, 562}, size(picked[1]));

        shadowOf(screen).receiveResult(picked[0], Activity.RESULT_OK, picked[1]);
        waitFor(() -> !prefs.getStringData("theme").equals(before));
        assertEquals("Banner updated", toast());
    }

    @Test
    public void catalogueGrowsWithPickedImagesAndShrinksOnDelete() throws Exception {
        RecyclerView grid = screen.findViewById(R.id.catalogueRecyclerView);
        // The profile starts with two catalogue images; two more are picked below.
        waitFor(() -> count(grid) == 2);
        screen.findViewById(R.id.addCatalogue).performClick();
        permissionsGranted();
        Intent request = nextScreen();
        assertScreen(ImagePickerActivity.class, request);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, request).setup().get();
        // Two images of different sizes are returned together as ClipData, the way the multi-image
        // picker answers.
        ClipData chosen = ClipData.newRawUri("", Uri.fromFile(image(40, 40)));
        chosen.addItem(new ClipData.Item(Uri.fromFile(image(50, 30))));
        Intent answer = new Intent();
        answer.setClipData(chosen);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
        // The picker's result code and intent are passed back to the profile screen as the answer
        // to its request; after upload the grid shows 2 + 2 = 4 images.
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> count(grid) == 4);

        // The server's first catalogue id is noted before deleting row 0, so the check below can
        // prove that the server dropped it.
        String first = RetrofitCall.getApi().getCatalogue("Bearer " + prefs.getStringData("access_token")).execute().body().getData().get(0).getId();
        row(grid, 0).findViewById(R.id.btnDelete).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(grid) == 3);
        assertNotEquals(first, RetrofitCall.getApi().getCatalogue("Bearer " + prefs.getStringData("access_token")).execute().body().getData().get(0).getId());

        // A catalogue image, when clicked, opens the full-screen viewer.
        row(grid, 2).findViewById(R.id.image).performClick();
        assertScreen(PhotoViewActivity.class, nextScreen());
    }
}

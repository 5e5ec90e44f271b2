package cg.vanijya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import cg.vanijya.app.activities.MainActivity;
import cg.vanijya.app.activities.OtpActivity;
import cg.vanijya.app.network.RetrofitCall;
import cg.vanijya.app.utils.ShareUtils;

import in.aabhasjindal.otptextview.OtpTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs the app's screens under Robolectric against a fresh stand-in server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected StubServer server;
    protected Application app;
    protected ShareUtils prefs;

    @Before
    public void startServer() throws IOException {
        server = new StubServer(0).start();
        System.setProperty("vanijya.server", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        prefs = new ShareUtils(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run until the condition holds (server replies land there). */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Runs the main looper for half a second, so that replies the server held land, late ones too. */
    protected static void letRepliesLand() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** A screen left with back while the server held its replies, once they have landed. */
    protected <T extends Activity> T leftEarly(Class<T> screen, Intent intent) {
        ActivityController<T> left;
        synchronized (server) {
            left = Robolectric.buildActivity(screen, intent).setup();
            left.get().findViewById(R.id.img_back).performClick();
            left.pause().stop().destroy();
        }
        letRepliesLand();
        return left.get();
    }

    protected static <T extends Activity> T launch(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the app started, waiting for it. */
    protected Intent nextScreen() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void assertScreen(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The tab that the main screen shows. */
    protected static Fragment shown(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab.isVisible()) {
                return tab;
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** The picker a MultiSelectDialog shows, once it is up. */
    protected static AlertDialog picker(FragmentManager fragments, String tag) {
        AlertDialog[] dialog = new AlertDialog[1];
        waitFor(() -> {
            DialogFragment shown = (DialogFragment) fragments.findFragmentByTag(tag);
            return shown != null && (dialog[0] = (AlertDialog) shown.getDialog()) != null && dialog[0].isShowing();
        });
        shadowOf(Looper.getMainLooper()).idle();
        return dialog[0];
    }

    /** Ticks exactly the rows given in a MultiSelectDialog and presses Done. */
    protected static void pick(View field, FragmentManager fragments, String tag, int... rows) {
        field.performClick();
        tick(picker(fragments, tag), rows);
    }

    protected static void tick(AlertDialog dialog, int... rows) {
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            list.setItemChecked(i, false);
        }
        for (int row : rows) {
            list.setItemChecked(row, true);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A laid-out row of a list. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Signs in through the server's calls only, for another firm's part; gives its token. */
    protected static String tokenOf(String mobileno, StubServer server) throws IOException {
        RetrofitCall.getApi().sendOTP(mobileno).execute();
        return "Bearer " + RetrofitCall.getApi().verifyOTP(mobileno, server.otpFor(mobileno), "").execute().body().getData().get(0).getAccess_token();
    }

    /** Registers a new firm (business type 1, service 1, district 4) through the server's call; gives its user id. */
    protected static String register(String mobileno) throws IOException {
        return RetrofitCall.getApi().register("Asha Patel", "Patel Stores", "Civil Lines, Korba", "[1]", "[4]", "[1]", mobileno).execute().body().getData().get(0).getId();
    }

    /** Signs in through the OTP screen, as the app does, and returns where it went. */
    protected Intent login(String mobileno) throws IOException {
        RetrofitCall.getApi().sendOTP(mobileno).execute();
        OtpActivity otp = launch(OtpActivity.class, "mobile", mobileno);
        ((OtpTextView) otp.findViewById(R.id.otp_view)).setOTP(server.otpFor(mobileno));
        return nextScreen();
    }
}

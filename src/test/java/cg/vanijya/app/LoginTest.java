/*
 * Tests of sign-in and registration: checking the mobile number, sending and verifying the OTP,
 * routing by the server's answer, signing up a new firm, and the approval-status screen. login and
 * register drive a whole flow and return what it produced; server issues OTPs and sets approval
 * with decide. The saved session keys checked here (is_login, user_status, firm_name, user_id) are
 * the ones LaunchTest's splash routing reads.
 */
package cg.vanijya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cg.vanijya.app.activities.CheckStatusActivity;
import cg.vanijya.app.activities.EnterMobileActivity;
import cg.vanijya.app.activities.MainActivity;
import cg.vanijya.app.activities.OtpActivity;
import cg.vanijya.app.activities.RegisterActivity;
import cg.vanijya.app.network.RetrofitCall;

import in.aabhasjindal.otptextview.OtpTextView;

import org.junit.Test;

import java.time.Duration;

/** Asking for an OTP, verifying it, registering a firm, checking its approval. */
public class LoginTest extends ScreenTest {

    @Test
    public void mobileNumberIsCheckedThenAnOtpIsSent() {
        EnterMobileActivity screen = launch(EnterMobileActivity.class);
        EditText mobile = screen.findViewById(R.id.mobile);
        View login = screen.findViewById(R.id.btnLogin);
        // An empty number is refused before a short one is, each with its own toast; neither
        // starts a screen.
        login.performClick();
        assertEquals(app.getString(R.string.please_enter_mobile_number), toast());
        mobile.setText("98765");
        login.performClick();
        assertEquals(app.getString(R.string.please_enter_mobile_valid_number), toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        mobile.setText("9876543210");
        login.performClick();
        Intent next = nextScreen();
        assertScreen(OtpActivity.class, next);
        assertEquals("9876543210", next.getStringExtra("mobile"));
        // The server must have issued an OTP for the number before the OTP screen opens.
        assertNotNull(server.otpFor("9876543210"));
    }

    @Test
    public void rightOtpOfAnApprovedFirmOpensMainWithTheSession() throws Exception {
        // 9000000001 is an approved firm, so verifying its OTP saves the whole session and opens
        // Main.
        assertScreen(MainActivity.class, login("9000000001"));
        assertEquals("TRUE", prefs.getStringData("is_login"));
        assertEquals("approve", prefs.getStringData("user_status"));
        assertEquals("Ram Traders", prefs.getStringData("firm_name"));
        assertTrue(prefs.getStringData("choosed_business").contains("Wholesaler"));
    }

    @Test
    public void verifyRoutesByTheServersUrl() throws Exception {
        // An unknown number is sent to registration, with the number passed on as "mobile".
        Intent newNumber = login("9876543210");
        assertScreen(RegisterActivity.class, newNumber);
        assertEquals("9876543210", newNumber.getStringExtra("mobile"));

        register("9876543211");
        assertScreen(CheckStatusActivity.class, login("9876543211"));
        assertEquals("pending", prefs.getStringData("user_status"));

        // Even after the server marks the firm Unapproved and the preferences are cleared, signing
        // in again still routes to CheckStatus and saves "pending".
        server.decide("9876543211", "Unapproved");
        prefs.clear();
        assertScreen(CheckStatusActivity.class, login("9876543211"));
        assertEquals("pending", prefs.getStringData("user_status"));
    }

    @Test
    public void wrongOrShortOtpIsRefused() throws Exception {
        // The OTP is requested directly and synchronously (execute), so the server holds a code
        // before the screen opens.
        RetrofitCall.getApi().sendOTP("9000000001").execute();
        OtpActivity screen = launch(OtpActivity.class, "mobile", "9000000001");
        OtpTextView otp = screen.findViewById(R.id.otp_view);
        // With nothing entered the check fails at "Please enter OTP"; "12" then fails the
        // four-digit rule.
        screen.findViewById(R.id.btnVerify).performClick();
        assertEquals("Please enter OTP", toast());
        otp.setOTP("12");
        screen.findViewById(R.id.btnVerify).performClick();
        assertEquals("OTP must be 4 digit", toast());

        // One more than the real code, wrapped to four digits, is always wrong: a real code of
        // "9999" becomes (9999 + 1) % 10000 = 0, formatted as "0000". No click follows, so a
        // complete four-digit entry starts the check by itself.
        otp.setOTP(String.format("%04d", (Integer.parseInt(server.otpFor("9000000001")) + 1) % 10000));
        waitFor(() -> "Wrong OTP, please try again".equals(toast()));
        // A wrong code clears the entry box and opens no screen.
        assertEquals("", otp.getOTP());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void resendShowsAfterTheCountdownAndRestartsIt() throws Exception {
        RetrofitCall.getApi().sendOTP("9000000001").execute();
        OtpActivity screen = launch(OtpActivity.class, "mobile", "9000000001");
        View resend = screen.findViewById(R.id.btnResend);
        assertEquals(View.GONE, resend.getVisibility());
        // Moving the main looper's clock on 31 seconds runs the countdown out, which reveals
        // Resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, resend.getVisibility());

        // Resending hides the button again, confirms with a toast naming the number, and shows the
        // countdown once more.
        resend.performClick();
        waitFor(() -> resend.getVisibility() == View.GONE);
        assertEquals("OTP sent again to 9000000001", toast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.countDown).getVisibility());
    }

    @Test
    public void signUpChecksEachFieldInOrderThenRegisters() throws Exception {
        RegisterActivity screen = launch(RegisterActivity.class, "mobile", "9876543210");
        View signUp = screen.findViewById(R.id.btnSignUp);
        // All three pickers load their options from the server, so sign-up can only be tested once
        // each has a click listener.
        waitFor(() -> screen.findViewById(R.id.location).hasOnClickListeners() && screen.findViewById(R.id.services).hasOnClickListeners()
                && screen.findViewById(R.id.businessType).hasOnClickListeners());
        int[] fields = {R.id.name, R.id.firmName, R.id.address};
        int[] messages = {R.string.please_enter_name, R.string.please_enter_firm_name, R.string.please_enter_address};
        String[] values = {"Asha Patel", "Patel Stores", "Civil Lines, Korba"};
        // Each round taps sign-up with one more field left empty, so the toasts prove the fields
        // are checked in the order name, firm name, address.
        for (int i = 0; i < fields.length; i++) {
            signUp.performClick();
            assertEquals(app.getString(messages[i]), toast());
            ((EditText) screen.findViewById(fields[i])).setText(values[i]);
        }
        int[] pickers = {R.id.businessType, R.id.services, R.id.location};
        int[] unpicked = {R.string.please_select_business, R.string.please_select_service, R.string.please_select_loaction};
        for (int i = 0; i < pickers.length; i++) {
            signUp.performClick();
            assertEquals(app.getString(unpicked[i]), toast());
            // The pickers are checked next, in the order business type, service, location; each
            // pick ticks item 0 and item 3 - i, that is items 0 and 3, then 0 and 2, then 0 and 1.
            pick(screen.findViewById(pickers[i]), screen.getSupportFragmentManager(), "multiSelectDialog", 0, 3 - i);
        }
        // The business-type label lists the picked names joined by commas, item 0 being
        // Manufacturer.
        assertEquals("Manufacturer", ((TextView) screen.findViewById(R.id.businessType)).getText().toString().split(",")[0]);
        signUp.performClick();
        assertScreen(CheckStatusActivity.class, nextScreen());
        assertEquals("pending", prefs.getStringData("user_status"));
        // The app saves "pending", while the server reports the new firm's status as "Pending".
        assertEquals("Pending", RetrofitCall.getApi().checkStatus(prefs.getStringData("user_id")).execute().body().getData());
    }

    @Test
    public void pendingFirmSeesItsStatusAndCanLogOut() throws Exception {
        // register gives the new firm's id, which the status screen reads from the saved user_id.
        prefs.saveString("user_id", register("9876543210"));
        CheckStatusActivity screen = launch(CheckStatusActivity.class);
        waitFor(() -> screen.findViewById(R.id.pendingLayout).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.your_profile_pending), text(screen.findViewById(android.R.id.content), R.id.title));
        // Once the status is shown the progress bar is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());

        screen.findViewById(R.id.btnLogout).performClick();
        // Logging out clears the saved user_id and returns to the mobile-number screen.
        assertEquals("", prefs.getStringData("user_id"));
        assertScreen(EnterMobileActivity.class, nextScreen());
    }

    @Test
    public void statusOutcomesRejectedAndApproved() throws Exception {
        prefs.saveString("user_id", register("9876543210"));
        // A rejected firm reuses the pending layout, with the rejected title and message.
        server.decide("9876543210", "Unapproved");
        CheckStatusActivity rejected = launch(CheckStatusActivity.class);
        waitFor(() -> rejected.findViewById(R.id.pendingLayout).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.your_profile_rejected), text(rejected.findViewById(android.R.id.content), R.id.title));
        assertEquals(app.getString(R.string.rejected_message), text(rejected.findViewById(android.R.id.content), R.id.message));

        server.decide("9876543210", "Approved");
        // An approved firm passes straight on to Main, and the status saved becomes "approve".
        launch(CheckStatusActivity.class);
        assertScreen(MainActivity.class, nextScreen());
        assertEquals("approve", prefs.getStringData("user_status"));
    }
}

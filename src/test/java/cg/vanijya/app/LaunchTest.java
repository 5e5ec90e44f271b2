/*
 * Tests of the splash screen's routing and of the language choice. With no saved locale the splash
 * goes to the language screen; once a locale is saved, the saved is_login and user_status decide
 * the next screen. Choosing Hindi must save "hi" and make later screens, such as registration and
 * its picker, show Hindi text.
 */
package cg.vanijya.app;

import static org.junit.Assert.assertEquals;

import android.view.View;

import cg.vanijya.app.activities.CheckStatusActivity;
import cg.vanijya.app.activities.EnterMobileActivity;
import cg.vanijya.app.activities.LanguageActivity;
import cg.vanijya.app.activities.MainActivity;
import cg.vanijya.app.activities.RegisterActivity;
import cg.vanijya.app.activities.SplashActivity;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;

/** The launcher's routing and the language choice. */
public class LaunchTest extends ScreenTest {

    @Test
    public void firstStartAsksForTheLanguage() throws Exception {
        // Preferences are empty here, so with no saved locale the splash must go to the language
        // screen.
        launch(SplashActivity.class);
        Thread.sleep(2100);
        assertScreen(LanguageActivity.class, nextScreen());
    }

    @Test
    public void splashRoutesBySavedSession() throws Exception {
        // With a locale saved, the splash skips the language screen. Each row of sessions pairs
        // with screens: approve goes to Main, pending to CheckStatus, rejected back to
        // EnterMobile.
        prefs.saveString("selected_locale", "en");
        String[][] sessions = {{"TRUE", "approve"}, {"TRUE", "pending"}, {"TRUE", "rejected"}};
        Class<?>[] screens = {MainActivity.class, CheckStatusActivity.class, EnterMobileActivity.class};
        for (int i = 0; i < sessions.length; i++) {
            prefs.saveString("is_login", sessions[i][0]);
            prefs.saveString("user_status", sessions[i][1]);
            launch(SplashActivity.class);
            // The test thread sleeps a little over two seconds so that the splash has started its
            // next screen before nextScreen reads it.
            Thread.sleep(2100);
            assertScreen(screens[i], nextScreen());
        }
    }

    @Test
    public void hindiChoiceIsSavedAndShown() {
        LanguageActivity screen = launch(LanguageActivity.class);
        // Clicking the first option and then the second must leave only the second ticked.
        screen.findViewById(R.id.layout1).performClick();
        screen.findViewById(R.id.layout2).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.check2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.check1).getVisibility());
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals("hi", prefs.getStringData("selected_locale"));
        assertScreen(EnterMobileActivity.class, nextScreen());

        // Registration opened after the choice must use Hindi: the business-type label shows its
        // Hindi text.
        RegisterActivity register = launch(RegisterActivity.class, "mobile", "9876543210");
        assertEquals("व्यवसाय का प्रकार चुनें", text(register.getWindow().getDecorView(), R.id.businessType));
        // The picker's click listener is set only once its options have loaded; item 0 must also
        // be in Hindi.
        waitFor(() -> register.findViewById(R.id.businessType).hasOnClickListeners());
        register.findViewById(R.id.businessType).performClick();
        AlertDialog picker = picker(register.getSupportFragmentManager(), "multiSelectDialog");
        assertEquals("निर्माता", picker.getListView().getAdapter().getItem(0));
    }
}

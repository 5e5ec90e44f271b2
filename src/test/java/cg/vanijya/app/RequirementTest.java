/*
 * Drives the Ask tab of the main screen under Robolectric, against the server that ScreenTest
 * starts fresh for each test. Each test signs in as one mobile number and opens the Ask tab
 * through the bottom bar. It then works the Ask dialog, the all-requirements tab or the
 * my-requirements tab. What a screen shows is checked against what the API returns when called
 * directly with the same token. A second firm's token from tokenOf lets a test post or look from
 * outside. The helpers idle or wait on the main looper before reaching views, because server
 * replies land there.
 */
package cg.vanijya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cg.vanijya.app.activities.MainActivity;
import cg.vanijya.app.datamodels.response.RequirementData;
import cg.vanijya.app.fragments.AllRequirementFragment;
import cg.vanijya.app.fragments.AskMeFragment;
import cg.vanijya.app.fragments.MyRequirementFragment;
import cg.vanijya.app.network.RetrofitCall;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

/** Posting a requirement, everyone's requirements, the user's own. */
public class RequirementTest extends ScreenTest {
    /**
     * Bearer token of the signed-in user, for direct API calls that check server state behind the
     * screens.
     */
    private String token;

    @Before
    public void signIn() throws Exception {
        login("9000000001");
        // login waits until the OTP screen has started its next screen, and only then is the
        // stored access token read.
        token = "Bearer " + prefs.getStringData("access_token");
    }

    private AskMeFragment askMe() {
        // Every call builds a new MainActivity, so tests that need the same screen twice reuse the
        // fragment's activity instead.
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.navAsk).performClick();
        return (AskMeFragment) shown(main);
    }

    /** The list of the requirement tab of the given kind, once the pager has laid its pages out. */
    private static RecyclerView tab(AskMeFragment askMe, Class<? extends Fragment> kind) {
        // Idling first lets the pager create its child pages; before that, getFragments may not
        // hold the wanted tab yet.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : askMe.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(page)) {
                return page.getView().findViewById(R.id.recyclerView);
            }
        }
        // Reached when no child page is of the given class, for example a tab the pager has not
        // built.
        throw new AssertionError("no tab " + kind);
    }

    private List<RequirementData> mine() throws Exception {
        // Synchronous call that bypasses the UI. Each test starts with a fresh server, so this
        // list holds only the posts the test itself made.
        return RetrofitCall.getApi().getMyRequirements(token).execute().body().getData();
    }

    /** The Ask dialog, once both pickers have loaded. */
    private static Dialog askDialog(AskMeFragment askMe) {
        askMe.getView().findViewById(R.id.btnAsk).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Polls for up to ten seconds while idling the looper; clicking a picker before its
        // listener is set would open nothing.
        waitFor(() -> dialog.findViewById(R.id.services).hasOnClickListeners() && dialog.findViewById(R.id.businessType).hasOnClickListeners());
        return dialog;
    }

    @Test
    public void askChecksThePicksAndTextThenPostsAndResets() throws Exception {
        AskMeFragment askMe = askMe();
        Dialog dialog = askDialog(askMe);
        // Submit checks business type first, then services, then the text, so each failing press
        // names only the first gap.
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals(app.getString(R.string.please_select_business), toast());
        // Tag multiSelectDialog2 is the business-type picker and multiSelectDialog the services
        // picker; here business row 1 is ticked.
        pick(dialog.findViewById(R.id.businessType), askMe.getChildFragmentManager(), "multiSelectDialog2", 1);
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals(app.getString(R.string.please_select_service), toast());
        pick(dialog.findViewById(R.id.services), askMe.getChildFragmentManager(), "multiSelectDialog", 0, 1);
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please type your requirement", toast());

        EditText title = dialog.findViewById(R.id.title);
        title.setText("Need 50 bags of rice");
        dialog.findViewById(R.id.btnSubmit).performClick();
        // The post goes to the server, so the dialog closes only once its reply has been handled
        // on the looper.
        waitFor(() -> !dialog.isShowing());
        assertEquals("Requirement posted", toast());
        // After a successful post, the form clears its text field.
        assertEquals("", title.getText().toString());
        assertEquals("Need 50 bags of rice", mine().get(0).getTitle());

        dialog.findViewById(R.id.services).performClick();
        // MultiSelectDialog keeps a submitted choice ticked for its next opening, so zero checked
        // rows shows the app did not carry the earlier picks into this one.
        assertEquals(0, picker(askMe.getChildFragmentManager(), "multiSelectDialog").getListView().getCheckedItemCount());
    }

    @Test
    public void allRequirementsShowOtherFirmsPostsAndCallThem() throws Exception {
        // A second firm posts with business type [2] and service [3], then the signed-in user
        // posts one of their own.
        RetrofitCall.getApi().addRequirement(tokenOf("9000000002", server), "[2]", "[3]", "Paint in bulk").execute();
        RetrofitCall.getApi().addRequirement(token, "[1]", "[2]", "My own post").execute();
        RecyclerView all = tab(askMe(), AllRequirementFragment.class);
        // Exactly one row is expected: the all-requirements tab leaves out the user's own post and
        // shows only the other firm's.
        waitFor(() -> count(all) == 1);
        assertEquals("Verma Hardware", text(row(all, 0), R.id.firmName));
        assertEquals("Paint in bulk", text(row(all, 0), R.id.title));
        row(all, 0).findViewById(R.id.btnCall).performClick();
        Intent dial = nextScreen();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button dials the poster's mobile number, here the number the second firm signed
        // in with.
        assertEquals("tel:9000000002", dial.getDataString());

        // A main screen left before its tabs' lists and pickers land takes them without a crash.
        ActivityController<MainActivity> left;
        // Holding the server's monitor keeps its replies back, as in ScreenTest.leftEarly, so the
        // screen is destroyed before its tab's requests are answered.
        synchronized (server) {
            left = Robolectric.buildActivity(MainActivity.class).setup();
            left.get().findViewById(R.id.navAsk).performClick();
            // Idling creates the Ask tab's pages, so their requests go out before teardown.
            shadowOf(Looper.getMainLooper()).idle();
            left.pause().stop().destroy();
        }
        // The held replies now reach the destroyed screen; the test passes if nothing throws.
        letRepliesLand();
    }

    /**
     * Opens row 0's popup and calls the shadow's click listener directly with the chosen item.
     * When expectedTitle is given, the item's title is checked first.
     */
    private static void menu(RecyclerView mine, int item, String expectedTitle) {
        row(mine, 0).findViewById(R.id.btnAction).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem chosen = popup.getMenu().getItem(item);
        if (expectedTitle != null) {
            assertEquals(expectedTitle, chosen.getTitle().toString());
        }
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(chosen);
    }

    @Test
    public void myRequirementsShowANewPostAfterLeavingThenCloseReopenAndDelete() throws Exception {
        AskMeFragment askMe = askMe();
        Dialog dialog = askDialog(askMe);
        pick(dialog.findViewById(R.id.businessType), askMe.getChildFragmentManager(), "multiSelectDialog2", 1);
        pick(dialog.findViewById(R.id.services), askMe.getChildFragmentManager(), "multiSelectDialog", 0);
        ((EditText) dialog.findViewById(R.id.title)).setText("Need a truck");
        dialog.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> !dialog.isShowing());
        MainActivity main = (MainActivity) askMe.getActivity();
        // Going to Home and back rebuilds the Ask tab, so the new post must come from a fresh load
        // of the user's list.
        main.findViewById(R.id.navHome).performClick();
        main.findViewById(R.id.navAsk).performClick();
        RecyclerView mine = tab((AskMeFragment) shown(main), MyRequirementFragment.class);
        waitFor(() -> count(mine) == 1);
        assertEquals("OPEN", text(row(mine, 0), R.id.status));

        menu(mine, 0, app.getString(R.string.close));
        waitFor(() -> "CLOSED".equals(text(row(mine, 0), R.id.status)));
        // Closing shows CLOSED on the row and sets the server's status to Inactive.
        assertEquals("Inactive", mine().get(0).getStatus());
        // With its only post closed, a fetch of all requirements by the other firm reports a false
        // status.
        assertFalse(RetrofitCall.getApi().getRequirements(tokenOf("9000000002", server)).execute().body().isStatus());

        menu(mine, 0, app.getString(R.string.re_open));
        waitFor(() -> "OPEN".equals(text(row(mine, 0), R.id.status)));
        assertEquals("Active", mine().get(0).getStatus());

        // Item 1 is the third action and goes unchecked by title; after it, the user's list is
        // empty and its fetch reports a false status.
        menu(mine, 1, null);
        waitFor(() -> count(mine) == 0);
        assertFalse(RetrofitCall.getApi().getMyRequirements(token).execute().body().isStatus());
    }
}

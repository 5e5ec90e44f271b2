/*
 * Robolectric tests that sign in as the approved firm 9000000001, then drive the main screen's
 * tabs, the home banners and categories, a category's firm list with its text filter and district
 * picker, keyword search, a firm's details and the full-screen photo. A click that opens a screen
 * only records its intent, so each step reads that intent with nextScreen and, where the next
 * screen must be used, launches it with the same extras. Races are staged by sending two requests
 * inside synchronized (server) and then calling letRepliesLand, after which only the later
 * request's result may be shown.
 */
package cg.vanijya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cg.vanijya.app.activities.MainActivity;
import cg.vanijya.app.activities.NotificationActivity;
import cg.vanijya.app.activities.PhotoViewActivity;
import cg.vanijya.app.activities.ProfileSettingActivity;
import cg.vanijya.app.activities.SearchActivity;
import cg.vanijya.app.activities.ServiceDetailsActivity;
import cg.vanijya.app.activities.ServiceListActivity;
import cg.vanijya.app.fragments.AskMeFragment;
import cg.vanijya.app.fragments.HomeFragment;
import cg.vanijya.app.fragments.NewsFragment;

import com.github.chrisbanes.photoview.PhotoView;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

/** The main screen, home, firms of a category, search, a firm's details, a photo. */
public class BrowseTest extends ScreenTest {

    /**
     * Runs before each test so every screen here starts with a saved session for 9000000001, the
     * approved firm Ram Traders in LoginTest.
     */
    @Before
    public void signIn() throws Exception {
        login("9000000001");
    }

    @Test
    public void mainHostsTheTabsAndReachesNotificationsAndProfile() {
        // The main screen opens on the home tab; each bottom-bar click below swaps the fragment
        // that shown reports.
        MainActivity main = launch(MainActivity.class);
        assertTrue(shown(main) instanceof HomeFragment);
        main.findViewById(R.id.navAsk).performClick();
        assertTrue(shown(main) instanceof AskMeFragment);
        main.findViewById(R.id.navNews).performClick();
        assertTrue(shown(main) instanceof NewsFragment);
        // The news list is kept from while its tab is shown, so its rows can still be counted
        // after home has replaced it.
        RecyclerView news = shown(main).getView().findViewById(R.id.recyclerView);
        main.findViewById(R.id.navHome).performClick();
        assertTrue(shown(main) instanceof HomeFragment);
        // News was left before its reply landed: the reply still fills its list, with no crash.
        waitFor(() -> count(news) == 3);
        main.findViewById(R.id.btnNotification).performClick();
        // Notifications and the profile are separate activities, so each click is checked through
        // the intent it records, not through a fragment.
        assertScreen(NotificationActivity.class, nextScreen());
        main.findViewById(R.id.btnProfile).performClick();
        assertScreen(ProfileSettingActivity.class, nextScreen());
    }

    @Test
    public void homeShowsBannersAndCategoriesAndOpensThem() {
        MainActivity main = launch(MainActivity.class);
        ViewGroup slider = main.findViewById(R.id.imageSlider);
        RecyclerView categories = main.findViewById(R.id.recyclerView);
        // Banners and categories load separately, so the wait needs both: the slider made visible
        // and all four category rows bound.
        waitFor(() -> slider.getVisibility() == View.VISIBLE && count(categories) == 4);
        // The slider's first child holds the slides, one per banner; only the slide being shown is
        // VISIBLE.
        ViewGroup slides = (ViewGroup) slider.getChildAt(0);
        assertEquals(2, slides.getChildCount());
        assertEquals(View.VISIBLE, slides.getChildAt(0).getVisibility());
        // Advancing the main looper's clock by four seconds lets the slider move on: slide 1
        // becomes VISIBLE and slide 0 goes GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, slides.getChildAt(1).getVisibility());
        assertEquals(View.GONE, slides.getChildAt(0).getVisibility());

        main.findViewById(R.id.btnSearch).performClick();
        assertScreen(SearchActivity.class, nextScreen());
        // Row 0 is Grocery; its click must pass the category id "1" as the extra "id" to the firm
        // list.
        View grocery = row(categories, 0);
        assertEquals("Grocery", text(grocery, R.id.name));
        grocery.performClick();
        Intent list = nextScreen();
        assertScreen(ServiceListActivity.class, list);
        assertEquals("1", list.getStringExtra("id"));
    }

    /** The firms of Grocery, once loaded. */
    private static ServiceListActivity groceryFirms() {
        // Opens the list the same way the Grocery row does, with id "1" and title "Grocery", and
        // waits for its two firms.
        ServiceListActivity screen = launch(ServiceListActivity.class, "id", "1", "title", "Grocery");
        waitFor(() -> count(screen.findViewById(R.id.recyclerView)) == 2);
        return screen;
    }

    @Test
    public void firmsOfACategoryFilterAndReloadByDistrict() {
        ServiceListActivity screen = groceryFirms();
        RecyclerView firms = screen.findViewById(R.id.recyclerView);
        EditText search = screen.findViewById(R.id.searchView);
        // Filtering happens on the rows already loaded: "Ram" keeps only Ram Traders, and clearing
        // the box brings both back.
        search.setText("Ram");
        waitFor(() -> count(firms) == 1);
        assertEquals("Ram Traders", text(row(firms, 0), R.id.name));
        search.setText("");
        waitFor(() -> count(firms) == 2);

        // The district picker gets its click listener only once its options are loaded, so picking
        // before that would find nothing to click.
        waitFor(() -> screen.findViewById(R.id.select_district).hasOnClickListeners());
        // Item 2 of the district dialog is Durg; the list reloads to Durg's single firm and the
        // picker's label shows the choice.
        pick(screen.findViewById(R.id.select_district), screen.getSupportFragmentManager(), "multiSelectDialog", 2);
        waitFor(() -> count(firms) == 1 && "Sahu Kirana Store".equals(text(row(firms, 0), R.id.name)));
        assertEquals("Durg", text(screen.findViewById(android.R.id.content), R.id.select_district));

        // Raipur, then Durg before Raipur's firms land: Durg's only.
        synchronized (server) {
            // Item 0 is Raipur and item 2 is Durg; both picks are made while the lock on server is
            // held, and letRepliesLand runs only after it is released.
            pick(screen.findViewById(R.id.select_district), screen.getSupportFragmentManager(), "multiSelectDialog", 0);
            pick(screen.findViewById(R.id.select_district), screen.getSupportFragmentManager(), "multiSelectDialog", 2);
        }
        letRepliesLand();
        // Only Durg's firm may remain, so a late Raipur reply must not replace the list.
        assertEquals(1, count(firms));
        assertEquals("Sahu Kirana Store", text(row(firms, 0), R.id.name));

        // Raipur's firms, loaded while the box filters, are the ones shown when it is cleared.
        search.setText("Kirana");
        waitFor(() -> count(firms) == 1);
        pick(screen.findViewById(R.id.select_district), screen.getSupportFragmentManager(), "multiSelectDialog", 0);
        // After the Raipur reload, row 0 must be Ram Traders even though the box still holds
        // "Kirana".
        waitFor(() -> "Ram Traders".equals(text(row(firms, 0), R.id.name)));
        search.setText("");
        // Clearing the box must fall back to Raipur's one firm, not to the Durg list that was
        // loaded before it.
        waitFor(() -> count(firms) == 1 && "Ram Traders".equals(text(row(firms, 0), R.id.name)));
    }

    @Test
    public void filterMatchesNameFirmOrAddressInAnyCase() {
        ServiceListActivity screen = groceryFirms();
        RecyclerView firms = screen.findViewById(R.id.recyclerView);
        EditText search = screen.findViewById(R.id.searchView);
        // Each query pairs with found at the same index: a person's name in capitals, a firm name
        // in lower case, an address in mixed case, and Bilaspur, which none of the Grocery firms
        // match.
        String[] queries = {"MOHAN", "sahu kirana", "Station ROAD", "Bilaspur"};
        int[] found = {1, 1, 1, 0};
        for (int i = 0; i < queries.length; i++) {
            search.setText(queries[i]);
            // Copied into a local so the lambda below can capture it; found[i] itself cannot be
            // used because i changes.
            int expected = found[i];
            waitFor(() -> count(firms) == expected);
        }
    }

    @Test
    public void searchNeedsAKeywordAndShowsMatchesOrTheEmptyView() {
        SearchActivity screen = launch(SearchActivity.class);
        EditText keyword = screen.findViewById(R.id.keyword);
        RecyclerView results = screen.findViewById(R.id.recyclerView);
        // A keyword of spaces alone counts as empty: the search is refused with a toast and no
        // request is made.
        keyword.setText("  ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(app.getString(R.string.please_type_something), toast());

        keyword.setText("verma");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(results) == 1);
        assertEquals("Verma Hardware", text(row(results, 0), R.id.name));

        // A second search before the first one's reply: the second one's firms only.
        synchronized (server) {
            // The first action searches "verma" again; the second searches "Ram Traders". Both are
            // sent while server is locked, so the test checks that only the second search's
            // results are listed.
            keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            keyword.setText("Ram Traders");
            keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        letRepliesLand();
        assertEquals(1, count(results));
        assertEquals("Ram Traders", text(row(results, 0), R.id.name));

        // A keyword with no matches swaps the list for the empty view: emptyView VISIBLE and the
        // RecyclerView GONE.
        keyword.setText("zzz");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> screen.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
    }

    /** Opens Ram Traders from the search results, as a user does. */
    private ServiceDetailsActivity ramTraders() {
        SearchActivity search = launch(SearchActivity.class);
        EditText keyword = search.findViewById(R.id.keyword);
        keyword.setText("Ram Traders");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.recyclerView);
        waitFor(() -> count(results) == 1);
        row(results, 0).performClick();
        Intent details = nextScreen();
        assertScreen(ServiceDetailsActivity.class, details);
        // The result row's click only records the intent, so the details screen is launched with
        // that intent's id and title; the helper waits until dataLayout is shown, meaning the
        // details have loaded.
        ServiceDetailsActivity screen = launch(ServiceDetailsActivity.class, "id", details.getStringExtra("id"), "title", details.getStringExtra("title"));
        waitFor(() -> screen.findViewById(R.id.dataLayout).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void firmDetailsShowEverythingAndCallDials() {
        ServiceDetailsActivity screen = ramTraders();
        View root = screen.findViewById(android.R.id.content);
        assertEquals("Ram Traders", text(root, R.id.toolbar_title));
        assertEquals("Ramesh Agrawal", text(root, R.id.name));
        assertEquals("Station Road, Raipur", text(root, R.id.address));
        assertEquals("Wholesale grocery since 1990.", text(root, R.id.about));
        // Services, business types and catalogue are three separate lists filled from the same
        // details reply.
        assertEquals("Grocery", text(row(screen.findViewById(R.id.servicesRecycler), 0), R.id.name));
        assertEquals("Wholesaler", text(row(screen.findViewById(R.id.businessRecycler), 0), R.id.name));
        assertEquals(2, count(screen.findViewById(R.id.catalogueRecyclerView)));

        // Call opens the dialer with the firm's number as a tel: URI (ACTION_DIAL), not a direct
        // call.
        screen.findViewById(R.id.btnCall).performClick();
        Intent dial = nextScreen();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000001", dial.getDataString());

        // Left with back before the details land: the closed screen takes nothing.
        assertEquals(View.GONE, leftEarly(ServiceDetailsActivity.class, screen.getIntent()).findViewById(R.id.dataLayout).getVisibility());
    }

    @Test
    public void cataloguePhotoOpensFullScreenAndBackCloses() {
        ServiceDetailsActivity screen = ramTraders();
        // The second catalogue image must open the viewer with that image's URL, which ends in
        // /files/ram2.png.
        row(screen.findViewById(R.id.catalogueRecyclerView), 1).findViewById(R.id.image).performClick();
        Intent photo = nextScreen();
        assertScreen(PhotoViewActivity.class, photo);
        assertTrue(photo.getStringExtra("url").endsWith("/files/ram2.png"));

        // The viewer is launched with the recorded "url" extra; its image view must be a PhotoView
        // so it can be zoomed.
        PhotoViewActivity viewer = launch(PhotoViewActivity.class, "url", photo.getStringExtra("url"));
        assertTrue(viewer.findViewById(R.id.iv_photo) instanceof PhotoView);
        // The back button finishes the viewer itself.
        viewer.findViewById(R.id.btnBack).performClick();
        assertTrue(viewer.isFinishing());
    }
}

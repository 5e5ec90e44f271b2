/*
 * Tests of the notification list and the news tab, signed in as the approved firm 9000000001. News
 * rows 0, 1 and 2 open three kinds of details: a video with a play button, an article with photos,
 * and a list of links. details turns a row click into a running details screen that has finished
 * loading.
 */
package cg.vanijya.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cg.vanijya.app.activities.MainActivity;
import cg.vanijya.app.activities.NewsDetailsActivity;
import cg.vanijya.app.activities.NotificationActivity;
import cg.vanijya.app.activities.PhotoViewActivity;

import org.junit.Before;
import org.junit.Test;

/** Notifications and news. */
public class NewsTest extends ScreenTest {

    @Before
    public void signIn() throws Exception {
        // Each test starts from a saved session for the approved firm.
        login("9000000001");
    }

    @Test
    public void notificationsListTheUsersOnes() {
        NotificationActivity screen = launch(NotificationActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals("Welcome", text(row(list, 0), R.id.title));
        assertEquals(View.GONE, screen.findViewById(R.id.no_record).getVisibility());
    }

    @Test
    public void refusedNotificationsShowTheNoRecordView() {
        // With the saved token replaced, the server refuses the list: the no-record view shows,
        // and the list and progress bar stay hidden.
        prefs.saveString("access_token", "expired");
        NotificationActivity screen = launch(NotificationActivity.class);
        waitFor(() -> screen.findViewById(R.id.no_record).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
    }

    private NewsDetailsActivity details(RecyclerView news, int position) {
        // The click only records the intent; the details screen is launched from its "id" extra
        // and returned once dataLayout is visible, meaning its data has loaded.
        row(news, position).performClick();
        Intent open = nextScreen();
        assertScreen(NewsDetailsActivity.class, open);
        NewsDetailsActivity screen = launch(NewsDetailsActivity.class, "id", open.getStringExtra("id"));
        waitFor(() -> screen.findViewById(R.id.dataLayout).getVisibility() == View.VISIBLE);
        return screen;
    }

    @Test
    public void newsRowsOpenVideoArticleAndLinkDetails() {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.navNews).performClick();
        RecyclerView news = shown(main).getView().findViewById(R.id.recyclerView);
        waitFor(() -> count(news) == 3);
        assertEquals("Traders meet in Raipur", text(row(news, 0), R.id.title));

        NewsDetailsActivity video = details(news, 0);
        // Play hands the video's URL to another app through ACTION_VIEW.
        video.findViewById(R.id.playBtn).performClick();
        Intent play = nextScreen();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://video.example/traders-meet", play.getDataString());
        // With no app that opens the link, a toast says so.
        shadowOf(app).checkActivities(true);
        video.findViewById(R.id.playBtn).performClick();
        assertEquals("Unable to video", toast());
        shadowOf(app).checkActivities(false);

        // Left with back before the details land: the closed screen takes nothing.
        assertEquals(View.GONE, leftEarly(NewsDetailsActivity.class, video.getIntent()).findViewById(R.id.dataLayout).getVisibility());

        NewsDetailsActivity article = details(news, 1);
        // An article has no video, so play is hidden; its photos list and the second photo's click
        // opens the viewer on yard2.png.
        assertEquals(View.GONE, article.findViewById(R.id.playBtn).getVisibility());
        RecyclerView photos = article.findViewById(R.id.recyclerView);
        assertEquals(2, count(photos));
        row(photos, 1).findViewById(R.id.image).performClick();
        Intent photo = nextScreen();
        assertScreen(PhotoViewActivity.class, photo);
        assertTrue(photo.getStringExtra("url").endsWith("/files/yard2.png"));

        NewsDetailsActivity link = details(news, 2);
        RecyclerView links = link.findViewById(R.id.recyclerView);
        // The link row shows its URL and, when clicked, opens that same URL.
        assertEquals("https://gst.example/help", text(row(links, 1), R.id.link));
        row(links, 1).performClick();
        assertEquals("https://gst.example/help", nextScreen().getDataString());
    }
}

/*
 * Robolectric tests of the gallery, the statistics screen and the shared menu, run against the
 * server that TestSupport holds. pick drives a menu through onCreateOptionsMenu and
 * onOptionsItemSelected and returns the intent that was started, so each screen opens with the
 * intent a user's tap would produce. tab and names wait until ViewPager2 pages and RecyclerView
 * holders exist, because the places load asynchronously. The tests cover tab contents and the
 * popup, the error view with a stopped server, destroying the gallery while a request hangs, and
 * menu navigation.
 */
package net.garritec.beentheredidthat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import net.garritec.beentheredidthat.activity.GalleryActivity;
import net.garritec.beentheredidthat.activity.HomeActivity;
import net.garritec.beentheredidthat.activity.StatisticsActivity;
import net.garritec.beentheredidthat.model.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import placesapi.PlacesServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryAndStatisticsTest extends TestSupport {

    /** Picks the menu item as a user would and returns the screen that it starts. */
    private static Intent pick(Activity activity, int itemId) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // True only for items that the activity handles itself. An id that falls through to the
        // platform fails this check.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(itemId)));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static GalleryActivity openGallery() {
        // Goes through Home's menu so the gallery starts from the same intent a user would
        // produce.
        Intent intent = pick(startHome(), R.id.nav_gallery);
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    private static View tab(GalleryActivity gallery, int position) {
        ((ViewPager2) gallery.findViewById(R.id.viewPager)).setCurrentItem(position, false);
        // Switching pages without smooth scrolling creates the page at once. A page counts as
        // ready only after its progress bar is gone, whether places or an error arrived.
        waitFor(() -> {
            // FragmentStateAdapter tags its fragments "f" plus the item id, and by default the
            // item id equals the position.
            Fragment fragment = gallery.getSupportFragmentManager().findFragmentByTag("f" + position);
            return fragment != null && fragment.getView() != null
                    && fragment.getView().findViewById(R.id.progressBarContainer).getVisibility() == View.GONE;
        });
        return gallery.getSupportFragmentManager().findFragmentByTag("f" + position).getView();
    }

    private static List<String> names(View tab) {
        RecyclerView places = tab.findViewById(R.id.stagRecycleViewVisited);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < places.getAdapter().getItemCount(); i++) {
            final int position = i;
            // Holders exist only for items that have been laid out, so the test waits for each
            // position before reading its name.
            waitFor(() -> places.findViewHolderForAdapterPosition(position) != null);
            names.add(text(places.findViewHolderForAdapterPosition(i).itemView, R.id.name_widget));
        }
        return names;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryTabsListThePlacesOfTheirAnswerAndATapOpensThePopup() throws Exception {
        // mount_fuji is skipped, so it is expected in none of the three tabs.
        answer("statue_of_liberty", Tag.VISITED);
        answer("eiffel_tower", Tag.VISITED);
        answer("paris", Tag.UNVISITED);
        answer("mount_fuji", Tag.SKIPPED);
        GalleryActivity gallery = openGallery();
        TabLayout tabs = gallery.findViewById(R.id.tabLayout);
        assertEquals("visited bucket list unvisited", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());

        View visited = tab(gallery, 0);
        assertEquals(Arrays.asList("Statue of Liberty", "Eiffel Tower"), names(visited));
        RecyclerView visitedPlaces = visited.findViewById(R.id.stagRecycleViewVisited);
        // Visited images carry no colour filter, while the unvisited one checked below does.
        assertNull(((ImageView) visitedPlaces.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview_widget)).getColorFilter());

        View bucketList = tab(gallery, 1);
        assertEquals(0, names(bucketList).size());
        // An empty tab shows the empty text in place of a list.
        assertEquals(View.VISIBLE, bucketList.findViewById(R.id.galleryEmptyText).getVisibility());

        View unvisited = tab(gallery, 2);
        assertEquals(Arrays.asList("Paris"), names(unvisited));
        RecyclerView unvisitedPlaces = unvisited.findViewById(R.id.stagRecycleViewVisited);
        View paris = unvisitedPlaces.findViewHolderForAdapterPosition(0).itemView;
        assertNotNull(((ImageView) paris.findViewById(R.id.imageview_widget)).getColorFilter());

        // Tapping a tile's image opens the gallery's popup dialog.
        paris.findViewById(R.id.imageview_widget).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("Paris", text(popup.getWindow().getDecorView(), R.id.popupName));
        assertEquals("Ile-de-France, France", text(popup.getWindow().getDecorView(), R.id.popupLocation));
        assertEquals("The capital of France.", text(popup.getWindow().getDecorView(), R.id.popupInfo));
        // The popup must be at least 250 dp wide on this 411 dp screen, and the Paris info must
        // fit on one line.
        assertTrue(widthDp(popup.getWindow().getDecorView()) >= 250);
        assertEquals(1, lines(popup.getWindow().getDecorView(), R.id.popupInfo));
        popup.findViewById(R.id.closeImg).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void galleryShowsTheErrorViewWhenTheServerIsDown() {
        Intent intent = pick(startHome(), R.id.nav_gallery);
        // Home opens while the server still runs, so only the gallery's own request meets the
        // stopped server.
        server.stop();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, tab(gallery, 0).findViewById(R.id.loadErrorContainer).getVisibility());
    }

    @Test
    public void leavingTheGalleryBeforeThePlacesArriveIsNoCrash() throws Exception {
        Intent intent = pick(startHome(), R.id.nav_gallery);
        server.stop();
        ActivityController<GalleryActivity> controller;
        // A bare socket on the API port accepts the connection but never replies, which keeps the
        // gallery's request pending.
        try (ServerSocket slowServer = new ServerSocket(PlacesServer.PORT)) {
            controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
            waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("f0") != null);
            try (Socket placesCall = slowServer.accept()) {
                // The activity is destroyed while the accepted connection is still open. Closing
                // the socket afterwards makes the call end after the fragment is gone.
                controller.pause().stop().destroy();
            }
        }
        // The sleep and the idle main looper let the late callback run, and the test passes as
        // long as that does not throw.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMenuLeadsToStatisticsHomeAndTheShareSheet() {
        HomeActivity home = startHome();
        // The share item starts a chooser, and its EXTRA_INTENT holds the actual send intent.
        Intent share = pick(home, R.id.menu_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(home.getString(R.string.url_play_store), share.getStringExtra(Intent.EXTRA_TEXT));

        Intent intent = pick(home, R.id.nav_stats);
        StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class, intent).setup().get();
        WebView webView = statistics.findViewById(R.id.webView);
        // The statistics page is the stats base URL followed by the user id.
        assertEquals(statistics.getString(R.string.global_stats_base_url) + USER, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, statistics.findViewById(R.id.adView).getVisibility());

        // Home is reached through the same shared menu from the statistics screen.
        assertEquals(HomeActivity.class.getName(), pick(statistics, R.id.nav_home).getComponent().getClassName());
    }
}

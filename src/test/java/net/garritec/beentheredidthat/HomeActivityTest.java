package net.garritec.beentheredidthat;

import static net.garritec.beentheredidthat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.garritec.beentheredidthat.activity.HomeActivity;
import net.garritec.beentheredidthat.api.PlacesAPI;
import net.garritec.beentheredidthat.helper.GeneralHelper;
import net.garritec.beentheredidthat.helper.SharedPrefUtils;
import net.garritec.beentheredidthat.model.Tag;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import placesapi.PlacesServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    static final String USER = "home-test-user";

    private PlacesServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        SharedPrefUtils.putString(RuntimeEnvironment.getApplication(), "user_id", USER);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void answer(String placeId, int tag) throws Exception {
        PlacesAPI api = GeneralHelper.buildServiceAPI(RuntimeEnvironment.getApplication().getString(R.string.global_api_base_url)).create(PlacesAPI.class);
        api.tagPlace(GeneralHelper.getAuth(USER), placeId, USER, tag).execute();
    }

    static HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.progressBarContainer).getVisibility() == View.GONE);
        return home;
    }

    static View card(HomeActivity home, int position) {
        RecyclerView cards = home.findViewById(R.id.homeReyclerView);
        waitFor(() -> cards.findViewHolderForAdapterPosition(position) != null);
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsOneCardPerSetAndTheTotalsOfTheStoredAnswers() throws Exception {
        answer("eiffel_tower", Tag.VISITED);
        answer("colosseum", Tag.BUCKET_LIST);
        answer("paris", Tag.UNVISITED);
        HomeActivity home = startHome();

        View free = card(home, 0);
        assertEquals("World Highlights", text(free, R.id.titleView));
        assertEquals("  \u2713 1  ", text(free, R.id.stats1View));
        assertEquals("  \u2708 1  ", text(free, R.id.stats2View));
        assertEquals("  \u2212 0  ", text(free, R.id.stats3View));
        assertEquals("  ? 2  ", text(free, R.id.stats4View));
        assertEquals(View.VISIBLE, free.findViewById(R.id.button1View).getVisibility());

        View locked = card(home, 1);
        assertEquals("  \u2713 -  ", text(locked, R.id.stats1View));
        assertEquals("\ud83d\udd12", text(locked, R.id.comingSoonText));
        assertEquals(View.VISIBLE, locked.findViewById(R.id.button2View).getVisibility());

        View preview = card(home, 2);
        assertEquals(home.getString(R.string.home_coming_soon), text(preview, R.id.comingSoonText));
        assertFalse(preview.findViewById(R.id.button1View).isEnabled());

        assertEquals("  \u2713 1 visited  ", text(home.getWindow().getDecorView(), R.id.profileStats1View));
        assertEquals("  \u2708 1 bucket list  ", text(home.getWindow().getDecorView(), R.id.profileStats2View));
        assertEquals("  \u2212 1 unvisited  ", text(home.getWindow().getDecorView(), R.id.profileStats3View));
        assertEquals("  ? 6 undiscovered  ", text(home.getWindow().getDecorView(), R.id.profileStats4View));
        assertEquals(View.GONE, home.findViewById(R.id.statusNotificationBlock).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void withTheServerDownHomeShowsTheLoadErrorAndTheCachedTotals() throws Exception {
        answer("statue_of_liberty", Tag.VISITED);
        startHome();
        server.stop();

        HomeActivity home = startHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.loadErrorContainer).getVisibility());
        assertEquals(home.getString(R.string.text_error_loading_data_check_connection), ShadowToast.getTextOfLatestToast());
        assertEquals("  \u2713 1 visited  ", text(home.getWindow().getDecorView(), R.id.profileStats1View));
    }
}

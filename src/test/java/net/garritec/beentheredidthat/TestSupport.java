/*
 * Before each test this starts the places server and stores the test user's id under user_id in
 * shared preferences; after each test it stops the server. waitFor pumps the main looper until a
 * condition holds. startHome uses it to wait for loading to end, card uses it to wait for a list
 * row, and answer tags a place through the app's own API client.
 */
package net.garritec.beentheredidthat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.garritec.beentheredidthat.activity.HomeActivity;
import net.garritec.beentheredidthat.api.PlacesAPI;
import net.garritec.beentheredidthat.helper.GeneralHelper;
import net.garritec.beentheredidthat.helper.SharedPrefUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import placesapi.PlacesServer;

/** Runs the places API stand-in for a registered user, and waits for the app's callbacks on the main looper. */
public abstract class TestSupport {
    static final String USER = "test-user";

    protected PlacesServer server;

    @Before
    public void startServerForUser() throws Exception {
        server = startServer();
        SharedPrefUtils.putString(RuntimeEnvironment.getApplication(), "user_id", USER);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static PlacesServer startServer() throws Exception {
        // Paths.get resolves against the working directory, so tests must run from the project
        // root, and binding the fixed PORT fails while another server still holds it.
        PlacesServer server = new PlacesServer(Paths.get("stubs/server/placesapi"), PlacesServer.PORT);
        server.start();
        return server;
    }

    /**
     * Each turn runs the main-looper tasks due within 10 ms of fake time, then sleeps 10 ms of
     * real time so background threads can deliver. It fails after about 10 s of wall-clock time,
     * and because the condition is checked before the timeout, a condition that turns true on the
     * last turn still passes.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void answer(String placeId, int tag) throws Exception {
        // execute() makes the Retrofit call synchronously, so the tag reaches the server before
        // this returns; the response itself is not checked.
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
        // A row has a view holder only once the list's data has arrived and layout has run, so its
        // holder is awaited before itemView is read.
        waitFor(() -> cards.findViewHolderForAdapterPosition(position) != null);
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The view's width in dp, once the main looper has laid it out. */
    static float widthDp(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        return view.getWidth() / view.getResources().getDisplayMetrics().density;
    }

    static int lines(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getLineCount();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}

/*
 * Robolectric tests of the cards screen against the server that TestSupport holds. The first test
 * plays world_highlights from the home screen to its end, checking that each answer is stored and
 * counted and that the filter toggle is saved. The second test checks that a set unlocked by ads
 * shows the banner and that a stopped server leads to the error view. play and answer wait on view
 * state because API replies arrive asynchronously.
 */
package net.garritec.beentheredidthat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

import net.garritec.beentheredidthat.activity.CardsActivity;
import net.garritec.beentheredidthat.activity.HomeActivity;
import net.garritec.beentheredidthat.helper.GeneralHelper;
import net.garritec.beentheredidthat.helper.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class CardsActivityTest extends TestSupport {

    private static CardsActivity play(Intent intent) {
        CardsActivity cards = Robolectric.buildActivity(CardsActivity.class, intent).setup().get();
        // Every response path hides the progress bar, so GONE marks that the first request has
        // finished, whatever its result.
        waitFor(() -> cards.findViewById(R.id.progressBarContainer).getVisibility() == View.GONE);
        return cards;
    }

    private static void answer(CardsActivity cards, int buttonId) {
        // The name before the click lets the wait notice when the next card replaces it.
        String shown = text(cards.findViewById(R.id.cardContainer), R.id.cardName);
        cards.findViewById(buttonId).performClick();
        // Either a new name or the end text ends the wait. After the last answer of a set no new
        // card comes, only the end text.
        waitFor(() -> !shown.equals(text(cards.findViewById(R.id.cardContainer), R.id.cardName))
                || cards.findViewById(R.id.noMorePlacesText).getVisibility() == View.VISIBLE);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void answersOfASetAreStoredUntilNoPlaceIsLeftAndTheFilterIsKept() {
        HomeActivity home = startHome();
        card(home, 0).findViewById(R.id.button1View).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("world_highlights", intent.getStringExtra("set_id"));
        CardsActivity cards = play(intent);
        assertEquals(View.VISIBLE, cards.findViewById(R.id.cardContainer).getVisibility());
        // world_highlights carries no ad, so the ad view stays GONE.
        assertEquals(View.GONE, cards.findViewById(R.id.adView).getVisibility());
        for (int button : new int[] {R.id.buttonVisited, R.id.buttonBucketList, R.id.buttonUnvisited, R.id.buttonSkip}) {
            // Each button label must fit on one line at this screen size.
            assertEquals(1, lines(cards.getWindow().getDecorView(), button));
        }

        answer(cards, R.id.buttonVisited);
        answer(cards, R.id.buttonBucketList);
        answer(cards, R.id.buttonUnvisited);
        answer(cards, R.id.buttonSkip);
        // With the filter on, four answers use up this four-place set.
        assertEquals(View.VISIBLE, cards.findViewById(R.id.noMorePlacesText).getVisibility());
        assertEquals(new HashSet<>(Arrays.asList("statue_of_liberty", "eiffel_tower", "colosseum", "mount_fuji")), server.answers.get(USER).keySet());
        // The four buttons yield four distinct stored tag values, 0 to 3.
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3)), new HashSet<>(server.answers.get(USER).values()));

        View counts = card(startHome(), 0);
        // The set's home card now counts one answer of each kind.
        assertEquals("  \u2713 1  ", text(counts, R.id.stats1View));
        assertEquals("  \u2708 1  ", text(counts, R.id.stats2View));
        assertEquals("  \u2212 1  ", text(counts, R.id.stats3View));
        assertEquals("  ? 1  ", text(counts, R.id.stats4View));

        // Showing all places again brings back the answered ones
        Menu menu = new RoboMenu(cards);
        // The filter was on during the round, so selecting the item once turns it off.
        cards.onCreateOptionsMenu(menu);
        cards.onOptionsItemSelected(menu.findItem(R.id.menu_only_unvisited));
        // With all places shown, offset starts again at 0 and the answered places come back as
        // cards.
        waitFor(() -> cards.findViewById(R.id.cardContainer).getVisibility() == View.VISIBLE);
        assertFalse(menu.findItem(R.id.menu_only_unvisited).isChecked());
        // The default of true makes this assertion fail if the key was never written.
        assertFalse(SharedPrefUtils.getBoolean(cards, "show_only_unvisited_places", true));
    }

    @Test
    public void aSetUnlockedByAdsShowsTheBannerAndALoadFailureTheErrorView() {
        // The set is marked as unlocked by ads before the screen starts, and the banner is then
        // expected.
        GeneralHelper.unlockSet(RuntimeEnvironment.getApplication(), "european_cities", "ADS");
        // With the server stopped the first request fails, so the error view must show.
        server.stop();
        CardsActivity cards = play(new Intent(RuntimeEnvironment.getApplication(), CardsActivity.class).putExtra("set_id", "european_cities"));
        assertEquals(View.VISIBLE, cards.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, cards.findViewById(R.id.loadErrorContainer).getVisibility());
    }
}

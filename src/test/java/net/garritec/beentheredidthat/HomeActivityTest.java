/*
 * Robolectric tests of the home screen against the server that TestSupport holds, with Google
 * sign-in and billing driven from the test. They cover set cards and profile totals, a stopped or
 * failing server, the contact and store links, unlocking a locked set by early access, ads or Pro,
 * sign-in and sign-out, and the rating dialog. Answers are stored before the home screen starts,
 * and waitFor covers results that arrive asynchronously.
 */
package net.garritec.beentheredidthat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.sun.net.httpserver.HttpServer;

import net.garritec.beentheredidthat.activity.HomeActivity;
import net.garritec.beentheredidthat.helper.Constants;
import net.garritec.beentheredidthat.helper.SharedPrefUtils;
import net.garritec.beentheredidthat.model.Tag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import placesapi.PlacesServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends TestSupport {

    @After
    public void signOutAndDisownPro() {
        // Sign-in and Pro ownership outlast a single activity, so they are reset after each test
        // to keep one test's state out of the next.
        GoogleSignIn.getClient(null, null).signOut();
        BillingProcessor.setOwned(Constants.PRO_SKU, false);
    }

    @Test
    public void homeShowsOneCardPerSetAndTheTotalsOfTheStoredAnswers() throws Exception {
        answer("eiffel_tower", Tag.VISITED);
        answer("colosseum", Tag.BUCKET_LIST);
        answer("paris", Tag.UNVISITED);
        HomeActivity home = startHome();

        // Card 0 holds world_highlights, which has four places. eiffel_tower and colosseum are
        // answered and paris is in another set, so one place is visited, one is on the bucket
        // list, none is unvisited and two are undiscovered.
        View free = card(home, 0);
        assertEquals("World Highlights", text(free, R.id.titleView));
        assertEquals("  \u2713 1  ", text(free, R.id.stats1View));
        assertEquals("  \u2708 1  ", text(free, R.id.stats2View));
        assertEquals("  \u2212 0  ", text(free, R.id.stats3View));
        assertEquals("  ? 2  ", text(free, R.id.stats4View));
        assertEquals(View.VISIBLE, free.findViewById(R.id.button1View).getVisibility());

        View locked = card(home, 1);
        // A locked set shows a dash in place of its counts and offers the unlock button.
        assertEquals("  \u2713 -  ", text(locked, R.id.stats1View));
        assertEquals("\ud83d\udd12", text(locked, R.id.comingSoonText));
        assertEquals(View.VISIBLE, locked.findViewById(R.id.button2View).getVisibility());

        View preview = card(home, 2);
        assertEquals(home.getString(R.string.home_coming_soon), text(preview, R.id.comingSoonText));
        // A preview set cannot be started.
        assertFalse(preview.findViewById(R.id.button1View).isEnabled());

        // A holder that showed the locked set and is scrolled on to the preview
        RecyclerView cards = home.findViewById(R.id.homeReyclerView);
        // Binding holder 1 to position 2 checks that binding resets the views that the locked set
        // changed.
        cards.getAdapter().bindViewHolder(cards.findViewHolderForAdapterPosition(1), 2);
        assertEquals(home.getString(R.string.home_coming_soon), text(locked, R.id.comingSoonText));
        assertEquals(View.GONE, locked.findViewById(R.id.button2View).getVisibility());

        // Profile totals cover all sets, so paris counts as unvisited here but not on card 0.
        assertEquals("  \u2713 1 visited  ", text(home.getWindow().getDecorView(), R.id.profileStats1View));
        assertEquals("  \u2708 1 bucket list  ", text(home.getWindow().getDecorView(), R.id.profileStats2View));
        assertEquals("  \u2212 1 unvisited  ", text(home.getWindow().getDecorView(), R.id.profileStats3View));
        assertEquals("  ? 6 undiscovered  ", text(home.getWindow().getDecorView(), R.id.profileStats4View));
        // The status block stays hidden, which matches the remote-config default of "-".
        assertEquals(View.GONE, home.findViewById(R.id.statusNotificationBlock).getVisibility());
        // Home shows its banner.
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void withTheServerDownHomeShowsTheLoadErrorAndTheCachedTotals() throws Exception {
        answer("statue_of_liberty", Tag.VISITED);
        // A first start with the server running comes before the stop, and the test expects the
        // second start to show the totals from that run.
        startHome();
        server.stop();

        HomeActivity home = startHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.loadErrorContainer).getVisibility());
        // The load failure is also reported in a toast.
        assertEquals(home.getString(R.string.text_error_loading_data_check_connection), ShadowToast.getTextOfLatestToast());
        assertEquals("  \u2713 1 visited  ", text(home.getWindow().getDecorView(), R.id.profileStats1View));
    }

    @Test
    public void contactUsWritesAMailAndTheBannerOpensTheStore() {
        HomeActivity home = startHome();
        home.findViewById(R.id.buttonContactUs).performClick();
        // The button starts a chooser, whose wrapped intent carries a mail URI addressed to the
        // app's email.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.app_email), mail.getData().getSchemeSpecificPart());

        home.findViewById(R.id.placesBeenBanner).performClick();
        // The banner opens a store page through a market URI.
        assertEquals("market://details?id=net.garritec.placesbeen", shadowOf(home).getNextStartedActivity().getDataString());
    }

    private static String pref(String key) {
        // A missing key reads as the empty default, which the Pro test uses to show that nothing
        // was stored.
        return SharedPrefUtils.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    private static void waitUnlocked(HomeActivity home) {
        // Set 1 counts as unlocked once its start button becomes visible, which happens
        // asynchronously after the unlock.
        waitFor(() -> card(home, 1).findViewById(R.id.button1View).getVisibility() == View.VISIBLE);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void earlyAccessAndAdsUnlockALockedSetAtOnce() {
        HomeActivity home = startHome();
        card(home, 1).findViewById(R.id.button2View).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The ads text carries the interval of 10 that BaseActivity sets as a remote-config
        // default.
        assertEquals("Unlock now and see a banner every 10 places.", text(popup.getWindow().getDecorView(), R.id.textUnlockAds));
        assertTrue(widthDp(popup.getWindow().getDecorView()) >= 250);
        // The Pro unlock is offered in the same popup.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.containerUnlockPro).getVisibility());
        popup.findViewById(R.id.buttonUnlockEarlyAccess).performClick();
        waitUnlocked(home);
        assertEquals("EARLY_ACCESS", pref("set_european_cities"));

        // Resetting the set to the "none" method locks it again for the second route.
        SharedPrefUtils.putString(home, "set_european_cities", Constants.UNLOCK_METHOD_NONE);
        HomeActivity again = startHome();
        // Tapping a locked card's coming-soon text opens the same unlock popup as its button.
        card(again, 1).findViewById(R.id.comingSoonText).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonUnlockAds).performClick();
        waitUnlocked(again);
        assertEquals("ADS", pref("set_european_cities"));
    }

    @Test
    public void proIsRefusedUnpaidAndOnceOwnedUnlocksEverySetUntilConsumed() {
        HomeActivity home = startHome();
        card(home, 1).findViewById(R.id.button2View).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonUnlockPro).performClick();
        // Without ownership the purchase fails, and neither an unlock method nor a purchase is
        // stored.
        assertEquals(home.getString(R.string.purchase_pro_upgrade_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("", pref("set_european_cities"));
        assertFalse(SharedPrefUtils.hasPurchased(home, Constants.PRO_SKU));

        // The SKU is marked as owned before the next start, and that start is expected to record
        // the purchase.
        BillingProcessor.setOwned(Constants.PRO_SKU, true);
        HomeActivity owner = startHome();
        assertTrue(SharedPrefUtils.hasPurchased(owner, Constants.PRO_SKU));
        card(owner, 1).findViewById(R.id.button2View).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonUnlockPro).performClick();
        assertEquals(owner.getString(R.string.purchase_pro_upgrade_successful), ShadowToast.getTextOfLatestToast());
        waitUnlocked(owner);
        assertEquals("PRO", pref("set_european_cities"));
        // Pro unlocks every locked set, not only the one that was tapped.
        assertEquals("PRO", pref("set_natural_wonders"));

        int toasts = ShadowToast.shownToastCount();
        // Five taps on the profile image show no toast, and the sixth disables Pro and drops the
        // purchase.
        for (int tap = 0; tap < 5; tap++) {
            owner.findViewById(R.id.profileImageView).performClick();
        }
        assertEquals(toasts, ShadowToast.shownToastCount());
        owner.findViewById(R.id.profileImageView).performClick();
        assertEquals("Disabled Pro", ShadowToast.getTextOfLatestToast());
        // A new BillingProcessor confirms that the SKU no longer counts as purchased.
        assertFalse(new BillingProcessor(owner, null, owner).isPurchased(Constants.PRO_SKU));
    }

    private static void signIn(HomeActivity home, Intent result) {
        home.findViewById(R.id.signInButton).performClick();
        // The sign-in screen is started for a result, and that result is handed straight back to
        // Home.
        Intent signIn = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(signIn, Activity.RESULT_OK, result);
    }

    @Test
    public void signInAssignsTheAccountAndSignOutResetsTheProfile() {
        HomeActivity home = startHome();
        // The account g-1 is not yet known to the server, so it is assigned to the current user.
        signIn(home, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, new GoogleSignInAccount("g-1", "ann@example.com", "Ann", "Lee", "Ann Lee", null)));
        assertEquals("Ann Lee", text(home.getWindow().getDecorView(), R.id.profileTitle));
        assertFalse(home.findViewById(R.id.signInButton).isEnabled());
        assertTrue(home.findViewById(R.id.signOutButton).isEnabled());
        // The assignment reaches the server asynchronously.
        waitFor(() -> server.googleUsers.containsKey("g-1"));
        assertEquals(USER, server.googleUsers.get("g-1"));

        home.findViewById(R.id.signOutButton).performClick();
        waitFor(() -> home.findViewById(R.id.signInButton).isEnabled());
        // After sign-out the profile title falls back to the user id.
        assertEquals(USER, text(home.getWindow().getDecorView(), R.id.profileTitle));
        assertEquals(home.getString(R.string.text_signed_out), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInWithTheAccountOfAnotherUserRestoresThatUser() {
        // Linking g-2 to another user beforehand makes sign-in restore that user instead of
        // assigning the account.
        server.googleUsers.put("g-2", "restored-user");
        HomeActivity home = startHome();
        signIn(home, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, new GoogleSignInAccount("g-2", null, null, null, "Bob", null)));
        waitFor(() -> pref("user_id").equals("restored-user"));
        assertEquals(home.getString(R.string.text_restored_account), ShadowToast.getTextOfLatestToast());
        // A new Home is started after the restore.
        assertEquals(HomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptySignInResultFails() {
        HomeActivity home = startHome();
        // Null result data counts as a failed sign-in and leaves the sign-in button enabled.
        signIn(home, null);
        assertEquals(home.getString(R.string.text_signin_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(home.findViewById(R.id.signInButton).isEnabled());
    }

    @Test
    public void anErrorStatusFromTheServerOnSignInIsShownAsAFailure() throws Exception {
        HomeActivity home = startHome();
        server.stop();
        // Takes over the API port with a server that answers every path with status 500 and no
        // body.
        HttpServer failingServer = HttpServer.create(new InetSocketAddress(PlacesServer.PORT), 0);
        failingServer.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failingServer.start();
        try {
            signIn(home, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, new GoogleSignInAccount("g-3", null, null, null, "Cy", null)));
            waitFor(() -> home.getString(R.string.text_error_loading_data_check_connection).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            failingServer.stop(0);
        }
        // The failed sign-in leaves the stored user id unchanged.
        assertEquals(USER, pref("user_id"));
    }

    @Test
    public void theRatingDialogsFormPostsTheFeedback() {
        // The dialog shows on the fifth start
        for (int start = 1; start < 5; start++) {
            // Four plain starts come first, so startHome below makes the fifth start.
            Robolectric.buildActivity(HomeActivity.class).setup();
        }
        startHome();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        ((RatingBar) rating.findViewById(R.id.dialog_rating_rating_bar)).setRating(2);
        ((EditText) rating.findViewById(R.id.dialog_rating_feedback)).setText("More islands, please");
        // Submitting sends the form to the server, where the feedback text and the user id arrive
        // as fields.
        rating.findViewById(R.id.dialog_rating_button_feedback_submit).performClick();
        // The post is asynchronous, so the test waits for the first feedback entry.
        waitFor(() -> !server.feedback.isEmpty());
        assertEquals("More islands, please", server.feedback.get(0).get("feedback"));
        assertEquals(USER, server.feedback.get(0).get("user_id"));
    }
}

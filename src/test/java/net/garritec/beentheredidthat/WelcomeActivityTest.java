/*
 * Checks the welcome screen in three tests. One walks the slide pager with next, back and finish
 * until HomeActivity starts. One registers a new user against a running places server, after which
 * a second launch goes straight home. One runs without starting a server and expects a create-user
 * error toast and no stored id.
 */
package net.garritec.beentheredidthat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import net.garritec.beentheredidthat.activity.HomeActivity;
import net.garritec.beentheredidthat.activity.WelcomeActivity;
import net.garritec.beentheredidthat.helper.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import placesapi.PlacesServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Gives the index of the last dot whose text colour equals colorPrimary, or -1 if none
     * matches; the tests compare it with the pager position.
     */
    private static int highlightedDot(WelcomeActivity activity) {
        LinearLayout dots = activity.findViewById(R.id.linearLayoutDots);
        int highlighted = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (((TextView) dots.getChildAt(i)).getCurrentTextColor() == activity.getColor(R.color.colorPrimary)) {
                highlighted = i;
            }
        }
        return highlighted;
    }

    @Test
    public void launcherStartWalksTheSlidesToFinish() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        WelcomeActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.viewPagerSlider);
        Button next = activity.findViewById(R.id.buttonNext);
        Button back = activity.findViewById(R.id.buttonPrevious);
        Button finish = activity.findViewById(R.id.buttonFinish);

        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.linearLayoutDots)).getChildCount());
        assertEquals(0, highlightedDot(activity));
        // On the first slide the back button is invisible, and after the return to slide 0 below
        // it must be disabled as well.
        assertEquals(View.INVISIBLE, back.getVisibility());

        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, highlightedDot(activity));
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(back.isEnabled());

        next.performClick();
        next.performClick();
        next.performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, highlightedDot(activity));
        // On the last of the four slides, next is gone and finish is enabled in its place.
        assertEquals(View.GONE, next.getVisibility());
        assertTrue(finish.isEnabled());

        finish.performClick();
        // getNextStartedActivity removes and returns the recorded start intent, so finish must
        // both start HomeActivity and finish this screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstStartRegistersTheUserAndLaterStartsGoHome() throws Exception {
        PlacesServer server = TestSupport.startServer();
        try {
            // This first launch has no stored user_id, so registration runs in the background, and
            // waitFor pumps the looper until the id is saved.
            WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            TestSupport.waitFor(() -> !SharedPrefUtils.getString(first, "user_id", "").isEmpty());
            // The server's create endpoint answers UUID.randomUUID().toString(), which is 36
            // characters of lower-case hex digits and hyphens.
            assertTrue(SharedPrefUtils.getString(first, "user_id", "").matches("[0-9a-f-]{36}"));
            // Registering starts no activity; only the second launch, which finds the saved id,
            // goes to HomeActivity.
            assertNull(shadowOf(first).getNextStartedActivity());

            WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            assertEquals(HomeActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Stopped in finally so that a failed assertion does not leave the fixed port bound
            // for later tests.
            server.stop();
        }
    }

    @Test
    public void registrationFailureIsShown() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // With no server started, the create request fails and a toast appears, which waitFor
        // pumps the looper for.
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.text_error_creating_user), ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPrefUtils.getString(activity, "user_id", ""));
    }
}

/*
 * Launches SAActivity under Robolectric to check its page menu and its rate-the-app prompt. Each
 * launch builds a new activity, while the "rate_app" preferences persist through the test, so
 * launches add up. Tests write launch_count or date_first_launch directly to reach the prompt
 * sooner. The latest dialog is taken as the prompt; its buttons are pressed, and the started
 * intents, toasts and stored flags are checked.
 */
package net.garvilia.app.secretagentpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SAActivityTest {

    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Puts a sticky battery-changed broadcast in place before any launch, so a receiver
        // registered for it during start-up gets an intent back.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        // Mode 0 is MODE_PRIVATE; these are the preferences whose values the tests below edit to
        // steer the prompt.
        prefs = app.getSharedPreferences("rate_app", 0);
    }

    SAActivity launch() {
        // Clears the dialog record first, so rateDialog returns null unless this launch showed a
        // dialog.
        ShadowDialog.reset();
        return Robolectric.buildActivity(SAActivity.class).setup().get();
    }

    @Test
    public void menuOpensEveryPageAndBackReturnsToIt() {
        SAActivity a = launch();
        ListView menu = (ListView) a.findViewById(R.id.sa_menu);
        assertEquals(14, menu.getAdapter().getCount());
        // Every page before PAGE_CAMERA opens in place. The menu hides and the page, or the
        // activity's spectrum view for PAGE_SPECTRUM, is attached. Back then shows the menu again
        // with the container emptied.
        for (int i = 0; i < SAActivity.PAGE_CAMERA; i++) {
            menu.performItemClick(null, i, i);
            assertEquals(View.GONE, menu.getVisibility());
            if (i == SAActivity.PAGE_SPECTRUM)
                assertTrue(a.spectrumView.isAttachedToWindow());
            else
                assertTrue(a.page.getView().isAttachedToWindow());
            a.onBackPressed();
            assertEquals(View.VISIBLE, menu.getVisibility());
            assertNull(a.getFragmentManager().findFragmentById(R.id.sa_container));
        }
        // The camera entry starts SAIRCam2 as an activity of its own instead.
        menu.performItemClick(null, SAActivity.PAGE_CAMERA, SAActivity.PAGE_CAMERA);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(SAIRCam2.class.getName(), started.getComponent().getClassName());
    }

    AlertDialog rateDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void press(int button) {
        rateDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ratePromptAtTwentiethLaunchThenNeverAfterAButton() {
        // Launches 1 to 19 show nothing; the 20th shows the prompt.
        for (int i = 1; i < 20; i++) {
            launch();
            assertNull("launch " + i, rateDialog());
        }
        SAActivity a = launch();
        assertTrue(rateDialog().isShowing());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=net.garvilia.app.secretagentpro", market.getDataString());
        // A count of 19 would make the next launch the 20th again, yet no prompt shows, because
        // the positive button ended the prompts.
        prefs.edit().putLong("launch_count", 19).commit();
        launch();
        assertNull(rateDialog());
    }

    @Test
    public void ratePromptAfterFiveDaysAndFeedbackSendsMail() {
        launch();
        assertNull(rateDialog());
        // Five days is 5 × 86,400,000 = 432,000,000 ms. One more ms puts the first launch just
        // over five days ago, so the second launch prompts.
        prefs.edit().putLong("date_first_launch", System.currentTimeMillis() - 432000001L).commit();
        SAActivity a = launch();
        press(DialogInterface.BUTTON_NEUTRAL);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:"));
        assertTrue(prefs.getBoolean("dontshowagain", false));
    }

    @Test
    public void rateWithoutAnAppStoreTellsSoInsteadOfCrashing() {
        prefs.edit().putLong("launch_count", 19).commit();
        launch();
        shadowOf(app).checkActivities(true); // nothing handles market: links
        // startActivity now throws for the market: link; the prompt must show a toast and close
        // instead.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
        assertFalse(rateDialog().isShowing());
    }

    @Test
    public void noThanksStartsNothingAndEndsThePrompts() {
        prefs.edit().putLong("launch_count", 19).commit();
        SAActivity a = launch();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(rateDialog().isShowing());
        // A first launch this far back would prompt on age alone, so the missing dialog shows that
        // No thanks ended the prompts; launch_count then reads 0.
        prefs.edit().putLong("date_first_launch", 1L).commit();
        launch();
        assertNull(rateDialog());
        assertEquals(0L, prefs.getLong("launch_count", 0));
    }
}

/*
 * Robolectric tests that the main screen's background image, its three buttons, its menu and the
 * developer link each lead where they should. The shared started helper pops the next started
 * intent and checks its class. Calls must therefore follow the order in which screens were
 * started. If nothing was started, the helper fails on the null intent.
 */
package com.zenlemex.android.carloancalculatorjxlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity home;
    private ShadowActivity shadow;

    @Before
    public void startHome() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadow = shadowOf(home);
    }

    /** The class of the next started activity, checked against the one expected. */
    static Intent started(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void mainButtonCarriesOneOfTheSixBackgrounds() {
        // getCreatedFromResId gives the drawable resource the background was loaded from. Any of
        // the six passes, so which one is shown is not pinned down.
        int shown = shadowOf(home.findViewById(R.id.button_peach).getBackground()).getCreatedFromResId();
        assertTrue(Arrays.asList(R.drawable.button_bg_main_genesis_1, R.drawable.button_bg_main_lexus_1,
                R.drawable.button_bg_main_lexus_2, R.drawable.button_bg_main_mazda_1,
                R.drawable.button_bg_main_4runner_1, R.drawable.button_bg_main_4runner_2).contains(shown));
    }

    @Test
    public void buttonsAndMenuOpenTheirScreens() {
        // button_peach opens a new form, button1 the saved list and button2 the about screen.
        home.findViewById(R.id.button_peach).performClick();
        assertEquals(1, started(home, InputActivity.class).getIntExtra("new_entry", -1));
        home.findViewById(R.id.button1).performClick();
        started(home, SaveListActivity.class);
        home.findViewById(R.id.button2).performClick();
        started(home, AboutActivity.class);

        // The menu offers the same screens plus Help, and New again passes new_entry 1.
        shadow.clickMenuItem(R.id.action_new);
        assertEquals(1, started(home, InputActivity.class).getIntExtra("new_entry", -1));
        shadow.clickMenuItem(R.id.action_open);
        started(home, SaveListActivity.class);
        shadow.clickMenuItem(R.id.action_help);
        started(home, HelpActivity.class);
        shadow.clickMenuItem(R.id.action_about);
        started(home, AboutActivity.class);
    }

    @Test
    public void developerLinkTriesTheStoreAppThenTheWebPageThenSaysSo() {
        Application app = RuntimeEnvironment.getApplication();
        // checkActivities(true) makes starting an intent that no activity resolves throw, as on a
        // device, instead of just being recorded.
        shadowOf(app).checkActivities(true);
        View link = home.findViewById(R.id.developer_name);

        // With nothing able to resolve, no screen starts and the toast is the last fallback.
        link.performClick();
        assertNull(shadow.getNextStartedActivity());
        assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/apps/details?id=com.example.android.samplecalculator"));
        // Once the web page can resolve, the link falls back to it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        link.performClick();
        assertEquals("https", shadow.getNextStartedActivity().getData().getScheme());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.android.samplecalculator"));
        // Once both can resolve, the store-app intent wins, which shows it is tried first.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        link.performClick();
        assertEquals("market", shadow.getNextStartedActivity().getData().getScheme());
    }
}

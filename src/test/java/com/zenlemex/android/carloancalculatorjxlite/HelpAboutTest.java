/*
 * Robolectric tests that help and about open from the form's menu, the home button and the home
 * menu, show their text, and close on Up. Each screen is built from the very intent the previous
 * screen sent, so any extras it carried travel along.
 */
package com.zenlemex.android.carloancalculatorjxlite;

import static com.zenlemex.android.carloancalculatorjxlite.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {

    /** Opens the screen from the intent a menu sent, checks its text, and goes Up. */
    private static String openShowAndReturn(Intent sent, Class<? extends Activity> screen, int textId) {
        // setup runs create, start and resume, so the layout and the Up item exist before the text
        // is read.
        Activity shown = Robolectric.buildActivity(screen, sent).setup().get();
        String text = ((TextView) shown.findViewById(textId)).getText().toString();
        shadowOf(shown).clickMenuItem(android.R.id.home);
        assertTrue(shown.isFinishing());
        return text;
    }

    @Test
    public void helpOpensFromTheMenuAndExplainsTheForm() {
        InputActivity form = InputActivityTest.newForm(new Intent().putExtra("new_entry", 1));
        shadowOf(form).clickMenuItem(R.id.action_help);
        String help = openShowAndReturn(started(form, HelpActivity.class), HelpActivity.class, R.id.help_text);
        assertTrue(help.contains("Balloon payment"));
        assertTrue(help.contains("Amortization"));
    }

    @Test
    public void aboutOpensFromTheHomeButtonAndTheMenuAndNamesTheApp() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.button2).performClick();
        String about = openShowAndReturn(started(home, AboutActivity.class), AboutActivity.class, R.id.about_text);
        // The about text must begin with the app's name string.
        assertTrue(about.startsWith(home.getString(R.string.app_name)));
        shadowOf(home).clickMenuItem(R.id.action_about);
        // The menu route must show exactly the same text as the button route.
        assertEquals(about, openShowAndReturn(started(home, AboutActivity.class), AboutActivity.class, R.id.about_text));
    }
}

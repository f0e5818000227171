/*
 * Robolectric tests for the input form. They cover how each field's dialog accepts or refuses what
 * is typed, what Clear keeps, what Calculate refuses or sends, and where each menu item goes. The
 * static helpers newForm, text, enter and calculate are shared with the other test classes. Those
 * classes drive the form only through taps, dialogs and spinner positions.
 */
package com.zenlemex.android.carloancalculatorjxlite;

import static com.zenlemex.android.carloancalculatorjxlite.MainActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {

    /**
     * A fresh new-loan form for each test, so no field values carry over.
     */
    private InputActivity form;

    @Before
    public void openForm() {
        form = newForm(new Intent().putExtra("new_entry", 1));
    }

    static InputActivity newForm(Intent intent) {
        // setup runs create, start and resume, so views, dialogs and the menu can be used at once.
        return Robolectric.buildActivity(InputActivity.class, intent).setup().get();
    }

    static String text(InputActivity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** Taps a field, types into its dialog and presses OK; returns the dialog. */
    static AlertDialog enter(InputActivity form, int field, String typed) {
        form.findViewById(field).performClick();
        // Tapping a field opens an alert dialog whose view is the EditText, and taking the latest
        // dialog ties it to the field just tapped.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(typed);
        // A refused value leaves the dialog showing after OK, so tests check isShowing to tell a
        // refusal from an acceptance.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** Fills price, interest rate, term and frequency, presses Calculate; returns the intent sent. */
    static Intent calculate(InputActivity form, String price, String rate, int termPosition, int frequencyPosition) {
        // Spinners take positions, not values: term position 9 is sent as 10, and frequency
        // positions 0, 1 and 2 as 12, 26 and 52.
        enter(form, R.id.tv_price_input, price);
        enter(form, R.id.tv_interest_input, rate);
        ((Spinner) form.findViewById(R.id.tv_term_input)).setSelection(termPosition);
        ((Spinner) form.findViewById(R.id.tv_frequency_input)).setSelection(frequencyPosition);
        form.calculateOne(null);
        // The form starts the results screen for a result, so the intent comes from the for-result
        // queue; that is how Save's RESULT_OK reaches the form.
        return shadowOf(form).getNextStartedActivityForResult().intent;
    }

    @Test
    public void namesAreTakenUpTo25Characters() {
        // 26 letters is one past the 25-character limit: a toast explains, the dialog stays open
        // and the field stays empty.
        AlertDialog dialog = enter(form, R.id.tv_make_input, "abcdefghijklmnopqrstuvwxyz");
        assertEquals("The name is too long.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("", text(form, R.id.tv_make_input));

        // Exactly 25 characters are accepted and the dialog closes.
        dialog = enter(form, R.id.tv_model_input, "abcdefghijklmnopqrstuvwxy");
        assertFalse(dialog.isShowing());
        assertEquals("abcdefghijklmnopqrstuvwxy", text(form, R.id.tv_model_input));
    }

    @Test
    public void ratesAreCappedAt30AndShownWithTheirDecimals() {
        // The tax rate is shown with two decimals and the interest rate with four, and 30 itself
        // is accepted.
        enter(form, R.id.tv_tax_input, "5.5");
        assertEquals("5.50", text(form, R.id.tv_tax_input));
        enter(form, R.id.tv_interest_input, "30");
        assertEquals("30.0000", text(form, R.id.tv_interest_input));

        // Anything above 30 is refused for either rate, and the earlier values stay in place.
        assertTrue(enter(form, R.id.tv_interest_input, "30.01").isShowing());
        assertEquals("The rate is too high.", ShadowToast.getTextOfLatestToast());
        assertTrue(enter(form, R.id.tv_tax_input, "31").isShowing());
        assertEquals("30.0000", text(form, R.id.tv_interest_input));
        assertEquals("5.50", text(form, R.id.tv_tax_input));

        // A lone point cannot be parsed, so it is refused with the invalid-number toast and the
        // field is unchanged.
        assertTrue(enter(form, R.id.tv_tax_input, ".").isShowing());
        assertEquals("Enter a valid number.", ShadowToast.getTextOfLatestToast());
        assertTrue(enter(form, R.id.tv_interest_input, ".").isShowing());
        assertEquals("30.0000", text(form, R.id.tv_interest_input));
    }

    @Test
    public void amountsUpToABillionAreShownAsCurrencyAndReopenAsBareNumbers() {
        // A billion is the upper bound and is accepted, but one cent more is refused.
        enter(form, R.id.tv_price_input, "1000000000");
        assertEquals("$1,000,000,000.00", text(form, R.id.tv_price_input));
        assertTrue(enter(form, R.id.tv_freight_input, "1000000000.01").isShowing());
        assertEquals("The amount is too much. Enter a billion or less.", ShadowToast.getTextOfLatestToast());
        assertTrue(enter(form, R.id.tv_freight_input, ".").isShowing());
        assertEquals("Enter a valid number.", ShadowToast.getTextOfLatestToast());

        enter(form, R.id.tv_option_input, "1234.5");
        assertEquals("$1,234.50", text(form, R.id.tv_option_input));
        // Reopening a filled field shows the amount as a bare number with two decimals, not the
        // currency text, so it can be edited.
        form.findViewById(R.id.tv_option_input).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1234.50", ((EditText) shadowOf(dialog).getView()).getText().toString());
        dialog.cancel();

        // Empty input is accepted and clears the field rather than being refused.
        enter(form, R.id.tv_option_input, "");
        assertEquals("", text(form, R.id.tv_option_input));
    }

    @Test
    public void clearEmptiesAmountsAndTaxButKeepsNamesAndInterest() {
        enter(form, R.id.tv_make_input, "Mazda");
        enter(form, R.id.tv_interest_input, "6");
        enter(form, R.id.tv_tax_input, "8");
        enter(form, R.id.tv_downpay_input, "500");
        Spinner term = (Spinner) form.findViewById(R.id.tv_term_input);
        Spinner frequency = (Spinner) form.findViewById(R.id.tv_frequency_input);
        term.setSelection(6);
        frequency.setSelection(2);

        // Clear keeps the make and the interest rate, empties the amounts and the tax, and puts
        // both spinners back at position 0.
        form.clearFields(null);

        assertEquals("Mazda", text(form, R.id.tv_make_input));
        assertEquals("6.0000", text(form, R.id.tv_interest_input));
        assertEquals("", text(form, R.id.tv_tax_input));
        assertEquals("", text(form, R.id.tv_downpay_input));
        assertEquals(0, term.getSelectedItemPosition());
        assertEquals(0, frequency.getSelectedItemPosition());
    }

    @Test
    public void calculateRefusesNoPriceAndADiscountAtThePrice() {
        // With no price at all, the price check fires first.
        form.calculateOne(null);
        assertEquals("The price of vehicle must be greater than zero.", ShadowToast.getTextOfLatestToast());
        enter(form, R.id.tv_price_input, "20000");
        // A discount equal to the price is refused, so the discount must be strictly less.
        enter(form, R.id.tv_discount_input, "20000");
        form.calculateOne(null);
        assertEquals("Discount must be less than the price of vehicle.", ShadowToast.getTextOfLatestToast());
        // Neither refusal started a screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void calculateSendsTheFormWithTheChosenTermAndFrequency() {
        enter(form, R.id.tv_make_input, "Mazda");
        enter(form, R.id.tv_tax_input, "5");
        enter(form, R.id.tv_balloon_input, "1000");
        Intent sent = calculate(form, "20000", "6", 9, 1);

        // Calculate also leaves an alert dialog showing on the form.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(OutputActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("Mazda", sent.getStringExtra("key1"));
        // The model was left empty, and a default name starting with "Model " is sent instead.
        assertTrue(sent.getStringExtra("key2").startsWith("Model "));
        assertEquals(20000.0, sent.getDoubleExtra("key3", -1), 0);
        // Amounts never entered are sent as 0.0 rather than left out.
        assertEquals(0.0, sent.getDoubleExtra("key4", -1), 0);
        assertEquals(5.0, sent.getDoubleExtra("key9", -1), 0);
        assertEquals(6.0, sent.getDoubleExtra("key13", -1), 0);
        assertEquals(10, sent.getIntExtra("key14", -1));
        assertEquals(26, sent.getIntExtra("key15", -1));
        assertEquals(1000.0, sent.getDoubleExtra("key16", -1), 0);
        // A new loan passes new_entry 1 on and carries no mRowId, so Save on the results screen
        // inserts a row.
        assertEquals(1, sent.getIntExtra("new_entry", -1));
        assertFalse(sent.hasExtra("mRowId"));
    }

    @Test
    public void menuReturnsOrOpensTheOtherScreens() {
        shadowOf(form).clickMenuItem(R.id.action_open);
        started(form, SaveListActivity.class);
        shadowOf(form).clickMenuItem(R.id.action_help);
        started(form, HelpActivity.class);
        shadowOf(form).clickMenuItem(R.id.action_about);
        started(form, AboutActivity.class);
        shadowOf(form).clickMenuItem(R.id.action_home);
        // Home goes back to the main screen with FLAG_ACTIVITY_CLEAR_TOP and leaves the form open.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(form, MainActivity.class).getFlags());
        assertFalse(form.isFinishing());

        // New starts a fresh form with new_entry 1 and finishes this one.
        shadowOf(form).clickMenuItem(R.id.action_new);
        assertEquals(1, started(form, InputActivity.class).getIntExtra("new_entry", -1));
        assertTrue(form.isFinishing());

        // A second form is needed because the first is already finishing.
        InputActivity other = newForm(new Intent().putExtra("new_entry", 1));
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertTrue(other.isFinishing());
    }
}

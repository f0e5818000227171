/*
 * Tests the saved-loans screen and the loan table behind it under Robolectric. Each test opens a
 * DbAdapterActivity on the test application, saves rows through it, and only then builds a
 * SaveListActivity, so the screen reads rows that already exist. Rows are read back through the
 * ListView's shadow, and a chosen loan is followed into InputActivity with the newForm and text
 * helpers shared with InputActivityTest. The upgrade test writes an old-schema database by hand
 * and then reopens the adapter on it.
 */
package com.zenlemex.android.carloancalculatorjxlite;

import static com.zenlemex.android.carloancalculatorjxlite.InputActivityTest.newForm;
import static com.zenlemex.android.carloancalculatorjxlite.InputActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SaveListActivityTest {

    /**
     * Replaced by upgradeFrom, which closes it and opens a new adapter, so tests must read this
     * field again after calling that helper.
     */
    private DbAdapterActivity db;

    @Before
    public void openDatabase() {
        db = new DbAdapterActivity(RuntimeEnvironment.getApplication()).open();
    }

    /**
     * Every money field is fixed, and only make, model, term and frequency vary. The tax rate 5.5
     * and the interest rate 6.25 go in as doubles, and the form is expected to show them back as
     * "5.5" and "6.25". Returns the id that createLoan gives the new row.
     */
    private long save(String make, String model, int term, int frequency) {
        return db.createLoan(make, model, "20000.0", "1000.0", "0.0", "0.0", "0.0", "500.0", 5.5, "0.0", "0.0",
                "0.0", 6.25, term, frequency, "0.0");
    }

    private static ListView list(SaveListActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.list_saved);
        // Without a real layout pass getChildAt would return null, so the shadow builds the row
        // views from the adapter first.
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * Joins a row's two text lines with a space, so a row holding Honda and Accord reads "Honda
     * Accord".
     */
    private static String shown(ListView list, int position) {
        View row = list.getChildAt(position);
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + " "
                + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    @Test
    public void savedLoansAreListedByMakeThenModel() {
        SaveListActivity screen = Robolectric.buildActivity(SaveListActivity.class).setup().get();
        // Checked before any save, while the table is still empty.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_saved).getVisibility());

        save("Toyota", "Corolla", 5, 12);
        save("honda", "Civic", 5, 12);
        save("Honda", "Accord", 5, 12);
        // A new screen is built because the first one loaded its list while the table was empty.
        screen = Robolectric.buildActivity(SaveListActivity.class).setup().get();
        ListView list = list(screen);
        assertEquals(3, list.getCount());
        // Both "Honda" rows come before "Toyota" even though "honda" is lowercase, so the make is
        // compared without case, and the model decides the tie: Accord comes before Civic.
        assertEquals("Honda Accord", shown(list, 0));
        assertEquals("honda Civic", shown(list, 1));
        assertEquals("Toyota Corolla", shown(list, 2));
        assertEquals(View.GONE, screen.findViewById(R.id.empty_saved).getVisibility());
    }

    @Test
    public void openingALoanFillsTheForm() {
        long id = save("Mazda", "3", 7, 26);
        SaveListActivity screen = Robolectric.buildActivity(SaveListActivity.class).setup().get();
        ListView list = list(screen);
        // Passes the adapter's id for position 0, which is the id that is expected back in the
        // mRowId extra.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(InputActivity.class.getName(), open.getComponent().getClassName());
        // A new_entry of 0 marks the opened form as an edit of an existing row, not a new loan.
        assertEquals(0, open.getIntExtra("new_entry", -1));
        assertEquals(id, open.getLongExtra("mRowId", -1));

        InputActivity form = newForm(open);
        assertEquals("Mazda", text(form, R.id.tv_make_input));
        // The stored "20000.0" is expected to be shown as "$20,000.00".
        assertEquals("$20,000.00", text(form, R.id.tv_price_input));
        assertEquals("$1,000.00", text(form, R.id.tv_option_input));
        assertEquals("$500.00", text(form, R.id.tv_discount_input));
        assertEquals("5.5", text(form, R.id.tv_tax_input));
        assertEquals("6.25", text(form, R.id.tv_interest_input));
        // A term of 7 is expected at spinner position 6, and a frequency of 26 at position 1.
        assertEquals(6, ((Spinner) form.findViewById(R.id.tv_term_input)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) form.findViewById(R.id.tv_frequency_input)).getSelectedItemPosition());
    }

    @Test
    public void aLongPressDeletesALoan() {
        save("Honda", "Accord", 5, 12);
        long kept = save("Toyota", "Corolla", 5, 12);
        SaveListActivity screen = Robolectric.buildActivity(SaveListActivity.class).setup().get();
        ListView list = list(screen);
        // After sorting, row 0 is Honda Accord, which is the row that gets deleted.
        list.getChildAt(0).performLongClick();
        // The menu dialog appears only after the main looper runs the posted work.
        ShadowLooper.idleMainLooper();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete", shadowOf(menu).getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);

        // Calling list(screen) again repopulates the same ListView, which the next line still
        // reads through the list variable.
        assertEquals(1, list(screen).getCount());
        assertEquals("Toyota Corolla", shown(list, 0));
        Cursor left = db.fetchAllLoans();
        assertEquals(1, left.getCount());
        left.moveToFirst();
        // Column 0 is compared with the id that save returned for the Toyota row.
        assertEquals(kept, left.getLong(0));
    }

    @Test
    public void upReturns() {
        SaveListActivity screen = Robolectric.buildActivity(SaveListActivity.class).setup().get();
        // android.R.id.home is the Up button in the action bar.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void createFetchUpdateAndDeleteFollowTheRowId() {
        long id = save("Mazda", "3", 5, 12);
        assertTrue(id > 0);
        Cursor loan = db.fetchLoan(id);
        assertEquals("Mazda", loan.getString(loan.getColumnIndexOrThrow("make")));
        assertEquals("6.25", loan.getString(loan.getColumnIndexOrThrow("interest_rate")));
        // An id with no row gives an empty cursor, not a null.
        assertEquals(0, db.fetchLoan(id + 1).getCount());

        assertTrue(db.updateLoan(id, "Mazda", "CX-5", "30000.0", "0.0", "0.0", "0.0", "0.0", "0.0", 0, "0.0", "0.0",
                "0.0", 4, 3, 52, "0.0"));
        // updateLoan reports false when no row has the id.
        assertFalse(db.updateLoan(id + 1, "x", "y", "1", "0", "0", "0", "0", "0", 0, "0", "0", "0", 0, 1, 12, "0"));
        loan = db.fetchLoan(id);
        assertEquals("CX-5", loan.getString(loan.getColumnIndexOrThrow("model")));
        assertEquals("30000.0", loan.getString(loan.getColumnIndexOrThrow("vehicle_price")));

        assertFalse(db.deleteLoan(id + 1));
        assertTrue(db.deleteLoan(id));
        // Deleting an id a second time finds no row and returns false.
        assertFalse(db.deleteLoan(id));
        assertEquals(0, db.fetchAllLoans().getCount());
    }

    /** Writes a database as version 1 or 2 of the app left it, then opens it through the adapter. */
    private Cursor upgradeFrom(int version) {
        // The adapter is closed before its database file is deleted and rewritten.
        db.close();
        Context context = RuntimeEnvironment.getApplication();
        // The test assumes the adapter's database file is named "data".
        context.deleteDatabase("data");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("data"), null);
        // Only version 2 has other_fees_notax, and neither version has a discount or trade-owing
        // column.
        old.execSQL("create table loan (_id integer primary key autoincrement, make text not null, "
                + "model text not null, vehicle_price text not null, accessories text not null, "
                + "freight text not null, other_fees text not null, "
                + (version == 2 ? "other_fees_notax text not null, " : "")
                + "trade_in text not null, tax_rate text not null, downpayment text not null, "
                + "interest_rate text not null, amortization_period text not null, "
                + "payment_frequency text not null, balloon_payment text not null)");
        old.execSQL("insert into loan (make, model, vehicle_price, accessories, freight, other_fees, "
                + (version == 2 ? "other_fees_notax, " : "")
                + "trade_in, tax_rate, downpayment, interest_rate, amortization_period, payment_frequency, "
                + "balloon_payment) values ('Old', 'Car', '9000.0', '0.0', '0.0', '0.0', "
                + (version == 2 ? "'0.0', " : "") + "'0.0', '5.0', '0.0', '4.0', '3', '12', '0.0')");
        // Stamps the schema version in the file, so the adapter's open sees an older version and
        // has to upgrade it.
        old.setVersion(version);
        old.close();
        db = new DbAdapterActivity(context).open();
        Cursor loans = db.fetchAllLoans();
        loans.moveToFirst();
        return loans;
    }

    @Test
    public void olderDatabasesAreUpgradedAndKeepTheirRows() {
        // Each pass starts from a fresh file, because upgradeFrom deletes the previous one.
        for (int version = 1; version <= 2; version++) {
            Cursor loans = upgradeFrom(version);
            assertEquals(1, loans.getCount());
            assertEquals("Old", loans.getString(loans.getColumnIndexOrThrow("make")));
            assertEquals("9000.0", loans.getString(loans.getColumnIndexOrThrow("vehicle_price")));
            InputActivity form = newForm(new Intent().putExtra("new_entry", 0).putExtra("mRowId", loans.getLong(0)));
            // Fields missing from the old schema must come out as "$0.00" and must not break the
            // form.
            assertEquals("$0.00", text(form, R.id.tv_feenotax_input));
            assertEquals("$0.00", text(form, R.id.tv_discount_input));
            assertEquals("$0.00", text(form, R.id.tv_tradeowing_input));
            // The cursor is closed before the next pass closes the adapter it came from.
            loans.close();
        }
    }
}

/*
 * Robolectric tests that feed the form's Calculate intent into the results screen and check the
 * Summary, Amortization and Tips pages, plus Save and Up. Each test fills a fresh new-loan form
 * with the shared InputActivityTest helpers, then builds OutputActivity from the intent the form
 * sent. Expected strings assume the default locale writes currency with a dollar sign, comma
 * groups and two decimals.
 */
package com.zenlemex.android.carloancalculatorjxlite;

import static com.zenlemex.android.carloancalculatorjxlite.InputActivityTest.calculate;
import static com.zenlemex.android.carloancalculatorjxlite.InputActivityTest.enter;
import static com.zenlemex.android.carloancalculatorjxlite.InputActivityTest.newForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.NumberFormat;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OutputActivityTest {

    private InputActivity form;

    @Before
    public void openForm() {
        form = newForm(new Intent().putExtra("new_entry", 1));
    }

    static OutputActivity results(Intent sent) {
        return Robolectric.buildActivity(OutputActivity.class, sent).setup().get();
    }

    /** Swipes to a page and returns its view. */
    static View page(OutputActivity out, int position) {
        ((ViewPager) out.findViewById(R.id.pager)).setCurrentItem(position, false);
        // Idling the main looper lets the pager commit the page's fragment before it is looked up
        // by the tag the adapter gives each position.
        ShadowLooper.idleMainLooper();
        return out.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static String row(ListAdapter schedule, int position, String column) {
        // Schedule rows are maps keyed by column names such as payment_number and ending_balance,
        // and header rows hold the year label under payment_number.
        return ((Map<?, ?>) schedule.getItem(position)).get(column).toString();
    }

    static double amount(String currency) throws Exception {
        // Parses in the default locale, so displayed amounts can be added and compared as numbers.
        return NumberFormat.getCurrencyInstance().parse(currency).doubleValue();
    }

    static String rowText(View page, int tableRow) {
        // Reads the first child of a TableRow, where the Tips page puts each label.
        return ((TextView) ((TableRow) page.findViewById(tableRow)).getChildAt(0)).getText().toString();
    }

    @Test
    public void summaryShowsThePaymentOfAPlainLoan() {
        // Term position 4 with frequency position 0 means 5 years, monthly: 20000 at 6% gives 60
        // payments of 386.66 and 3199.36 interest in all.
        View summary = page(results(calculate(form, "20000", "6", 4, 0)), 0);
        assertEquals("Your monthly\npayment is", text(summary, R.id.summ_main_label));
        assertEquals("$386.66", text(summary, R.id.summ_main));
        assertEquals("60", text(summary, R.id.summ_number_of_payments));
        assertEquals("$3,199.36", text(summary, R.id.summ_total_interest_paid));
        assertEquals("$386.66", text(summary, R.id.summ_final_payment));
        assertEquals("60 months", text(summary, R.id.summ_term));
    }

    @Test
    public void taxTradeInAndDownPaymentChangeThePrincipal() {
        enter(form, R.id.tv_option_input, "1000");
        enter(form, R.id.tv_freight_input, "500");
        enter(form, R.id.tv_feetax_input, "200");
        enter(form, R.id.tv_feenotax_input, "300");
        enter(form, R.id.tv_discount_input, "1000");
        enter(form, R.id.tv_tax_input, "10");
        enter(form, R.id.tv_tradevalue_input, "5000");
        enter(form, R.id.tv_tradeowing_input, "2000");
        enter(form, R.id.tv_downpay_input, "3000");
        // These inputs are the example traced in OutputActivity.sendDouble, giving 17070
        // principal. Frequency position 1 is bi-weekly, so 5 years make 5 × 26 = 130 payments.
        View summary = page(results(calculate(form, "20000", "6", 4, 1)), 0);
        assertEquals("Your bi-weekly\npayment is", text(summary, R.id.summ_main_label));
        assertEquals("$21,000.00", text(summary, R.id.summ_total_vehicle_price));
        assertEquals("Tax (10.0%) :", text(summary, R.id.summ_tax_dollar_label));
        assertEquals("$2,070.00", text(summary, R.id.summ_tax_dollar));
        assertEquals("$23,070.00", text(summary, R.id.summ_total_purchase_price));
        assertEquals("$17,070.00", text(summary, R.id.summ_principal_amount));
        assertEquals("130", text(summary, R.id.summ_number_of_payments));
    }

    @Test
    public void amortizationListsEveryPaymentByYearAndTheLastCarriesTheBalloon() throws Exception {
        enter(form, R.id.tv_balloon_input, "5000");
        // Term position 1 is 2 years, so monthly payments give 24 rows plus one YEAR header per
        // year, 26 in all. Row 12 is the twelfth payment and row 13 opens year 2.
        OutputActivity out = results(calculate(form, "20000", "6", 1, 0));
        String finalPayment = text(page(out, 0), R.id.summ_final_payment);
        ListAdapter schedule = ((ListView) page(out, 1).findViewById(R.id.listamort)).getAdapter();

        assertEquals(24 + 2, schedule.getCount());
        assertEquals("YEAR 1", row(schedule, 0, "payment_number"));
        assertEquals("12", row(schedule, 12, "payment_number"));
        assertEquals("YEAR 2", row(schedule, 13, "payment_number"));
        int last = schedule.getCount() - 1;
        assertEquals("$0.00", row(schedule, last, "ending_balance"));
        // The balloon stays owing until the end, so the balance before the last payment is still
        // above 5000, and the last payment clears it to zero.
        assertTrue(amount(row(schedule, last - 1, "ending_balance")) > 5000);
        // The summary's final payment must equal the last row's principal plus interest, within
        // about a cent for rounding.
        assertEquals(amount(finalPayment),
                amount(row(schedule, last, "principal_payment")) + amount(row(schedule, last, "interest_payment")), 0.011);
    }

    @Test
    public void tipsShowEachYearToDateAndTheShares() {
        // A 5-year loan fills the labels up to Year 5 and leaves Year 6 blank, and interest after
        // year 5 equals the total interest.
        View tips = page(results(calculate(form, "20000", "6", 4, 0)), 2);
        assertEquals("Year 5", text(tips, R.id.summ_year_5_label));
        assertEquals("", text(tips, R.id.summ_year_6_label));
        assertEquals("$0.00", text(tips, R.id.summ_balance_after_year_5));
        assertEquals("$3,199.36", text(tips, R.id.summ_interest_after_year_5));
        assertTrue(text(tips, R.id.summ_balance_after_year_1).startsWith("$16,"));
        assertTrue(((TableRow) tips.findViewById(R.id.tr_circle_big)).getChildAt(0) instanceof ImageView);
        // Shares are of the total paid: 20000 / 23199.36 is 86.2% principal and 3199.36 / 23199.36
        // is 13.8% interest. The larger principal share takes the big circle.
        assertEquals("86.2%", rowText(tips, R.id.tr_txt_big_1));
        assertEquals("PRINCIPAL $20,000.00", rowText(tips, R.id.tr_txt_big_2));
        assertEquals("13.8%", rowText(tips, R.id.tr_txt_small_1));
        assertEquals("TOTAL PAYMENT $23,199.36 OVER 5 YEARS", rowText(tips, R.id.tr_txt_total_payment));
    }

    @Test
    public void tipsPutTheLargerShareInTheBigCircle() {
        // 10000 at 30% over 10 years, monthly, makes the interest larger than the principal, so
        // interest moves to the big circle and principal to the small one.
        View tips = page(results(calculate(form, "10000", "30", 9, 0)), 2);
        assertEquals("Year 10", text(tips, R.id.summ_year_10_label));
        assertTrue(rowText(tips, R.id.tr_txt_big_2).startsWith("Interest $"));
        assertEquals("Principal $10,000.00", rowText(tips, R.id.tr_txt_small_2));
    }

    @Test
    public void zeroInterestSplitsThePrincipalEvenly() {
        // An empty rate is sent as zero, so 12000 over one year is split into 12 payments of 1000
        // with no interest. Row 1, the first payment after the YEAR 1 header, leaves 11000.
        OutputActivity out = results(calculate(form, "12000", "", 0, 0));
        View summary = page(out, 0);
        assertEquals("$1,000.00", text(summary, R.id.summ_main));
        assertEquals("$0.00", text(summary, R.id.summ_total_interest_paid));
        assertEquals("$1,000.00", text(summary, R.id.summ_final_payment));
        ListAdapter schedule = ((ListView) page(out, 1).findViewById(R.id.listamort)).getAdapter();
        assertEquals("$11,000.00", row(schedule, 1, "ending_balance"));
        assertEquals("100.0%", rowText(page(out, 2), R.id.tr_txt_big_1));
    }

    @Test
    public void aZeroTermGetsOneYearOfPayments() {
        // key14 is overwritten with 0 on the sent intent before the results screen is built. The
        // pages then show 12 payments, a single schedule row and the singular YEAR.
        Intent sent = calculate(form, "12000", "6", 0, 0).putExtra("key14", 0);
        OutputActivity out = results(sent);
        assertEquals("12", text(page(out, 0), R.id.summ_number_of_payments));
        assertEquals(1, ((ListView) page(out, 1).findViewById(R.id.listamort)).getAdapter().getCount());
        assertTrue(rowText(page(out, 2), R.id.tr_txt_total_payment).endsWith(" OVER 1 YEAR"));
    }

    static Cursor savedLoans(Activity activity) {
        // A separate adapter on the same app database sees what the results screen saved, and
        // moveToFirst puts the cursor on the row the reads use.
        Cursor loans = new DbAdapterActivity(activity).open().fetchAllLoans();
        loans.moveToFirst();
        return loans;
    }

    @Test
    public void saveStoresANewLoanThenUpdatesItAndClosesTheForm() {
        enter(form, R.id.tv_make_input, "Mazda");
        Intent sent = calculate(form, "20000", "6", 4, 2);
        OutputActivity out = results(sent);
        shadowOf(out).clickMenuItem(R.id.action_save);
        assertEquals("The loan is saved.", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(out).getResultCode());
        // Handing RESULT_OK back to the form makes it finish.
        shadowOf(form).receiveResult(sent, Activity.RESULT_OK, null);
        assertTrue(form.isFinishing());

        Cursor saved = savedLoans(out);
        assertEquals(1, saved.getCount());
        // The price is stored as String.valueOf's text, 20000.0.
        assertEquals("20000.0", saved.getString(saved.getColumnIndexOrThrow("vehicle_price")));
        // Column 0 is taken as the row id.
        long id = saved.getLong(0);

        // Opening with new_entry 0 and that id loads the saved row, and the id travels on to the
        // results screen, so this Save updates rather than inserts.
        InputActivity reopened = newForm(new Intent().putExtra("new_entry", 0).putExtra("mRowId", id));
        Intent again = calculate(reopened, "25000", "6", 4, 2);
        assertEquals(id, again.getLongExtra("mRowId", -1));
        shadowOf(results(again)).clickMenuItem(R.id.action_save);
        saved = savedLoans(out);
        // Still one row: it was overwritten with the new price, keeps the make loaded from the
        // row, and stores frequency position 2 as 52.
        assertEquals(1, saved.getCount());
        assertEquals("25000.0", saved.getString(saved.getColumnIndexOrThrow("vehicle_price")));
        assertEquals("Mazda", saved.getString(saved.getColumnIndexOrThrow("make")));
        assertEquals("52", saved.getString(saved.getColumnIndexOrThrow("payment_frequency")));
    }

    @Test
    public void upReturns() {
        OutputActivity out = results(calculate(form, "20000", "6", 4, 0));
        // Up finishes the results screen.
        shadowOf(out).clickMenuItem(android.R.id.home);
        assertTrue(out.isFinishing());
    }
}

/*
 * Builds a loan summary screen from parameters that the host activity supplies as a double array
 * and an int array. onCreateView computes the level payment, then uses it for the total interest
 * and for the remaining balance and cumulative interest at the end of each of up to ten years. It
 * writes these into existing table rows. It then adds two circles whose areas are proportional to
 * the principal and interest shares of the total paid. The results live in fields, and scale must
 * be set before getPx turns dp sizes into pixels.
 */
package com.zenlemex.android.carloancalculatorjxlite;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class TipsActivity extends Fragment {
    
    /**
     * Set to 1 when the default locale's decimal separator is a comma, else 0. Double.toString
     * always prints a period, so the percentage text swaps it when this is 1.
     */
    int deci;

    /**
     * principal_amount is used for display and the percentage split. principal_for_payment is what
     * the payment, balance and interest formulas amortize.
     */
    double principal_amount;
    double interest_rate;
    int term;
    int frequency;
    double balloon;
    double balloon_interest;
    double principal_for_payment;
    double total_interest_paid;

    /**
     * Total count of scheduled payments (term times frequency), and the upper bound for the
     * payment index n in the helper methods.
     */
    int number_of_payments;

    /**
     * Shares of the total paid, rounded to one decimal. pct_interest is taken as 100 minus the
     * rounded pct_principal, so the two add to 100.
     */
    double pct_principal;
	double pct_interest;

	/**
	 * Remaining balance after the last payment of year k, that is after k times frequency
	 * payments. Fields past the loan term stay 0.
	 */
	double balance_after_year_1; 
	double balance_after_year_2;
	double balance_after_year_3;
	double balance_after_year_4;
	double balance_after_year_5;
	double balance_after_year_6;
	double balance_after_year_7;
	double balance_after_year_8;
	double balance_after_year_9;
	double balance_after_year_10; 
	
	/**
	 * Interest summed from payment 1 through the last payment of year k. Fields past the loan term
	 * stay 0.
	 */
	double interest_after_year_1; 
	double interest_after_year_2;
	double interest_after_year_3;
	double interest_after_year_4;
	double interest_after_year_5;
	double interest_after_year_6;
	double interest_after_year_7;
	double interest_after_year_8;
	double interest_after_year_9;
	double interest_after_year_10;     
    
    /**
     * Circle diameters in dp, derived so that each circle's area is proportional to its
     * percentage.
     */
    double dp_principal;
    double dp_interest;
    /**
     * Display density from the activity's resources, used by getPx. Until onCreateView sets it, it
     * is 0 and getPx returns 0.
     */
    double scale;
    TextView summ_principal_remaining_label;
    TextView summ_cumulative_interest_label;
    /**
     * Year labels 2 through 10 get their text only when the term reaches that year, so rows past
     * the term keep whatever the layout gives them.
     */
    TextView summ_year_1_label;
    TextView summ_year_2_label;
    TextView summ_year_3_label;
    TextView summ_year_4_label;
    TextView summ_year_5_label;
    TextView summ_year_6_label;
    TextView summ_year_7_label;
    TextView summ_year_8_label;
    TextView summ_year_9_label;
    TextView summ_year_10_label;
    
    TextView summ_balance_after_year_1;
    TextView summ_balance_after_year_2;
    TextView summ_balance_after_year_3;
    TextView summ_balance_after_year_4;
    TextView summ_balance_after_year_5;
    TextView summ_balance_after_year_6;
    TextView summ_balance_after_year_7;
    TextView summ_balance_after_year_8;
    TextView summ_balance_after_year_9;
    TextView summ_balance_after_year_10;
    
    TextView summ_interest_after_year_1;
    TextView summ_interest_after_year_2;
    TextView summ_interest_after_year_3;
    TextView summ_interest_after_year_4;
    TextView summ_interest_after_year_5;
    TextView summ_interest_after_year_6;
    TextView summ_interest_after_year_7;
    TextView summ_interest_after_year_8;
    TextView summ_interest_after_year_9;
    TextView summ_interest_after_year_10;       
    
    /**
     * Pixel sizes of the larger and smaller circle; both circles are square, so each value is used
     * as both width and height.
     */
    private int pix_big, pix_small;

    /**
     * Creates the fragment with no arguments; onCreateView reads all of its loan data from the
     * host activity.
     */
    public static TipsActivity newInstance() {
        return new TipsActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// attachToRoot is false because the fragment framework attaches the returned view to the
    	// container itself.
    	View v = inflater.inflate(R.layout.activity_tips, container, false);
        // Formats every money value with the default locale's currency symbol and grouping.
        NumberFormat ci = NumberFormat.getCurrencyInstance();
        
        char sep = DecimalFormatSymbols.getInstance(Locale.getDefault())
                .getDecimalSeparator();
        if (sep == ',')
            deci = 1;
        else
            deci = 0;
        
        summ_principal_remaining_label = (TextView) v
                .findViewById(R.id.summ_principal_remaining_label);
        summ_cumulative_interest_label = (TextView) v
                .findViewById(R.id.summ_cumulative_interest_label);

        summ_year_1_label = (TextView) v.findViewById(R.id.summ_year_1_label);
        summ_year_2_label = (TextView) v.findViewById(R.id.summ_year_2_label);
        summ_year_3_label = (TextView) v.findViewById(R.id.summ_year_3_label);
        summ_year_4_label = (TextView) v.findViewById(R.id.summ_year_4_label);
        summ_year_5_label = (TextView) v.findViewById(R.id.summ_year_5_label);
        summ_year_6_label = (TextView) v.findViewById(R.id.summ_year_6_label);
        summ_year_7_label = (TextView) v.findViewById(R.id.summ_year_7_label);
        summ_year_8_label = (TextView) v.findViewById(R.id.summ_year_8_label);
        summ_year_9_label = (TextView) v.findViewById(R.id.summ_year_9_label);
        summ_year_10_label = (TextView) v.findViewById(R.id.summ_year_10_label);

        summ_balance_after_year_1 = (TextView) v
                .findViewById(R.id.summ_balance_after_year_1);
        summ_balance_after_year_2 = (TextView) v
                .findViewById(R.id.summ_balance_after_year_2);
        summ_balance_after_year_3 = (TextView) v
                .findViewById(R.id.summ_balance_after_year_3);
        summ_balance_after_year_4 = (TextView) v
                .findViewById(R.id.summ_balance_after_year_4);
        summ_balance_after_year_5 = (TextView) v
                .findViewById(R.id.summ_balance_after_year_5);
        summ_balance_after_year_6 = (TextView) v
                .findViewById(R.id.summ_balance_after_year_6);
        summ_balance_after_year_7 = (TextView) v
                .findViewById(R.id.summ_balance_after_year_7);
        summ_balance_after_year_8 = (TextView) v
                .findViewById(R.id.summ_balance_after_year_8);
        summ_balance_after_year_9 = (TextView) v
                .findViewById(R.id.summ_balance_after_year_9);
        summ_balance_after_year_10 = (TextView) v
                .findViewById(R.id.summ_balance_after_year_10);

        summ_interest_after_year_1 = (TextView) v
                .findViewById(R.id.summ_interest_after_year_1);
        summ_interest_after_year_2 = (TextView) v
                .findViewById(R.id.summ_interest_after_year_2);
        summ_interest_after_year_3 = (TextView) v
                .findViewById(R.id.summ_interest_after_year_3);
        summ_interest_after_year_4 = (TextView) v
                .findViewById(R.id.summ_interest_after_year_4);
        summ_interest_after_year_5 = (TextView) v
                .findViewById(R.id.summ_interest_after_year_5);
        summ_interest_after_year_6 = (TextView) v
                .findViewById(R.id.summ_interest_after_year_6);
        summ_interest_after_year_7 = (TextView) v
                .findViewById(R.id.summ_interest_after_year_7);
        summ_interest_after_year_8 = (TextView) v
                .findViewById(R.id.summ_interest_after_year_8);
        summ_interest_after_year_9 = (TextView) v
                .findViewById(R.id.summ_interest_after_year_9);
        summ_interest_after_year_10 = (TextView) v
                .findViewById(R.id.summ_interest_after_year_10);
        
        // The host must be an OutputActivity, or these casts throw ClassCastException. Only the
        // array slots read below are used.
        double[] args_double = ((OutputActivity) getActivity()).sendDouble();
        int[] args_int = ((OutputActivity) getActivity()).sendInt();
                
        interest_rate = args_double[10];
        balloon = args_double[11];
        principal_amount = args_double[16];
        balloon_interest = args_double[17];
        principal_for_payment = args_double[18];

        term = args_int[0];
        frequency = args_int[1];

        // A zero term with a positive principal is raised to one year, so number_of_payments is
        // not zero and the payment formula does not divide by zero.
        if ((term == 0) && (principal_amount > 0))
            term = 1;
        
        number_of_payments = term * frequency;
        // Totals and the per-year fields are reset on each call, so a view recreated on the same
        // fragment instance does not show old figures.
        total_interest_paid = 0d;

        balance_after_year_1 = 0d; 
        balance_after_year_2 = 0d;
        balance_after_year_3 = 0d;
        balance_after_year_4 = 0d;
        balance_after_year_5 = 0d;
        balance_after_year_6 = 0d;
        balance_after_year_7 = 0d;
        balance_after_year_8 = 0d;
        balance_after_year_9 = 0d;
        balance_after_year_10 = 0d; 
        
        interest_after_year_1 = 0d; 
        interest_after_year_2 = 0d;
        interest_after_year_3 = 0d;
        interest_after_year_4 = 0d;
        interest_after_year_5 = 0d;
        interest_after_year_6 = 0d;
        interest_after_year_7 = 0d;
        interest_after_year_8 = 0d;
        interest_after_year_9 = 0d;
        interest_after_year_10 = 0d;   
        
        // Index of the last payment in each year. For example, with monthly frequency 12, n3 is
        // 36.
        int n1 = 1 * frequency;
        int n2 = 2 * frequency;
        int n3 = 3 * frequency;
        int n4 = 4 * frequency;
        int n5 = 5 * frequency;
        int n6 = 6 * frequency;
        int n7 = 7 * frequency;
        int n8 = 8 * frequency;
        int n9 = 9 * frequency;
        int n10 = 10 * frequency;
        
        // With no positive principal, the table stays unfilled and the percentages keep their
        // previous values (0 on a new instance), so both circles are drawn at zero size.
        if (principal_amount > 0) {

            // One level payment is computed and reused by every balance and interest call, so all
            // of the figures come from the same schedule.
            double payment = calculatePayment(principal_for_payment, interest_rate, frequency, term);

            // Interest over the whole schedule, from payment 1 to the last. It feeds the
            // percentage split and the total-payment line.
            total_interest_paid = calculateCumulativeInterestAfterNth(principal_for_payment, interest_rate, frequency, payment,
            		number_of_payments, balloon_interest, 1, number_of_payments);

            // Example: a principal of 20000 and interest of 5000 give 20000 / 25000 * 100 = 80.0,
            // and pct_interest is 20.0. A share of 66.666 rounds to 66.7, leaving 33.3.
            pct_principal = this.roundOneDecimal(principal_amount / (principal_amount + total_interest_paid) * 100);
            pct_interest = this.roundOneDecimal(100 - pct_principal);
            
            // Year 1 is always computed here, because term is at least 1 once the principal is
            // positive.
            balance_after_year_1 = calculateBalanceAfterNth(principal_for_payment, interest_rate, frequency,
            		number_of_payments, payment, balloon, n1);           
            interest_after_year_1 = calculateCumulativeInterestAfterNth(principal_for_payment, interest_rate, frequency, payment,
            		number_of_payments, balloon_interest, 1, n1);
            
            summ_balance_after_year_1.setText(ci.format(balance_after_year_1));
            summ_interest_after_year_1.setText(ci.format(interest_after_year_1));
                         
            // Each later year is filled only when the term exceeds the previous year's count. For
            // a 3-year term, years 1 to 3 are shown and years 4 to 10 stay 0 and unset.
            if (term > 1) {
	            balance_after_year_2 = calculateBalanceAfterNth(principal_for_payment, interest_rate, frequency,
	            		number_of_payments, payment, balloon, n2);           
	            interest_after_year_2 = calculateCumulativeInterestAfterNth(principal_for_payment, interest_rate, frequency, payment,
	            		number_of_payments, balloon_interest, 1, n2);
	            
	            balance_after_year_2 = Math.max(balance_after_year_2, 0d);
	            
                summ_year_2_label.setText(getResources().getString(R.string.summ_year_2_label));
	        	summ_balance_after_year_2.setText(ci.format(balance_after_year_2));
	        	summ_interest_after_year_2.setText(ci.format(interest_after_year_2));
            }
            
            if (term > 2) {
	            balance_after_year_3 = calculateBalanceAfterNth(principal_for_payment, interest_rate, frequency,
	            		number_of_payments, payment, balloon, n3);           
	            interest_after_year_3 = calculateCumulativeInterestAfterNth(principal_for_payment, interest_rate, frequency, payment,
	            		number_of_payments, balloon_interest, 1, n3);
	            
	            balance_after_year_3 = Math.max(balance_after_year_3, 0d);
	            
            	summ_year_3_label.setText(getResources().getString(R.string.summ_year_3_label));
	        	summ_balance_after_year_3.setText(ci.format(balance_after_year_3));
	        	summ_interest_after_year_3.setText(ci.format(interest_after_year_3));
            }

            if (term > 3) {
	            balance_after_year_4 = calculateBalanceAfterNth(principal_for_payment, interest_rate, frequency,
	            		number_of_payments, payment, balloon, n4);           
	            interest_after_year_4 = calculateCumulativeInterestAfterNth(principal_for_payment, interest_rate, frequency, payment,
	            		number_of_payments, balloon_interest, 1, n4);
	            
	            balance_after_year_4 = Math.max(balance_after_year_4, 0d);	            
                
                summ_year_4_label.setText(getResources().getString(R.string.summ_year_4_label));
	        	summ_balance_after_year_4.setText(ci.format(balance_after_year_4));
	        	summ_interest_after_year_4.setText(ci.format(interest_after_year_4));
            }

            if (term > 4) {
	            balance_after_year_5 = calculateBalanceAfterNth(principal_for_payment, interest_rate, frequency,
	            		number_of_payments, payment, balloon, n5);           
	            interest_after_year_5 = calculateCumulativeInterestAfterNth(principal_for_payment, interest_rate, frequency, payment,
	            		number_of_payments, balloon_interest, 1, n5);
	            
	            balance_after_year_5 = Math.max(balance_after_year_5, 0d);
	            
            	summ_year_5_label.setText(getResources().getString(R.string.summ_year_5_label));
	        	summ_balance_after_year_5.setText(ci.format(balance_after_year_5));
	        	summ_interest_after_year_5.setText(ci.format(interest_after_year_5));
            }

            if (term > 5) {
	            balance_after_year_6 = calculateBalanceAfterNth(principal_for_payment, interest_rate, frequency,
	            		number_of_payments, payment, balloon, n6);           
	            interest_after_year_6 = calculateCumulativeInterestAfterNth(principal_for_payment, interest_rate, frequency, payment,
	            		number_of_payments, balloon_interest, 1, n6);	            

	            balance_after_year_6 = Math.max(balance_after_year_6, 0d);
	            
                summ_year_6_label.setText(getResources().getString(R.string.summ_year_6_label));
	        	summ_balance_after_year_6.setText(ci.format(balance_after_year_6));
	        	summ_interest_after_year_6.setText(ci.format(interest_after_year_6));
            }

            if (term > 6) {
	            balance_after_year_7 = calculateBalanceAfterNth(principal_for_payment, interest_rate, frequency,
	            		number_of_payments, payment, balloon, n7);           
	            interest_after_year_7 = calculateCumulativeInterestAfterNth(principal_for_payment, interest_rate, frequency, payment,
	            		number_of_payments, balloon_interest, 1, n7);	            
	            
	            balance_after_year_7 = Math.max(balance_after_year_7, 0d);
	            
            	summ_year_7_label.setText(getResources().getString(R.string.summ_year_7_label));
	        	summ_balance_after_year_7.setText(ci.format(balance_after_year_7));
	        	summ_interest_after_year_7.setText(ci.format(interest_after_year_7));
            }

            if (term > 7) {
	            balance_after_year_8 = calculateBalanceAfterNth(principal_for_payment, interest_rate, frequency,
	            		number_of_payments, payment, balloon, n8);           
	            interest_after_year_8 = calculateCumulativeInterestAfterNth(principal_for_payment, interest_rate, frequency, payment,
	            		number_of_payments, balloon_interest, 1, n8);
	            
	            balance_after_year_8 = Math.max(balance_after_year_8, 0d);
	            
                summ_year_8_label.setText(getResources().getString(R.string.summ_year_8_label));
	        	summ_balance_after_year_8.setText(ci.format(balance_after_year_8));
	        	summ_interest_after_year_8.setText(ci.format(interest_after_year_8));
            }

            if (term > 8) {
	            balance_after_year_9 = calculateBalanceAfterNth(principal_for_payment, interest_rate, frequency,
	            		number_of_payments, payment, balloon, n9);           
	            interest_after_year_9 = calculateCumulativeInterestAfterNth(principal_for_payment, interest_rate, frequency, payment,
	            		number_of_payments, balloon_interest, 1, n9);       
	            
	            balance_after_year_9 = Math.max(balance_after_year_9, 0d);
	            
                summ_year_9_label.setText(getResources().getString(R.string.summ_year_9_label));
	        	summ_balance_after_year_9.setText(ci.format(balance_after_year_9));
	        	summ_interest_after_year_9.setText(ci.format(interest_after_year_9));
            }
            
            if (term > 9) {
	            balance_after_year_10 = calculateBalanceAfterNth(principal_for_payment, interest_rate, frequency,
	            		number_of_payments, payment, balloon, n10);           
	            interest_after_year_10 = calculateCumulativeInterestAfterNth(principal_for_payment, interest_rate, frequency, payment,
	            		number_of_payments, balloon_interest, 1, n10);            

	            balance_after_year_10 = Math.max(balance_after_year_10, 0d);
	            
                summ_year_10_label.setText(getResources().getString(R.string.summ_year_10_label));
	        	summ_balance_after_year_10.setText(ci.format(balance_after_year_10));
	        	summ_interest_after_year_10.setText(ci.format(interest_after_year_10));
            }
            
        }
        
        // The diameter is 2 * sqrt(area / pi), so the circle's area scales with the percentage. At
        // 100%, 40212.352 / 3.14159 is 12800, giving about 226.3 dp. At 50% it gives 6400, or 160
        // dp.
        double circle_area = 40212.352d;
        dp_principal = 2d * Math.pow((circle_area * pct_principal / 100d)
                / 3.14159d, .5d);
        dp_interest = 2d * Math.pow((circle_area * pct_interest / 100d)
                / 3.14159d, .5d);

        // Density converts dp to pixels. For example, 160 dp at density 2.0 is 320 px.
        scale = getActivity().getResources().getDisplayMetrics().density;
        
        // These views are built in code and added to the empty TableRows from the layout further
        // down.
        ImageView circle_big = new ImageView(getActivity());
        ImageView circle_small = new ImageView(getActivity());
        TextView txt_big_1 = new TextView(getActivity());
        TextView txt_big_2 = new TextView(getActivity());
        TextView txt_small_1 = new TextView(getActivity());
        TextView txt_small_2 = new TextView(getActivity());
        TextView txt_total_payment = new TextView(getActivity());

        // Only the two percentage texts get the thin font at size 50. The caption and total lines
        // use the tips_label_1 style instead.
        applyThinTypeface(txt_big_1, 4);
        applyThinTypeface(txt_small_1, 4);
        txt_big_2.setTextAppearance(getActivity(),
                R.style.tips_label_1);
        txt_small_2.setTextAppearance(getActivity(),
                R.style.tips_label_1);
        txt_total_payment.setTextAppearance(getActivity(),
                R.style.tips_label_1);
        
        // The larger share gets the big circle, and each share keeps its own drawable colour in
        // either branch. A tie goes to principal.
        if (pct_principal >= pct_interest) {
            pix_big = this.getPx(dp_principal);
            pix_small = this.getPx(dp_interest);
            circle_big.setImageResource(R.drawable.circle_b19cd9);
            circle_small.setImageResource(R.drawable.circle_ffd1dc);
        	// For example, 80.0 becomes "80,0%" when the locale uses a comma separator.
        	if (deci == 1) {
            	txt_big_1.setText(Double.toString(pct_principal).replace(".", ",") + "%");
            	txt_small_1.setText(Double.toString(pct_interest).replace(".", ",") + "%");            		
        	}
        	else {
            	txt_big_1.setText(Double.toString(pct_principal) + "%");
            	txt_small_1.setText(Double.toString(pct_interest) + "%");
        	}
        	txt_big_2.setText("PRINCIPAL " + ci.format(principal_amount));
        	txt_small_2.setText("INTEREST " + ci.format(total_interest_paid));
        } 
        else {
            pix_big = this.getPx(dp_interest);
            pix_small = this.getPx(dp_principal);
            circle_big.setImageResource(R.drawable.circle_ffd1dc);
            circle_small.setImageResource(R.drawable.circle_b19cd9);
        	if (deci == 1) {
            	txt_big_1.setText(Double.toString(pct_interest).replace(".", ",") + "%");
            	txt_small_1.setText(Double.toString(pct_principal).replace(".", ",") + "%");            		
        	}
        	else {
            	txt_big_1.setText(Double.toString(pct_interest) + "%");
            	txt_small_1.setText(Double.toString(pct_principal) + "%");
        	}
        	txt_big_2.setText("Interest " + ci.format(total_interest_paid));
        	txt_small_2.setText("Principal " + ci.format(principal_amount));        	
        }
        
        // Uses the singular "YEAR" for a term of 0 or 1 and "YEARS" for anything longer. The
        // amount shown is the principal plus all of the interest.
        if (term <= 1)
            txt_total_payment.setText("TOTAL PAYMENT "
                    + ci.format(principal_amount + total_interest_paid)
                    + " OVER " + Integer.toString(term) + " YEAR");
        else
            txt_total_payment
                    .setText("TOTAL PAYMENT "
                            + ci.format(principal_amount + total_interest_paid)
                            + " OVER " + Integer.toString(term) + " YEARS");
                
        // TableRow.LayoutParams takes width and height, so passing the same pixel value twice
        // makes each circle square.
        circle_big.setLayoutParams(new TableRow.LayoutParams(pix_big, pix_big));
        circle_small.setLayoutParams(new TableRow.LayoutParams(pix_small,
                pix_small));

        TableRow tr_circle_big = (TableRow) v.findViewById(R.id.tr_circle_big);
        TableRow tr_circle_small = (TableRow) v
                .findViewById(R.id.tr_circle_small);
        TableRow tr_txt_big_1 = (TableRow) v.findViewById(R.id.tr_txt_big_1);
        TableRow tr_txt_big_2 = (TableRow) v.findViewById(R.id.tr_txt_big_2);
        TableRow tr_txt_small_1 = (TableRow) v
                .findViewById(R.id.tr_txt_small_1);
        TableRow tr_txt_small_2 = (TableRow) v
                .findViewById(R.id.tr_txt_small_2);
        TableRow tr_txt_total_payment = (TableRow) v
                .findViewById(R.id.tr_txt_total_payment);

        // Each new view goes into its own row, so the big circle, its two texts, the small circle,
        // its two texts and the total stack one per row.
        tr_circle_big.addView(circle_big);
        tr_txt_big_1.addView(txt_big_1);
        tr_txt_big_2.addView(txt_big_2);
        tr_circle_small.addView(circle_small);
        tr_txt_small_1.addView(txt_small_1);
        tr_txt_small_2.addView(txt_small_2);
        tr_txt_total_payment.addView(txt_total_payment);

        /* Look up the AdView as a resource and load a request. */
	    AdView adView = (AdView)v.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
        
    	return v;
    }

    
    /**
     * Loads Roboto Thin from the app's assets on every call. The font and a text size of 50 (in
     * sp, the default unit of setTextSize) are applied only when i is 4; any other value leaves tv
     * unchanged.
     */
    public void applyThinTypeface(TextView tv, int i) {
        Typeface roboto_thin = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Thin.ttf");

        if (i == 4) {
            tv.setTypeface(roboto_thin);
            tv.setTextSize(50);
        }
    }

    /**
     * Rounds to the nearest whole pixel. This relies on scale having been set in onCreateView.
     */
    public int getPx(double dp) {
        return (int) Math.round(dp * scale);
    }
    
    /**
     * Rounds half up to one decimal. For example, 66.666 becomes 666.66, then 667, then 66.7.
     */
    private double roundOneDecimal(double original) {
        return Math.round(original * 10d) / 10d;
    }
    
    /**
     * Standard annuity payment: r * P / (1 - (1 + r)^-N), where r is the annual percentage rate
     * divided by 100 and by the frequency, and N is frequency times years. For example, a rate of
     * 12 with monthly payments gives r = 0.01.
     */
    private double calculatePayment(double principal, double interest_rate,
            int payment_frequency, int amortization_period) {

        double payment, periodic_rate;

        if (interest_rate != 0d) {

            periodic_rate = interest_rate / 100d / payment_frequency;

            payment = periodic_rate * principal
                    / (1d - Math.pow(1d + periodic_rate, -1
                            * payment_frequency
                            * amortization_period));

        } else 
            payment = principal / (payment_frequency * amortization_period);

        return payment;

    }    

    /**
     * Balance after payment n: the principal grown for n periods, minus the future value of n
     * payments, plus the balloon. Negative results are clamped to 0.
     */
    private double calculateBalanceAfterNth(double principal,
            double interest_rate, int payment_frequency,
            int number_of_payments, double scheduled_payment, double balloon_payment, int n) {        

    	// From the last scheduled payment on, the balloon is no longer added, so the final year
    	// shows only what is left of the amortized part.
    	if (n >= number_of_payments)
    		balloon_payment = 0d;
    	
        double pv, periodic_rate;

        if (interest_rate != 0d) {
            periodic_rate = interest_rate / 100d / payment_frequency;
            // Example: P = 1000, r = 0.01, payment 100 and n = 1 give 1010 - 100 * 1 = 910, plus
            // the balloon.
            pv = Math.pow(1 + periodic_rate, n) * principal
                    - (scheduled_payment / periodic_rate) * (Math.pow(1 + periodic_rate, n) - 1)
                    + balloon_payment;
            return (pv < 0d) ? 0d : pv;
        } else {
            // Zero-rate case: the principal minus n level payments, plus the balloon. For example,
            // 1200 - 6 * 100 = 600 after six payments.
            pv = principal - n * scheduled_payment + balloon_payment;
            return (pv < 0d) ? 0d : pv;
        }

    }
    
    /**
     * Sums the interest r times the prior balance over payments start through end in closed form.
     * It then adds balloon_interest once for each payment counted.
     */
    private double calculateCumulativeInterestAfterNth(double principal,
            double interest_rate, int payment_frequency, double scheduled_payment,
            int number_of_payments, double balloon_interest, int start, int end) {

    	// end is capped at the schedule length, so an end past the last payment gives the interest
    	// for the whole loan.
    	int last = Math.min(end, number_of_payments);
    	double x;
    	double periodic_rate;

        if (interest_rate != 0d) {

            /* interest per period */
            periodic_rate = interest_rate / 100d / payment_frequency;
            // Closed form of the sum over k from start to last of A - (A - rP)(1 + r)^(k-1), where
            // A is the payment and P is the principal. That term is the interest on the balance
            // before payment k.
            x = (scheduled_payment - periodic_rate * principal) * Math.pow(1 + periodic_rate, start) + 
            			((periodic_rate * principal - scheduled_payment) * Math.pow(1 + periodic_rate, last) + 
                        		periodic_rate * scheduled_payment * (last - start + 1)) * (1 + periodic_rate); 
            
            // Check with start = last = 1: the result reduces to r * P, the first period's
            // interest. For example, 1000 at r = 0.01 gives 10, plus one balloon_interest.
            return x / ((1 + periodic_rate) * periodic_rate) + last * balloon_interest;

        } else {

        	// With a zero rate no interest accrues, and balloon_interest is not added either.
        	return 0d;

        }

    }

}

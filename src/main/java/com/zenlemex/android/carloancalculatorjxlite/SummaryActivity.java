/*
 * Builds a car-loan summary screen from input and derived values that the host activity hands over
 * as string, double and int arrays. It works out the periodic payment with a standard annuity
 * formula and the total interest over the whole loan. From those it derives a final payment, then
 * writes every figure into the layout's text views, formatted as default-locale currency. The
 * summary fields are filled only when the principal is positive, but an ad request is loaded in
 * every case.
 */
package com.zenlemex.android.carloancalculatorjxlite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * A support-library Fragment whose host must be an OutputActivity, because onCreateView casts
 * getActivity() to that type before it reads any data; any other host throws ClassCastException.
 */
public class SummaryActivity extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation uses the host activity's inflater instead of the one passed in, with
        // attachToRoot false, so the caller attaches the returned view.
        LayoutInflater lf = getActivity().getLayoutInflater();

        final View v = lf.inflate(R.layout.activity_summary, container, false);

        // do we have a decimal point or a comma?  If true, it's comma so flip all "."s to ","s
        boolean deci;

        // The three arrays are read by fixed index: strings 0–1 are make and model, ints 0–1 are
        // term in years and payments per year, and doubles 0–18 are the price, fee, trade-in and
        // derived loan figures below.
        String args_string[] = ((OutputActivity)getActivity()).sendString();
        double args_double[] = ((OutputActivity)getActivity()).sendDouble();
        int args_int[] = ((OutputActivity)getActivity()).sendInt();

        String make  = args_string[0];
        String model = args_string[1];

        double
        price     = args_double[0],
        option    = args_double[1],
        freight   = args_double[2],
        feetax    = args_double[3],
        feenotax  = args_double[4],
        discount  = args_double[5],
        tax_rate  = args_double[6],
        tradevalue= args_double[7],
        tradeowing= args_double[8],
        downpay   = args_double[9],
        interest_rate     = args_double[10],
        balloon           = args_double[11],
        total_vehicle_price=args_double[12],
        tax_dollar        = args_double[14],
        total_purchase_price  =args_double[15],
        principal_amount       =args_double[16],
        balloon_interest       =args_double[17],
        principal_for_payment  =args_double[18];
        int
        term = args_int[0];

        int
        frequency = args_int[1];

        TextView
        summ_main_label   =(TextView)v.findViewById(R.id.summ_main_label),
        summ_tax_dollar_label = (TextView)v.findViewById(R.id.summ_tax_dollar_label),
        summ_main         =(TextView)v.findViewById(R.id.summ_main),
        summ_make         =(TextView)v.findViewById(R.id.summ_make),
        summ_model        =(TextView)v.findViewById(R.id.summ_model),
        summ_price        =(TextView)v.findViewById(R.id.summ_price),
        summ_option       =(TextView)v.findViewById(R.id.summ_option),
        summ_freight      =(TextView)v.findViewById(R.id.summ_freight),
        summ_feetax       =(TextView)v.findViewById(R.id.summ_feetax),
        summ_feenotax     =(TextView)v.findViewById(R.id.summ_feenotax),
        summ_discount     =(TextView)v.findViewById(R.id.summ_discount),
        summ_tradevalue   =(TextView)v.findViewById(R.id.summ_tradevalue),
        summ_tradeowing   =(TextView)v.findViewById(R.id.summ_tradeowing),
        summ_downpay      =(TextView)v.findViewById(R.id.summ_downpay),
        summ_interest_rate=(TextView)v.findViewById(R.id.summ_interest_rate),
        summ_balloon      =(TextView)v.findViewById(R.id.summ_balloon),
        summ_term         =(TextView)v.findViewById(R.id.summ_term),
        summ_frequency    =(TextView)v.findViewById(R.id.summ_frequency),
        summ_total_vehicle_price=(TextView)v.findViewById(R.id.summ_total_vehicle_price),
        summ_tax_dollar   =(TextView)v.findViewById(R.id.summ_tax_dollar),
        summ_total_purchase_price=(TextView)v.findViewById(R.id.summ_total_purchase_price),
        summ_principal_amount=(TextView)v.findViewById(R.id.summ_principal_amount),
        summ_number_of_payments=(TextView)v.findViewById(R.id.summ_number_of_payments),
        summ_scheduled_payment=(TextView)v.findViewById(R.id.summ_scheduled_payment),
        summ_final_payment=(TextView)v.findViewById(R.id.summ_final_payment),
        summ_total_interest_paid=(TextView)v.findViewById(R.id.summ_total_interest_paid);

        NumberFormat ci = NumberFormat.getCurrencyInstance();
        DecimalFormatSymbols sym = DecimalFormatSymbols.getInstance(Locale.getDefault());
        // Only the percentage texts rely on this flag, since they come from Double.toString, which
        // always uses a dot; the currency instance already follows the default locale.
        deci = sym.getDecimalSeparator() == ',';

        // below code is needed in case a user does not enter any term because it defaults to 0
        // but we still need one payment starting one period from when loan is disbursed
        if ((term==0) && (principal_amount > 0))
        {
            // For example, a principal of 8000 with a term of 0 becomes term 1, so monthly
            // frequency gives 12 payments, not a division by zero in calculatePayment.
            term = 1;
        }
        // For example, a 5-year term at frequency 26 gives 130 payments.
        int number_of_payments= (term * frequency);

        // Any frequency other than 12 or 26 is labelled weekly, here and in frequency_name below.
        if (frequency==12) {
            summ_main_label.setText("Your monthly\npayment is");
        } else if (frequency==26) {
            summ_main_label.setText("Your bi-weekly\npayment is");
        } else {
            summ_main_label.setText("Your weekly\npayment is");
        }

        // the below calculatePayment function assumes a loan paid in arrears,
        // with interest compounding as frequently as payments are made

        if (principal_amount > 0) {

                // The annuity is computed on principal_for_payment, not on principal_amount, which
                // is used only for the final payment and its display.
                double payment = calculatePayment(principal_for_payment, interest_rate, frequency, term);

                // balloon_interest is added on top of every regular payment, so the shown payment
                // covers it as well.
                double scheduled_payment = payment + balloon_interest;

                // With start 1 and end equal to number_of_payments this is the interest over the
                // whole loan, including balloon_interest once per payment.
                double total_interest_paid = calculateCumulativeInterestAfterNth(principal_for_payment, interest_rate, frequency, payment, number_of_payments, balloon_interest, 1, number_of_payments);

                // Total owed (principal plus all interest) minus the first n−1 scheduled payments
                // gives the last one. For example, 1000 at zero interest over 12 monthly payments
                // with no balloon interest: 1000 − 11 × 83.333 = 83.33.
                double final_payment = principal_amount - (((number_of_payments-1) * (scheduled_payment))) + total_interest_paid;

                summ_main.setText(ci.format(scheduled_payment));
                summ_make.setText(make);
                summ_model.setText(model);
                summ_price.setText(ci.format(price));
                summ_option.setText(ci.format(option));
                summ_freight.setText(ci.format(freight));
                summ_feetax.setText(ci.format(feetax));
                summ_feenotax.setText(ci.format(feenotax));
                summ_discount.setText(ci.format(discount));
                summ_tradevalue.setText(ci.format(tradevalue));
                summ_tradeowing.setText(ci.format(tradeowing));
                summ_downpay.setText(ci.format(downpay));

                if (deci) {
                    // For example, a rate of 4.5 becomes "4,5%" when the locale uses a comma.
                    summ_interest_rate.setText(Double.toString(interest_rate).replace(".", ",") + "%");
                } else {
                    summ_interest_rate.setText(Double.toString(interest_rate) + "%");
                }

                summ_balloon.setText(ci.format(balloon));

                // below used to show total months
                double months = (term * 12);
                // The term is always shown in months as term × 12, whatever the payment frequency;
                // a 2-year term prints "24 months".
                summ_term.setText(String.format("%.0f", months) + " months");

                String frequency_name;
                if (frequency==12) {
                    frequency_name="Monthly";
                }
                else if (frequency==26) {
                    frequency_name="Bi-weekly";
                }
                else
                {
                    frequency_name="Weekly";
                }
                summ_frequency.setText(frequency_name);

                summ_total_vehicle_price.setText(ci.format(total_vehicle_price));
                summ_tax_dollar.setText(ci.format(tax_dollar));

                String tax_rate_text;
                if (deci) {
                    tax_rate_text=Double.toString(tax_rate).replace(".", ",");
                }
                else {
                    tax_rate_text=Double.toString(tax_rate);
                }
                // The label takes its text from the string resource and appends the rate, so a
                // tax_rate of 13.0 appears as "(13.0%) :", or "(13,0%) :" with a comma locale.
                summ_tax_dollar_label.setText(getResources().getString(R.string.summ_tax_dollar_label) + " (" + tax_rate_text + "%) :");

                summ_total_purchase_price.setText(ci.format(total_purchase_price));
                summ_principal_amount.setText(ci.format(principal_amount));
                summ_number_of_payments.setText(Integer.toString(number_of_payments));
                summ_scheduled_payment.setText(ci.format(scheduled_payment));
                summ_final_payment.setText(ci.format(final_payment));
                summ_total_interest_paid.setText(ci.format(total_interest_paid));
        }

        // The ad is requested even when the principal is zero and the summary fields stay empty.
        AdView adView = (AdView)v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        return v;
    }

    /**
     * Returns the payment per period for a loan paid in arrears. i is the annual percent rate
     * divided by 100 and by the frequency. For example, 10000 at 6 with frequency 12 over 5 years
     * gives i = 0.005, n = 60 and a payment of about 193.33. At zero interest the principal is
     * simply split evenly.
     */
    private double calculatePayment(double principal, double interest_rate, int payment_frequency, int amortization_period) {

        double payment;

        if (interest_rate != 0) {
            double i = (interest_rate / 100) / payment_frequency;
            payment = principal * i / (1 - Math.pow((1 + i), (-1 * payment_frequency * amortization_period)));

        } else {    /* zero interest */
            payment = principal / (payment_frequency * amortization_period);

        }
        return payment;
    }

    /**
     * Returns the interest paid from payment start through payment end, with end clamped to
     * number_of_payments, then adds balloon_interest multiplied by end.
     */
    private double calculateCumulativeInterestAfterNth(double principal, double interest_rate, int payment_frequency, double scheduled_payment, int number_of_payments, double balloon_interest, int start, int end) {
        end = Math.min(end, number_of_payments); // Prevents exceeding total payments

        if (interest_rate != 0) {
            double periodicRate = interest_rate / 100 / payment_frequency;  // Convert annual to periodic rate

            // closed-form sum of the interest paid from payment start through payment end
            double total_interest_after_nth = (
                    (scheduled_payment - periodicRate * principal) * Math.pow(1 + periodicRate, start) +
                            ((periodicRate * principal - scheduled_payment) * Math.pow(1 + periodicRate, end) + periodicRate * scheduled_payment * (end -start + 1)) * (1 + periodicRate)
            ) / ((1 + periodicRate) * periodicRate);

            // The balloon interest is counted as end × balloon_interest, matching the amount
            // onCreateView adds to each scheduled payment.
            total_interest_after_nth += (end * balloon_interest);

            return total_interest_after_nth;
        } else {
            // With a zero rate balloon_interest is not added either, so the total interest shown
            // is exactly 0.
            return 0;  // No interest scenario
        }
    }

    /**
     * The fragment is created with no arguments bundle; all of its data is pulled from the host
     * activity in onCreateView.
     */
    public static SummaryActivity newInstance() {
        return new SummaryActivity();
    }

}

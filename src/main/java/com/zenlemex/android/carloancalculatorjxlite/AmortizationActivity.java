/*
 * Builds a loan's amortization schedule, one row per payment, shows it in a list, and loads an ad
 * banner below it. onCreateView reads the loan figures from the host OutputActivity and gets the
 * level payment from calculatePayment. It then walks every payment, asks calculateBalanceAfterNth
 * for the balance after each one, and derives principal and interest as differences. Rows are
 * string maps grouped under a "YEAR n" header row per year, and the inner ScheduleAdapter draws
 * them. The host activity must be an OutputActivity, or the casts throw.
 */
package com.zenlemex.android.carloancalculatorjxlite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class AmortizationActivity extends Fragment
{
	private ListView mListView;
	double total_vehicle_price, interest_rate, balloon, 
	principal_amount, scheduled_payment, principal_payment, interest_payment, ending_balance, beginning_balance, final_payment, principal_for_payment, balloon_interest;
	int term, frequency;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LayoutInflater lf = getActivity().getLayoutInflater();
		View v = lf.inflate(R.layout.activity_amortization, container, false);
		
		double[] args_double;
		// The arrays are read by position, so these indices must match how OutputActivity fills
		// them; only positions 10–12 and 16–18 of the double array and 0–1 of the int array are
		// used here.
		args_double = ((OutputActivity)getActivity()).sendDouble();
		int[] args_int;
		args_int = ((OutputActivity)getActivity()).sendInt();
		
		interest_rate = args_double[10];
		balloon = args_double[11];
		total_vehicle_price = args_double[12];
		principal_amount = args_double[16];
		balloon_interest = args_double[17];
		principal_for_payment = args_double[18];

		term = args_int[0];
		frequency = args_int[1];
		
		// Formats every money cell in the device's default locale.
		NumberFormat ci = NumberFormat.getCurrencyInstance();
		
		/* Begin Amortization Activity */
		
		/* List view */
		mListView = (ListView)v.findViewById(R.id.listamort);
		
		
		ArrayList<HashMap<String,String>> amortization_schedule =
			    new ArrayList<HashMap<String,String>>();
		
		// initialize amortization schedule
		HashMap<String,String> map = new HashMap<String,String>();
		// The first row is the year-1 header; header rows use the same four keys as payment rows,
		// so one row layout shows both.
		map.put("payment_number", "YEAR 1");
		map.put("principal_payment", "PRINCIPAL");
		map.put("interest_payment", "INTEREST");
		map.put("ending_balance", "BALANCE");
		amortization_schedule.add(map);
		// The number for the next year header, since year 1's header is already added.
		int y = 2;
		
		// PV of annuity formula that calculates the periodic payment
		// only if the interest rate is not 0
		//
		//      PV * r / [1-(1+r)^-n]	(payment per period)
		//      
		// PV = principal
		// r = periodic interest rate 
		// n = number of payments
		//
		double payment = calculatePayment(principal_for_payment, interest_rate, frequency, term);
		
		// The shown payment adds the balloon interest for each period to the amortizing payment,
		// and each row's interest is taken out of this total.
		scheduled_payment = payment + balloon_interest;
		
		// length of the amortization schedule
		int number_of_payments = term * frequency;
		
		// Starts at the amortized principal plus the balloon, because calculateBalanceAfterNth
		// also adds the balloon to every balance before the last payment, so each difference is
		// principal reduction only.
		beginning_balance = principal_for_payment + balloon;
		
		// Display the amortization schedule, one header row per year
		int i = 1;
		   // i counts payments over the whole loan and j restarts each year; the for loop's i++
		   // leaves i one past the last payment handled. Example: term 2 and frequency 12 give 24
		   // payments, shown as a YEAR 1 header, 12 rows, a YEAR 2 header and 12 rows, with no
		   // YEAR 3 header because i ends at 25. With 0 payments, only the first header appears.
		   while (i <= number_of_payments) {
			   for (int j = 1; j <= frequency && i <= number_of_payments; i++, j++) {
			   //reset the hash map
			   HashMap<String,String> map1 = new HashMap<String,String>();
			   
			   if (i < number_of_payments) {
				   // Each balance comes from the closed formula, not from running subtraction; it
				   // is passed payment without the balloon interest, so it follows only the
				   // amortizing principal.
				   ending_balance = calculateBalanceAfterNth(principal_for_payment, interest_rate, frequency, number_of_payments, payment, balloon, i);
				   principal_payment = beginning_balance - ending_balance;
				   // The floor keeps interest from showing negative when the principal share is
				   // larger than the scheduled payment.
				   interest_payment = Math.max((scheduled_payment - principal_payment),0);
			   } else {
				   // The last payment clears what remains, including the balloon carried in
				   // beginning_balance; the balloon is added to the interest term so that its
				   // share of principal does not push the interest below zero.
				   ending_balance = 0;
				   principal_payment = beginning_balance;
				   interest_payment = Math.max((scheduled_payment + balloon - principal_payment),0);
			   }
			  

				map1.put("payment_number", Integer.toString(j));
				map1.put("principal_payment", ci.format(principal_payment));
				map1.put("interest_payment", ci.format(interest_payment));
				map1.put("ending_balance", ci.format(ending_balance));
				
				amortization_schedule.add(map1);
				beginning_balance = ending_balance;
			   }
				// Adds the next year's header only while payments remain, so no empty header
				// follows the last year.
				if (i <= number_of_payments) {
					HashMap<String,String> map1 = new HashMap<String,String>();
					map1.put("payment_number", "YEAR " + Integer.toString(y));
					map1.put("principal_payment", "PRINCIPAL");
					map1.put("interest_payment", "INTEREST");
					map1.put("ending_balance", "BALANCE");
					amortization_schedule.add(map1);
					//start new year for payments > 1
					y++;
				}
			} 
		

			// The from keys and to view ids match up by position.
			ScheduleAdapter mSchedule = new ScheduleAdapter(getActivity(), amortization_schedule,
					R.layout.activity_amortization_row, new String[] {"payment_number",
				"principal_payment","interest_payment","ending_balance"}, new int[] {
				R.id.payment_number, R.id.tv_principal_payment, R.id.tv_interest_payment, R.id.tv_ending_balance});

			mListView.setAdapter(mSchedule);
		
			AdView adView = (AdView)v.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

		
		return v;
	}
	
    //the actual pmt formula
	private double calculatePayment(double principal, double interest_rate, int payment_frequency, int amortization_period) {

		double payment;

		// The comparison is exact: any nonzero rate uses the annuity formula. Example: principal
		// 12000, rate 6, frequency 12, term 1 gives r 0.005 and n 12; (1.005)^-12 ≈ 0.94191, so
		// the payment ≈ 60 / 0.05809 ≈ 1032.80.
		if (interest_rate != 0.0)
		{
			// periodic interest rate = (annual interest rate / 100) / payment frequency
			double periodic_rate = interest_rate / 100 / payment_frequency;
			double compounding_term = Math.pow((1 + periodic_rate), (-1 * payment_frequency * amortization_period));
			payment = principal * periodic_rate / (1 - compounding_term);
		}
		else
		{
			// At rate 0 it is 12000 / 12 = 1000; if frequency or term is 0, the int product is 0
			// and the double division gives Infinity or NaN rather than an exception.
			payment = principal / (payment_frequency * amortization_period);
		}
		 
		return payment;
	 }
	
    //Calculate the remaining balance (including the balloon) after the nth payment
    private double calculateBalanceAfterNth(double principal, double interest_rate, int payment_frequency, int number_of_payments, double scheduled_payment, double balloon_payment, int n) {
    	double balance = 0;    	
    	
    	//the balloon is paid off with the last payment
		if (n >= number_of_payments){
			balloon_payment = 0.0;
		}
		
		// The closed-form balance after n payments: the principal grown by (1+r)^n, minus the
		// future value of n payments, plus the balloon.
		if (interest_rate != 0) {    		
    		double periodic_rate = interest_rate / 100 / payment_frequency;
    		double compounding_term = Math.pow((1 + periodic_rate), n);
    		double principal_term = principal * compounding_term;
    		double scheduled_payment_term = scheduled_payment / periodic_rate * (compounding_term - 1);
    		double balloon_payment_term = balloon_payment;
    		balance = principal_term
	            - scheduled_payment_term
	            + balloon_payment_term;
    	} else {
    		// Example: principal 12000, payment 1000, n 3 and no balloon give 9000.
    		balance = principal - (n * scheduled_payment) + balloon_payment;
    	}
    	
		// Near the end, rounding or overpayment can take the formula below zero; the floor keeps
		// shown balances non-negative.
		if (balance < 0)
		{
			balance = 0;
		}

		return balance;

		}
    
    /**
     * Takes no arguments; all input comes from the host activity in onCreateView.
     */
    public static AmortizationActivity newInstance()
    {
    	return new AmortizationActivity();
    }
    
    /**
     * An inner class, not static, so getView can call the fragment's getActivity(); the annotation
     * covers inflating rows with a null parent.
     */
    @SuppressLint("InflateParams") 
	public class ScheduleAdapter extends SimpleAdapter {
		   /**
		    * The same list the superclass gets; getView reads its cells directly by position.
		    */
		   private ArrayList<HashMap<String, String>> results;
				
		public  ScheduleAdapter(Context context, ArrayList<HashMap<String, String>> data,int resource, String [] from, int [] to) {
			super(context, data, resource, from, to);
			results=data;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent){
			View v = view;

			// Reuses a recycled row view when the list gives one and inflates a new row only
			// otherwise.
			if (view == null){
				LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		v = inflater.inflate(R.layout.activity_amortization_row, null);
	    	}

			// Header rows and payment rows share this layout and these keys, so the same four
			// lookups fill both.
			TextView tv_payment_number = (TextView) v.findViewById(R.id.payment_number);
			tv_payment_number.setText(results.get(position).get("payment_number"));
			TextView tv_principal_payment = (TextView) v.findViewById(R.id.tv_principal_payment);
			tv_principal_payment.setText(results.get(position).get("principal_payment"));
			TextView tv_interest_payment = (TextView) v.findViewById(R.id.tv_interest_payment);
			tv_interest_payment.setText(results.get(position).get("interest_payment"));
			TextView tv_ending_balance = (TextView) v.findViewById(R.id.tv_ending_balance);
			tv_ending_balance.setText(results.get(position).get("ending_balance"));
			
			return v;
			}
	}

}

/*
 * Collects the inputs for one car loan and passes them to OutputActivity. onCreate loads the ads,
 * fills the two spinners and gives every form field a tap handler. When the launching intent marks
 * an existing loan, it also reads the saved row through DbAdapterActivity and fills the form from
 * it. Tapping a field opens showInputDialog, which checks the typed value and writes it back in
 * display form; money goes through the locale currency format ci. calculateOne later reads the
 * same texts back with currencyToDouble and getDataDouble, so the on-screen text is the only store
 * of the values between the two steps.
 */
package com.zenlemex.android.carloancalculatorjxlite;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Currency;
import java.util.Locale;
import java.util.Random;

public class InputActivity extends ActionBarActivity {
	
	/**
	 * Holds the "computing" dialog that calculateOne shows just before it starts OutputActivity;
	 * it stays null until the first calculation.
	 */
	AlertDialog computing_dialog;
    private DbAdapterActivity mDbHelper;
    /**
     * Database id of the loan being edited; it is only set when new_entry is 0, and it is only
     * sent on to OutputActivity in that case.
     */
    private Long mRowId;
    /**
     * Read from the launching intent: 0 means an existing saved loan is being edited, while the
     * menu's "new" action passes 1.
     */
    private int new_entry;
	/**
	 * Always 1 in this class and forwarded to OutputActivity unchanged, together with new_entry.
	 */
	private int origin;
    
    /**
     * Static, so showInterstitialAd can reach it without an instance; each onCreate replaces it
     * with a newly loaded ad.
     */
    public static InterstitialAd interstitial;
    
    private TextView tv_make_input, tv_model_input;
	private TextView tv_price_input, tv_option_input, tv_freight_input, tv_feetax_input, tv_feenotax_input, tv_discount_input;
	private TextView tv_tax_input, tv_tradevalue_input, tv_tradeowing_input, tv_downpay_input;
	private Spinner spinner_pfrequency, spinner_term;
	private TextView tv_interest_input, tv_balloon_input;
	
    /**
     * Currency formatter for the default locale, used both to display money (doubleToCurrency,
     * populateFields) and to parse it back (currencyToDouble).
     */
    private NumberFormat ci;
	/**
	 * digi is the default currency's fraction digits, which picks the edit format in
	 * showInputDialog; deci is 1 when the locale's decimal separator is a comma, and 0 otherwise.
	 */
	private int digi, deci;
	/**
	 * Keeps the last toast so that each new validation message first cancels the previous one
	 * instead of queueing behind it.
	 */
	private Toast mToast;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input);
		
        //admob interstitial
        AdRequest adRequest = new AdRequest.Builder().build();
        // The same AdRequest is used for both the interstitial and the banner adView.
        interstitial = new InterstitialAd(this);
        // Insert the Ad Unit ID
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Load ad into Interstitial Ads
        interstitial.loadAd(adRequest);

        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		mDbHelper = new DbAdapterActivity(this);
		origin = 1;
		
		ci = NumberFormat.getCurrencyInstance();
        Currency lc = Currency.getInstance(Locale.getDefault());
        // For a currency with cents this is 2, and for one without minor units it is 0;
        // showInputDialog only has special formats for these two cases.
        digi = lc.getDefaultFractionDigits();
        
        DecimalFormatSymbols df = DecimalFormatSymbols.getInstance(Locale.getDefault());
        char sep = df.getDecimalSeparator();
        // Only a comma counts as a decimal separator here; any other separator leaves deci at 0,
        // and input is then parsed as typed.
        if (sep == ',')
        	deci = 1;
        else
        	deci = 0;
		
		// Initialize Spinner
		String[] pfrequency_items = getResources().getStringArray(R.array.array_pfrequency);
		spinner_pfrequency = (Spinner) findViewById(R.id.tv_frequency_input);
		// Both spinners use SpinnerTextAdapter so the closed and dropdown rows take the app's own
		// layouts. Their positions map to values only through the switch blocks in calculateOne
		// and populateFields.
		ArrayAdapter<String> adapter_pfrequency = new SpinnerTextAdapter(this, R.layout.style_spinner_text, pfrequency_items);
		spinner_pfrequency.setAdapter(adapter_pfrequency);
		String[] term_items = getResources().getStringArray(R.array.array_term);
		spinner_term = (Spinner) findViewById(R.id.tv_term_input);
		ArrayAdapter<String> adapter_term = new SpinnerTextAdapter(this, R.layout.style_spinner_text, term_items);
		spinner_term.setAdapter(adapter_term);

		// Values on each of the items
		tv_make_input = (TextView) findViewById(R.id.tv_make_input);
		tv_model_input = (TextView) findViewById(R.id.tv_model_input);
		tv_price_input = (TextView) findViewById(R.id.tv_price_input);
		tv_option_input = (TextView) findViewById(R.id.tv_option_input);
		tv_freight_input = (TextView) findViewById(R.id.tv_freight_input);
		tv_feetax_input = (TextView) findViewById(R.id.tv_feetax_input);
		tv_feenotax_input = (TextView) findViewById(R.id.tv_feenotax_input);
		tv_discount_input = (TextView) findViewById(R.id.tv_discount_input);
		tv_tax_input = (TextView) findViewById(R.id.tv_tax_input);
		tv_tradevalue_input = (TextView) findViewById(R.id.tv_tradevalue_input);
		tv_tradeowing_input = (TextView) findViewById(R.id.tv_tradeowing_input);
		tv_downpay_input = (TextView) findViewById(R.id.tv_downpay_input);
		tv_interest_input = (TextView) findViewById(R.id.tv_interest_input);
		tv_balloon_input = (TextView) findViewById(R.id.tv_balloon_input);

		// On clicking on TextView
		tv_make_input.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(View v) {
					// The second argument is the category number that showInputDialog switches on
					// to pick a layout and a validation rule. Make and model are 1 and 2, money
					// fields use 3 to 8 and 10 to 12 plus 14, tax is 9 and interest is 13.
					showInputDialog(tv_make_input, 1);
				}
			}
		);
		
		tv_model_input.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showInputDialog(tv_model_input, 2);
					}
				}
			);
		tv_price_input.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showInputDialog(tv_price_input, 3);
					}
				}
			);
		tv_option_input.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showInputDialog(tv_option_input, 4);
					}
				}
			);
		tv_freight_input.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showInputDialog(tv_freight_input, 5);
					}
				}
			);
		tv_feetax_input.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showInputDialog(tv_feetax_input, 6);
					}
				}
			);
		tv_feenotax_input.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showInputDialog(tv_feenotax_input, 7);
					}
				}
			);
		tv_discount_input.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showInputDialog(tv_discount_input, 8);
					}
				}
			);
		tv_tax_input.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showInputDialog(tv_tax_input, 9);
					}
				}
			);
		tv_tradevalue_input.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showInputDialog(tv_tradevalue_input, 10);
					}
				}
			);
		tv_tradeowing_input.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showInputDialog(tv_tradeowing_input, 11);
					}
				}
			);
		tv_downpay_input.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showInputDialog(tv_downpay_input, 12);
					}
				}
			);
		tv_interest_input.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showInputDialog(tv_interest_input, 13);
					}
				}
			);
		tv_balloon_input.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						showInputDialog(tv_balloon_input, 14);
					}
				}
			);
		
		//load saved file if needed
		new_entry = getIntent().getExtras().getInt("new_entry");
		// The launching intent must carry extras with new_entry. If the value is 0, it must also
		// carry mRowId, or populateFields is skipped because mRowId stays null.
		if (new_entry == 0) {
			mRowId = getIntent().getExtras().getLong("mRowId");
			populateFields();
		}
	}

	public static void showInterstitialAd() {
		// Shows the ad only once it has finished loading; otherwise the call does nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	/**
	 * Opens the database, reads the saved loan's columns into the form in display format, then
	 * closes both the cursor and the helper.
	 */
	private void populateFields() {
		if (mRowId != null) {
			mDbHelper.open();
			Cursor cursor = mDbHelper.fetchLoan(mRowId);
			int t = cursor.getInt(cursor.getColumnIndexOrThrow("amortization_period"));
			int f = cursor.getInt(cursor.getColumnIndexOrThrow("payment_frequency"));
			// Maps the stored term in years to a spinner position, the inverse of calculateOne's
			// switch. For example, a stored 7 selects position 6. Any value of 1 or less, or over
			// 10, falls back to position 0.
			if (t <= 1) {
				spinner_term.setSelection(0);
			} else if (t <= 2) {
				spinner_term.setSelection(1);
			} else if (t <= 3) {
				spinner_term.setSelection(2);
			} else if (t <= 4) {
				spinner_term.setSelection(3);
			} else if (t <= 5) {
				spinner_term.setSelection(4);
			} else if (t <= 6) {
				spinner_term.setSelection(5);
			} else if (t <= 7) {
				spinner_term.setSelection(6);
			} else if (t <= 8) {
				spinner_term.setSelection(7);
			} else if (t <= 9) {
				spinner_term.setSelection(8);
			} else if (t <= 10) {
				spinner_term.setSelection(9);
			} else {
				spinner_term.setSelection(0);
			}
			// Payments per year: 26 selects position 1 and 52 selects position 2, while 12 or any
			// other value selects position 0.
			if (f == 26) {
				spinner_pfrequency.setSelection(1);
			} else if (f == 52) {
				spinner_pfrequency.setSelection(2);
			} else {
				spinner_pfrequency.setSelection(0);
			}
			tv_make_input.setText(cursor.getString(cursor.getColumnIndexOrThrow("make")));
			tv_model_input.setText(cursor.getString(cursor.getColumnIndexOrThrow("model")));
			// Money columns are stored as numeric text and re-shown through ci. For example,
			// "1500" in a two-digit currency locale becomes its currency string with two decimals.
			tv_price_input.setText(ci.format(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("vehicle_price")))));
			tv_option_input.setText(ci.format(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("accessories")))));
			tv_freight_input.setText(ci.format(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("freight")))));
			tv_feetax_input.setText(ci.format(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("other_fees")))));
			tv_feenotax_input.setText(ci.format(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("other_fees_notax")))));
			tv_discount_input.setText(ci.format(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("discount")))));
			// Tax and interest rates are shown as stored, without currency formatting, because
			// getDataDouble later strips everything but digits, commas and dots.
			tv_tax_input.setText(cursor.getString(cursor.getColumnIndexOrThrow("tax_rate")));
			tv_tradevalue_input.setText(ci.format(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("trade_in")))));
			tv_tradeowing_input.setText(ci.format(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("trade_owing")))));
			tv_downpay_input.setText(ci.format(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("downpayment")))));
			tv_interest_input.setText(cursor.getString(cursor.getColumnIndexOrThrow("interest_rate")));
			tv_balloon_input.setText(ci.format(Double.parseDouble(cursor.getString(cursor.getColumnIndexOrThrow("balloon_payment")))));
			cursor.close();
			mDbHelper.close();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Cancelling here keeps the computing dialog from still being on screen when the user
		// returns from OutputActivity.
		if (computing_dialog != null) {
			computing_dialog.cancel();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (computing_dialog != null) {
			computing_dialog.cancel();
		}
		// Request code 1 is the OutputActivity launch from calculateOne. A RESULT_OK from it
		// closes this form as well.
		if (resultCode == RESULT_OK && requestCode == 1) {
			finish();
		}
	}
	
	// clear fields
	public void clearFields(View view) {
		// Empties the cost fields and puts both spinners back on position 0, which calculateOne
		// reads as a 1-year term with 12 payments a year. Make and model keep their text.
		tv_price_input.setText("");
		tv_option_input.setText("");
		tv_freight_input.setText("");
		tv_feetax_input.setText("");
		tv_feenotax_input.setText("");
		tv_discount_input.setText("");
		tv_tax_input.setText("");
		tv_tradevalue_input.setText("");
		tv_tradeowing_input.setText("");
		tv_downpay_input.setText("");
		spinner_term.setSelection(0);
		spinner_pfrequency.setSelection(0);
		tv_balloon_input.setText("");
	}
	
	// Validate values and pass them to output page
	@SuppressLint("InflateParams")
	public void calculateOne(View view) {
		
		// Cancels any toast still showing from a previous tap before validating again.
		if (mToast != null) { mToast.cancel(); }
	
        int t, f;

        // Position 0 to 9 becomes a term of 1 to 10 years. An unexpected position, such as
        // INVALID_POSITION when nothing is selected, falls back to 5 years.
        switch (spinner_term.getSelectedItemPosition()) {
            case 0:
                t = 1;
                break;
            case 1:
                t = 2;
                break;
            case 2:
                t = 3;
                break;
            case 3:
                t = 4;
                break;
            case 4:
                t = 5;
                break;
            case 5:
                t = 6;
                break;
            case 6:
                t = 7;
                break;
            case 7:
                t = 8;
                break;
            case 8:
                t = 9;
                break;
            case 9:
                t = 10;
                break;
            default:
                t = 5;
                break;
        }

        // Position 0, 1 and 2 become 12, 26 and 52 payments a year; anything else becomes 12.
        switch (spinner_pfrequency.getSelectedItemPosition()) {
            case 0:
                f = 12;
                break;
            case 1:
                f = 26;
                break;
            case 2:
                f = 52;
                break;
            default:
                f = 12;
                break;
        }

		// Empty make and model fields get generated placeholder names from getDataString, so the
		// next screen always receives non-empty text.
		String make = getDataString(tv_make_input);
		String model = getDataString(tv_model_input);
		// An empty money field becomes the text "0" in getDataString, which currencyToDouble turns
		// into 0.0 whether ci parses it or the plain-number fallback does.
		Double price = currencyToDouble(getDataString(tv_price_input));
		Double option = currencyToDouble(getDataString(tv_option_input));
		Double freight = currencyToDouble(getDataString(tv_freight_input));
		Double feetax = currencyToDouble(getDataString(tv_feetax_input));
		Double feenotax = currencyToDouble(getDataString(tv_feenotax_input));
		Double discount = currencyToDouble(getDataString(tv_discount_input));
		// Rates go through getDataDouble instead, which strips the text to digits and separators
		// and returns 0 for empty or unparsable input.
		Double tax_rate = getDataDouble(tv_tax_input);
		Double tradevalue = currencyToDouble(getDataString(tv_tradevalue_input));
		Double tradeowing = currencyToDouble(getDataString(tv_tradeowing_input));
		Double downpay = currencyToDouble(getDataString(tv_downpay_input));
        Double interest_rate = getDataDouble(tv_interest_input);
        Double balloon = currencyToDouble(getDataString(tv_balloon_input));
        
        // The only checks before calculating are a non-zero price and a discount below the price.
        // For example, a price of 20000 with a discount of 20000 is rejected.
        if (price == 0) {
    		mToast = Toast.makeText(this, "The price of vehicle must be greater than zero.", Toast.LENGTH_SHORT);
    		mToast.show();
        } else if (discount >= price) {
    		mToast = Toast.makeText(this, "Discount must be less than the price of vehicle.", Toast.LENGTH_SHORT);
    		mToast.show();
        } else {
			// The keys are numbered in the form's order; key14 and key15 are ints, the rest
			// Strings or Doubles. mRowId is added only when editing a saved loan.
			Intent i = new Intent(getApplicationContext(), OutputActivity.class);
			i.putExtra("key1", make);
			i.putExtra("key2", model);
			i.putExtra("key3", price);
			i.putExtra("key4", option);
			i.putExtra("key5", freight);
			i.putExtra("key6", feetax);
			i.putExtra("key7", feenotax);
			i.putExtra("key8", discount);
			i.putExtra("key9", tax_rate);
			i.putExtra("key10", tradevalue);
			i.putExtra("key11", tradeowing);
			i.putExtra("key12", downpay);
			i.putExtra("key13", interest_rate);
			i.putExtra("key14", t);
			i.putExtra("key15", f);
			i.putExtra("key16", balloon);
	        // new_entry and origin travel with the loan so OutputActivity knows whether it belongs
	        // to a saved row identified by mRowId.
	        i.putExtra("new_entry", new_entry);
	        i.putExtra("origin", origin);
	        if (new_entry == 0) {
	            i.putExtra("mRowId", mRowId);
	        }
			// The computing dialog stays in computing_dialog so onStop and onActivityResult can
			// cancel it.
			LayoutInflater li = LayoutInflater.from(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View dialogView = li.inflate(R.layout.dialog_computing, null);
			builder.setView(dialogView);
			// The dialog can be cancelled by the user, but it has no buttons, so it goes away when
			// cancelled, in onStop or in onActivityResult.
			computing_dialog = builder.setCancelable(true).create();
			computing_dialog.show();
			// Request code 1 matches the check in onActivityResult.
			startActivityForResult(i, 1);  
        }
	}

	// Dialog box for input
	@SuppressLint({ "InflateParams", "DefaultLocale" })
	public void showInputDialog(final TextView tv, final int cat) {
		LayoutInflater li = LayoutInflater.from(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		EditText userinput;

		// Each category inflates its own dialog layout and picks that layout's EditText; an
		// unknown category falls back to the make layout.
		switch (cat) {
			case 1:
				View v1 = li.inflate(R.layout.dialog_input_make, null);
				builder.setView(v1);
				userinput = (EditText) v1.findViewById(R.id.di_et_make);
				break;
			case 2:
				View v2 = li.inflate(R.layout.dialog_input_model, null);
				builder.setView(v2);
				userinput = (EditText) v2.findViewById(R.id.di_et_model);
				break;
			case 3:
				View v3 = li.inflate(R.layout.dialog_input_price, null);
				builder.setView(v3);
				userinput = (EditText) v3.findViewById(R.id.di_et_price);
				break;
			case 4:
				View v4 = li.inflate(R.layout.dialog_input_option, null);
				builder.setView(v4);
				userinput = (EditText) v4.findViewById(R.id.di_et_option);
				break;
			case 5:
				View v5 = li.inflate(R.layout.dialog_input_freight, null);
				builder.setView(v5);
				userinput = (EditText) v5.findViewById(R.id.di_et_freight);
				break;
			case 6:
				View v6 = li.inflate(R.layout.dialog_input_feetax, null);
				builder.setView(v6);
				userinput = (EditText) v6.findViewById(R.id.di_et_feetax);
				break;
			case 7:
				View v7 = li.inflate(R.layout.dialog_input_feenotax, null);
				builder.setView(v7);
				userinput = (EditText) v7.findViewById(R.id.di_et_feenotax);
				break;
			case 8:
				View v8 = li.inflate(R.layout.dialog_input_discount, null);
				builder.setView(v8);
				userinput = (EditText) v8.findViewById(R.id.di_et_discount);
				break;
			case 9:
				View v9 = li.inflate(R.layout.dialog_input_tax, null);
				builder.setView(v9);
				userinput = (EditText) v9.findViewById(R.id.di_et_tax);
				break;
			case 10:
				View v10 = li.inflate(R.layout.dialog_input_tradevalue, null);
				builder.setView(v10);
				userinput = (EditText) v10.findViewById(R.id.di_et_tradevalue);
				break;
			case 11:
				View v11 = li.inflate(R.layout.dialog_input_tradeowing, null);
				builder.setView(v11);
				userinput = (EditText) v11.findViewById(R.id.di_et_tradeowing);
				break;
			case 12:
				View v12 = li.inflate(R.layout.dialog_input_downpay, null);
				builder.setView(v12);
				userinput = (EditText) v12.findViewById(R.id.di_et_downpay);
				break;
			case 13:
				View v13 = li.inflate(R.layout.dialog_input_interest, null);
				builder.setView(v13);
				userinput = (EditText) v13.findViewById(R.id.di_et_interest);
				break;
			case 14:
				View v14 = li.inflate(R.layout.dialog_input_balloon, null);
				builder.setView(v14);
				userinput = (EditText) v14.findViewById(R.id.di_et_balloon);
				break;
			default:
				View v0 = li.inflate(R.layout.dialog_input_make, null);
				builder.setView(v0);
				userinput = (EditText) v0.findViewById(R.id.di_et_make);
				break;
		}
		
		// Pre-fills the editor from the field's current text and selects all of it, so typing
		// replaces the old value. Names are copied as they are.
		if (cat == 1 || cat == 2) {
			if (tv.getText().toString().length() > 0) {
				userinput.setText(tv.getText().toString());
				userinput.setSelection(0, userinput.getText().length());
			}
		} else if (cat == 9 || cat == 13) {
			// For rates, only digits, commas and dots are kept. For example, "5,25 %" becomes
			// "5,25".
			if (tv.getText().toString().length() > 0) {
				String sg = tv.getText().toString().replaceAll("[^0-9,.]", "");
				userinput.setText(sg);
				userinput.setSelection(0, userinput.getText().length());
			}
			
		} else {
			if (tv.getText().toString().length() > 0) {
				// Money text is parsed back from its currency form and re-shown as a plain number.
				// For example, with digi 2 a value of 1234.5 becomes "1234.50". With digi 0 it
				// becomes "1235" after rounding, and other digit counts use Double.toString.
				double m = currencyToDouble(tv.getText().toString());
				String str;
				if (digi == 0) {
					str = String.format("%.0f", m);
				} else if (digi == 2) {
					str = String.format("%.2f", m);
				} else {
					str = Double.toString(m);
				}
				userinput.setText(str);
				userinput.setSelection(0, userinput.getText().length());
			}
		}
		
		// Cancel simply closes the dialog and leaves the field unchanged.
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		})
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			// Left empty so the builder still creates an OK button; its real handler is attached
			// after show so that a click does not close the dialog automatically.
			public void onClick(DialogInterface dialog, int id) {	  
			}
		});
		final AlertDialog alert = builder.create();
		// Asks for the soft keyboard to be shown as soon as the dialog opens.
		alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		alert.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The dialog's buttons only exist once it is showing, so their text size is set in
				// the show listener.
				Button button_Positive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
				button_Positive.setTextSize(16);
				Button button_Negative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
				button_Negative.setTextSize(16);
			}
		});
		alert.show();

		// Replacing the button's click listener after show bypasses the dialog's automatic
		// dismiss. The dialog then closes only when wantToCloseDialog is set, so invalid input
		// keeps it open with a toast.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (mToast != null) { mToast.cancel(); }
					
					String s1 = userinput.getText().toString();
					// In comma locales the comma is turned into a dot so Double.parseDouble
					// accepts it. For example, "4,5" becomes "4.5".
					if (deci == 1) {
						s1 = s1.replaceAll(",", ".");
					}
					Double x1;
					// Set to true only when a value is accepted or the input is empty; an empty
					// input also clears the field.
					Boolean wantToCloseDialog = false;
					
					if (cat == 1 || cat == 2) {
						if (s1.length() >= 1) {
							// Names up to 25 characters are accepted; longer ones keep the dialog
							// open.
							if (s1.length() < 26) {
								tv.setText(s1);
								wantToCloseDialog = true;
							} else {
								mToast = Toast.makeText(InputActivity.this, "The name is too long.", Toast.LENGTH_SHORT);
								mToast.show();
							}
						} else {
							tv.setText(s1);
							wantToCloseDialog = true;
						}
					} else if (cat == 9) {
						if (s1.length() >= 1) {
							try {
								x1 = Double.parseDouble(s1);
							} catch (NumberFormatException e) {
								mToast = Toast.makeText(InputActivity.this, "Enter a valid number.", Toast.LENGTH_SHORT);
								mToast.show();
								return;
							}
							// Tax rates above 30 are refused. Accepted values are shown with two
							// decimals, so 7.5 becomes "7.50", or "7,50" in comma locales.
							if (x1 <= 30) {
								if (deci == 1) {
									tv.setText(String.format("%.2f", x1).replace(".", ","));
								} else {
									tv.setText(String.format("%.2f", x1));
								}
								wantToCloseDialog = true;
							} else {
								mToast = Toast.makeText(InputActivity.this, "The rate is too high.", Toast.LENGTH_SHORT);
								mToast.show();
							}
						} else {
							tv.setText(s1);
							wantToCloseDialog = true;
						}
					} else if (cat == 13) {
						if (s1.length() >= 1) {
							try {
								x1 = Double.parseDouble(s1);
							} catch (NumberFormatException e) {
								mToast = Toast.makeText(InputActivity.this, "Enter a valid number.", Toast.LENGTH_SHORT);
								mToast.show();
								return;
							}
							// Interest uses the same 30 limit but keeps four decimals. For
							// example, 4.9 becomes "4.9000", or "4,9000" when deci is 1.
							if (x1 <= 30) {
								if (deci == 1) {
									tv.setText(String.format("%.4f", x1).replace(".", ","));
								} else {
									tv.setText(String.format("%.4f", x1));
								}
								wantToCloseDialog = true;
							} else {
								mToast = Toast.makeText(InputActivity.this, "The rate is too high.", Toast.LENGTH_SHORT);
								mToast.show();
							}
						} else {
							tv.setText(s1);
							wantToCloseDialog = true;
						}
					} else {
						if (s1.length() >= 1) {
							try {
								x1 = Double.parseDouble(s1);
							} catch (NumberFormatException e) {
								mToast = Toast.makeText(InputActivity.this, "Enter a valid number.", Toast.LENGTH_SHORT);
								mToast.show();
								return;
							}
							// Amounts up to one billion are accepted and stored as currency text
							// through ci, which is the form currencyToDouble reads back.
							if (x1 <= 1000000000) {
								tv.setText(doubleToCurrency(x1));
								wantToCloseDialog = true;
							} else {
								mToast = Toast.makeText(InputActivity.this, "The amount is too much. Enter a billion or less.", Toast.LENGTH_SHORT);
								mToast.show();
							}
						} else {
							tv.setText(s1);
							wantToCloseDialog = true;
						}
					}
					
					// Only accepted input closes the dialog; a rejected value leaves the typed
					// text in place for correction.
					if (wantToCloseDialog) {
						alert.dismiss();
					}
				}
			}
		);
	}

	// Complete the menu

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_home:
			Intent homeIntent = new Intent(getApplicationContext(), MainActivity.class);
			// CLEAR_TOP returns to the existing MainActivity, closing the activities above it
			// instead of stacking a new copy.
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			break;
		case R.id.action_new:
			// Restarts this screen with new_entry 1, so onCreate does not look for a saved row.
			// The current form is finished first.
			Intent newIntent = new Intent(getApplicationContext(),InputActivity.class);
			newIntent.putExtra("new_entry",1);
			finish();
			startActivity(newIntent);
			break;
		case R.id.action_open:
			Intent openIntent = new Intent(getApplicationContext(),SaveListActivity.class);
			startActivity(openIntent);
			break;
		case R.id.action_help:
			Intent helpIntent = new Intent(getApplicationContext(),HelpActivity.class);
			startActivity(helpIntent);
			break;
		case R.id.action_about:
			Intent aboutIntent = new Intent(getApplicationContext(),AboutActivity.class);
			startActivity(aboutIntent);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	// Retrieve data for TextView

	private String getDataString(TextView x) {
		Random rn = new Random();
		// Empty make becomes "Company " plus a number from 0 to 98, and empty model becomes "Model
		// " plus a number from 0 to 998. Any other empty field becomes "0".
		return (x.length() > 0) ? x.getText().toString() 
			: (x == tv_make_input) ? "Company " + Integer.toString(rn.nextInt(99)) 
			: (x == tv_model_input) ? "Model " + Integer.toString(rn.nextInt(999)) 
			: "0"; 
	}

	// Convert currency string to double
	public double currencyToDouble(String strx) {
		double numd;
		try {
			// Reads text in the locale currency form that doubleToCurrency and populateFields
			// write.
			numd = ci.parse(strx).doubleValue();
		} catch (ParseException e) {
			// Falls back to a plain number when the text is not in currency form, such as the "0"
			// placeholder from getDataString.
			numd = Double.parseDouble(strx);
		}
		return numd;
	}

	// Convert double to currency string
	public String doubleToCurrency(double x) {
		return ci.format(x);
	}

	// Retrieve data for TextView
	private double getDataDouble(TextView x) {
		// Keeps only digits, commas and dots, then in comma locales turns commas into dots. For
		// example, "5,25" becomes "5.25" and parses to 5.25.
		String gdd = x.getText().toString().replaceAll("[^0-9,.]", "");
		if (deci == 1) {
			gdd = gdd.replace(",", ".");
		}
		try {
			return (Double.parseDouble(gdd) < 0) ? 0 
				: Double.parseDouble(gdd); 
		} catch (NumberFormatException e) {
			// Empty or unparsable text, such as a lone "." or "1.2.3", yields 0.
			return 0;
		}
	}

	// Create custom spinner
	public class SpinnerTextAdapter extends ArrayAdapter<String> {	
		/**
		 * Keeps the labels so each row's text can be looked up by position when the rows are
		 * built.
		 */
		private String [] results;
		public SpinnerTextAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
			results = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The selected item shown in the closed spinner uses style_spinner_text, while the
			// open list uses style_spinner_dropdown.
			return getSpinnerTextView(position, convertView, parent);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getSpinnerDropdownView(position, convertView, parent);
		}
		
		public View getSpinnerTextView(int position, View convertView, ViewGroup parent) {

	        LayoutInflater inflater = getLayoutInflater();
	        // A new row view is inflated for each call, and the label is taken from results at the
	        // same position the spinner asks for.
	        View view = inflater.inflate(R.layout.style_spinner_text, parent, false);
	        TextView label = (TextView) view.findViewById(R.id.spinner_text);
	        label.setText(results[position]);

	        return view;
	    }
		
		public View getSpinnerDropdownView(int position, View convertView, ViewGroup parent) {

	        LayoutInflater inflater = getLayoutInflater();
	        View view = inflater.inflate(R.layout.style_spinner_dropdown, parent, false);
	        TextView label = (TextView) view.findViewById(R.id.spinner_dropdown_text);
	        label.setText(results[position]);
	        
	        return view;
	    }
	}
}

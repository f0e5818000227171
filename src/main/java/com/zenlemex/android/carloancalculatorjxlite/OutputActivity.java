/*
 * onCreate reads the loan's inputs from the intent extras once, and nothing here changes them
 * afterwards, so every page call sees the same values. The pages pull what they need through the
 * send methods, and sendDouble recomputes the derived figures on each call. Save writes the same
 * fields to the database. new_entry decides whether that save updates a row or inserts one, and
 * RESULT_OK is then set for the form that started this screen.
 */
package com.zenlemex.android.carloancalculatorjxlite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

/**
 * Hosts the Summary, Amortization and Tips pages, which read the loan through sendString,
 * sendDouble and sendInt, and saves the loan from its menu.
 */
public class OutputActivity extends ActionBarActivity {

	/**
	 * Opened only for the length of one save and closed right after it.
	 */
	private DbAdapterActivity mDbHelper;
	/**
	 * Stays null for a new loan and is read only on the update path.
	 */
	private Long mRowId;
	/**
	 * 0 means the loan was opened from the saved row mRowId; any other value means a new loan.
	 */
	private int new_entry;

	private String make, model;
	private double price, option, freight, feetax, feenotax, discount, tax_rate;
	private double tradevalue, tradeowing, downpay, interest_rate, balloon;
	/**
	 * frequency is the number of payments a year, since sendDouble divides the yearly rate by it;
	 * the tests use 12, 26 and 52.
	 */
	private int term, frequency;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_output);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		mDbHelper = new DbAdapterActivity(this);

		// The keys are those InputActivity.calculateOne puts, numbered in the form's order.
		Bundle extras = getIntent().getExtras();
		make = extras.getString("key1");
		model = extras.getString("key2");
		price = extras.getDouble("key3");
		option = extras.getDouble("key4");
		freight = extras.getDouble("key5");
		feetax = extras.getDouble("key6");
		feenotax = extras.getDouble("key7");
		discount = extras.getDouble("key8");
		tax_rate = extras.getDouble("key9");
		tradevalue = extras.getDouble("key10");
		tradeowing = extras.getDouble("key11");
		downpay = extras.getDouble("key12");
		interest_rate = extras.getDouble("key13");
		term = extras.getInt("key14");
		frequency = extras.getInt("key15");
		balloon = extras.getDouble("key16");
		// Bundle.getInt returns 0 when the key is absent, so an intent without new_entry takes the
		// saved-row path, and mRowId then reads as 0.
		new_entry = extras.getInt("new_entry");
		if (new_entry == 0) {
			mRowId = extras.getLong("mRowId");
		}

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// The adapter uses the support FragmentManager, which tags each page fragment with the
		// pager id and position; the tests find pages by that tag.
		pager.setAdapter(new OutputPagerAdapter(getSupportFragmentManager()));

		InputActivity.showInterstitialAd();
	}

	/**
	 * Each send method builds a new array, so a page that changes its copy cannot alter the loan
	 * fields.
	 */
	public String[] sendString() {
		return new String[] { make, model };
	}

	public int[] sendInt() {
		return new int[] { term, frequency };
	}

	/**
	 * Indices 0 to 11 are the inputs; 12 to 18 are the figures the pages read: total vehicle
	 * price, taxable amount, tax, total purchase price, principal amount, the interest each
	 * payment carries on the balloon, and the principal that the level payments pay off.
	 */
	public double[] sendDouble() {
		// Worked example: price 20000, option 1000, freight 500, taxed fee 200, untaxed fee 300
		// and discount 1000 give 21000. The taxable amount leaves out the untaxed fee and comes to
		// 20700. At 10% the tax is 2070, for a total of 23070. A trade-in worth 5000 with 2000
		// still owing, plus 3000 down, leaves a principal of 17070.
		double total_vehicle_price = price + option + freight + feetax + feenotax - discount;
		double taxable_amount = price + option + freight + feetax - discount;
		double tax_dollar = taxable_amount * tax_rate / 100;
		double total_purchase_price = total_vehicle_price + tax_dollar;
		double principal_amount = total_purchase_price - tradevalue + tradeowing - downpay;
		// A 5000 balloon at 6% with 12 payments a year gives 5000 × 6 / 100 / 12 = 25 per payment,
		// and the next line takes the balloon out of what the level payments cover.
		double balloon_interest = balloon * interest_rate / 100 / frequency;
		double principal_for_payment = principal_amount - balloon;
		return new double[] { price, option, freight, feetax, feenotax, discount, tax_rate,
				tradevalue, tradeowing, downpay, interest_rate, balloon,
				total_vehicle_price, taxable_amount, tax_dollar, total_purchase_price,
				principal_amount, balloon_interest, principal_for_payment };
	}

	// Amounts are stored as plain number strings, which InputActivity.populateFields reads back.
	private void saveLoan() {
		// The connection is opened and closed around each save, so nothing stays open between
		// saves.
		mDbHelper.open();
		// new_entry is set only in onCreate, so every save from one screen takes the same branch:
		// update row mRowId, or insert a row.
		if (new_entry == 0) {
			// The two rates go in as doubles and term and frequency as ints. The other figures
			// become strings through String.valueOf, so 20000 is stored as 20000.0.
			mDbHelper.updateLoan(mRowId, make, model, String.valueOf(price), String.valueOf(option),
					String.valueOf(freight), String.valueOf(feetax), String.valueOf(feenotax),
					String.valueOf(discount), tax_rate, String.valueOf(tradevalue),
					String.valueOf(tradeowing), String.valueOf(downpay), interest_rate, term,
					frequency, String.valueOf(balloon));
		} else {
			mDbHelper.createLoan(make, model, String.valueOf(price), String.valueOf(option),
					String.valueOf(freight), String.valueOf(feetax), String.valueOf(feenotax),
					String.valueOf(discount), tax_rate, String.valueOf(tradevalue),
					String.valueOf(tradeowing), String.valueOf(downpay), interest_rate, term,
					frequency, String.valueOf(balloon));
		}
		mDbHelper.close();
		Toast.makeText(this, "The loan is saved.", Toast.LENGTH_SHORT).show();
		// InputActivity closes itself on this result, so going back skips the input form.
		setResult(RESULT_OK);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_output, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// If Save ran earlier, the RESULT_OK it set is delivered when this finish happens.
			finish();
			return true;
		case R.id.action_save:
			saveLoan();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Builds a new fragment for each position asked for. Every position past 1 falls to Tips, and
	 * getCount limits the pager to the three titles.
	 */
	private class OutputPagerAdapter extends FragmentPagerAdapter {
		private final String[] titles = { "Summary", "Amortization", "Tips" };

		public OutputPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return SummaryActivity.newInstance();
			case 1:
				return AmortizationActivity.newInstance();
			default:
				return TipsActivity.newInstance();
			}
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// position must be 0 to 2, the range getCount allows; anything else goes past the
			// array.
			return titles[position];
		}
	}
}

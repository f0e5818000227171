/*
 * Stores saved loan entries in one SQLite table, and reads, inserts, updates and deletes them by
 * row id. The nested helper creates the table on first open and migrates older schemas, and the
 * adapter keeps the writable database it returns. Callers must call open() before any other method
 * and close() when done, since the helper and database fields are set only in open(). Every column
 * besides _id is declared text not null, so numbers passed in are stored with text affinity.
 */
package com.zenlemex.android.carloancalculatorjxlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbAdapterActivity
{
	/**
	 * Public so callers can read cursor columns by the same names used here.
	 */
	public static final String KEY_ROW_ID = "_id";
	public static final String KEY_MAKE = "make";
	public static final String KEY_MODEL = "model";
	public static final String KEY_VEHICLE_PRICE = "vehicle_price";
	public static final String KEY_ACCESSORIES = "accessories";
	public static final String KEY_FREIGHT = "freight";
	public static final String KEY_OTHER_FEES = "other_fees";
	public static final String KEY_OTHER_FEES_NOTAX = "other_fees_notax";
	public static final String KEY_DISCOUNT = "discount";
	public static final String KEY_TRADE_IN = "trade_in";
	public static final String KEY_TRADE_OWING = "trade_owing";
	public static final String KEY_TAX_RATE = "tax_rate";
	public static final String KEY_DOWNPAYMENT = "downpayment";
	public static final String KEY_INTEREST_RATE = "interest_rate";
	public static final String KEY_AMORTIZATION_PERIOD = "amortization_period";
	public static final String KEY_PAYMENT_FREQUENCY = "payment_frequency";
	public static final String KEY_BALLOON_PAYMENT = "balloon_payment";
	
	
	private final Context m_ctx;	

	/**
	 * The database file name; changing it would start a new, empty database.
	 */
	private static final String DATABASE_NAME = "data";
	private static final String DATABASE_TABLE = "loan";
	/**
	 * Raising this makes the helper call onUpgrade on existing databases, which then has to handle
	 * the old version.
	 */
	private static final int DATABASE_VERSION = 3;
	
	private DatabaseHelper db_helper;
	private SQLiteDatabase m_db;
	
	
	//define db table
    private static final String DATABASE_CREATE =
            "create table " + DATABASE_TABLE + " (_id integer primary key autoincrement, "
            + KEY_MAKE + " text not null, " + KEY_MODEL + " text not null, "
            + KEY_VEHICLE_PRICE + " text not null, " + KEY_ACCESSORIES + " text not null, "
            + KEY_FREIGHT + " text not null, " + KEY_OTHER_FEES + " text not null, " + KEY_OTHER_FEES_NOTAX + " text not null, "
            + KEY_DISCOUNT + " text not null, "
            + KEY_TRADE_IN + " text not null, " + KEY_TRADE_OWING + " text not null, " + KEY_TAX_RATE + " text not null, "
            + KEY_DOWNPAYMENT + " text not null, " + KEY_INTEREST_RATE + " text not null, "
            + KEY_AMORTIZATION_PERIOD + " text not null, " + KEY_PAYMENT_FREQUENCY + " text not null, "
            + KEY_BALLOON_PAYMENT + " text not null);";
            
	/**
	 * Database helper
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context) 
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		
		@Override
    	public void onCreate(SQLiteDatabase db)
		{
			// Runs only when no database file exists yet; it creates the current schema directly,
			// so onUpgrade never runs on a fresh install.
			db.execSQL(DATABASE_CREATE);
		}
		
		   @Override
		   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		   {
			   // Case 1 has no break, so a version-1 database gets both migration steps in order,
			   // a version-2 database gets only the second, and any other old version is left
			   // unchanged. A new version needs its own case placed so that this chain still runs
			   // in order.
			   switch(oldVersion) {
			   case 1:
				   db.execSQL("ALTER TABLE " + DATABASE_TABLE + " ADD COLUMN " + KEY_OTHER_FEES_NOTAX);
				   // Rows kept from before get 0 in each new column, as populateFields parses them.
				   db.execSQL("UPDATE " + DATABASE_TABLE + " SET " + KEY_OTHER_FEES_NOTAX + " = ?", new Object[] { "0" });
				   // fall through to apply the version 2 changes too
			   case 2:
				   // Rows kept from before this version get "0" for both new columns.
				   db.execSQL("ALTER TABLE " + DATABASE_TABLE + " ADD COLUMN " + KEY_DISCOUNT);
				   db.execSQL("ALTER TABLE " + DATABASE_TABLE + " ADD COLUMN " + KEY_TRADE_OWING);
				   db.execSQL("UPDATE " + DATABASE_TABLE + " SET " + KEY_DISCOUNT + " = ?, " + KEY_TRADE_OWING + " = ?", new Object[] { "0", "0" });

				   
				   break;

			   default:
				   break;
			   }
		   }

	}
	
	/**
	 * Only keeps the context; no database work happens until open().
	 */
	public DbAdapterActivity(Context ctx)
	{
		this.m_ctx = ctx;
	}
	
	//open connection to our app's existing db on the device
	public DbAdapterActivity open() throws SQLException
	{
		// getWritableDatabase opens or creates the file and runs onCreate or onUpgrade as needed,
		// and it throws if the database cannot be opened. Returning this lets a caller write new
		// DbAdapterActivity(ctx).open() as one expression.
		db_helper = new DatabaseHelper(m_ctx);
		m_db = db_helper.getWritableDatabase();
	    return this;
	}
	
	public void close()
	{
		// Calling this before open() throws a NullPointerException, because db_helper is still
		// null.
		db_helper.close();
	}

	public boolean deleteLoan(long row_id)
	{
		// The long id is joined straight into the where clause; the result is true only if at
		// least one row was removed, and false for an unknown id.
		return m_db.delete(DATABASE_TABLE, KEY_ROW_ID + 
				"=" + row_id, null) > 0;
	}
	
	public Cursor fetchAllLoans()
	{
		// Rows are sorted by make ignoring case, then by model with the default collation; the
		// caller owns the returned cursor and must close it.
		return m_db.query(DATABASE_TABLE, new String[] { KEY_ROW_ID,
								KEY_MAKE, 
								KEY_MODEL, 
								KEY_VEHICLE_PRICE,
								KEY_ACCESSORIES, 
								KEY_ACCESSORIES, 
								KEY_FREIGHT,
								KEY_OTHER_FEES,
								KEY_OTHER_FEES_NOTAX,
								KEY_DISCOUNT,
								KEY_TRADE_IN,
								KEY_TRADE_OWING,
								KEY_TAX_RATE,
								KEY_DOWNPAYMENT,
								KEY_INTEREST_RATE,
								KEY_AMORTIZATION_PERIOD,
								KEY_PAYMENT_FREQUENCY,
								KEY_BALLOON_PAYMENT }, null, null, null, null, KEY_MAKE + " COLLATE NOCASE" + ", " + KEY_MODEL);
	}
	
	public Cursor fetchLoan(long rowId) throws SQLException
	{
        // Because _id is the primary key, the id filter gives at most one row.
        Cursor cursor = m_db.query(true, DATABASE_TABLE, new String[] {
        		KEY_ROW_ID,
				KEY_MAKE, 
				KEY_MODEL, 
				KEY_VEHICLE_PRICE,
				KEY_ACCESSORIES, 
				KEY_FREIGHT,
				KEY_OTHER_FEES,
				KEY_OTHER_FEES_NOTAX,
				KEY_DISCOUNT,
				KEY_TRADE_IN,
				KEY_TRADE_OWING,
				KEY_TAX_RATE,
				KEY_DOWNPAYMENT,
				KEY_INTEREST_RATE,
				KEY_AMORTIZATION_PERIOD,
				KEY_PAYMENT_FREQUENCY,
				KEY_BALLOON_PAYMENT }, 
				KEY_ROW_ID + "=" + rowId, null,
                null, null, null, null);
        if (cursor != null)
        {
        	// Puts the cursor on the matching row; for an id that matches nothing the cursor is
        	// empty and moveToFirst returns false, so callers must check before reading columns.
        	cursor.moveToFirst();
        }
        return cursor;
	}
	
	
	public long createLoan(String make, String model, String vehicle_price,
			String accessories, String freight, String other_fees,
			String other_fees_notax, String discount, double tax_rate, String trade_in, String trade_owing,
			String downpayment, double interest_rate, int amortization_period,
			int payment_frequency, String balloon_payment) {

		// tax_rate and interest_rate arrive as doubles and the period and frequency as ints, while
		// the rest are strings; all are written into text columns.
		ContentValues initialValues = new ContentValues();
		
		//create new row of values
		//initialize all values passed by the adapter
		initialValues.put(KEY_MAKE, make);
		initialValues.put(KEY_MODEL, model);
		initialValues.put(KEY_VEHICLE_PRICE, vehicle_price);
		initialValues.put(KEY_ACCESSORIES, accessories);
		initialValues.put(KEY_FREIGHT, freight);
		initialValues.put(KEY_OTHER_FEES, other_fees);
		initialValues.put(KEY_OTHER_FEES_NOTAX, other_fees_notax);
		initialValues.put(KEY_DISCOUNT, discount);
		initialValues.put(KEY_TAX_RATE, tax_rate);
		initialValues.put(KEY_TRADE_IN, trade_in);
		initialValues.put(KEY_TRADE_OWING, trade_owing);
		initialValues.put(KEY_DOWNPAYMENT, downpayment);
		initialValues.put(KEY_INTEREST_RATE, interest_rate);
		initialValues.put(KEY_AMORTIZATION_PERIOD, amortization_period);
		initialValues.put(KEY_PAYMENT_FREQUENCY, payment_frequency);
		initialValues.put(KEY_BALLOON_PAYMENT, balloon_payment);

		// Returns the new row id, or -1 if the insert failed.
		return m_db.insert(DATABASE_TABLE, null, initialValues);
	}
	
	/**
	 * Every column is overwritten, so callers must pass all current values, not only the changed
	 * ones; the result is false when no row has this id.
	 */
	public boolean updateLoan(long rowId, String make, String model,
			String vehicle_price, String accessories, String freight,
			String other_fees, String other_fees_notax, String discount, double tax_rate, String trade_in, String trade_owing
			, String downpayment, double interest_rate, int amortization_period, 
			int payment_frequency, String balloon_payment) {
		
		//create new row of values (to be passed to the update method)
		ContentValues args = new ContentValues();
		args.put(KEY_MAKE, make);
		args.put(KEY_MODEL, model);
		args.put(KEY_VEHICLE_PRICE, vehicle_price);
		args.put(KEY_ACCESSORIES, accessories);
		args.put(KEY_FREIGHT, freight);
		args.put(KEY_OTHER_FEES, other_fees);
		args.put(KEY_OTHER_FEES_NOTAX, other_fees_notax);
		args.put(KEY_DISCOUNT, discount);
		args.put(KEY_TAX_RATE, tax_rate);
		args.put(KEY_TRADE_IN, trade_in);
		args.put(KEY_TRADE_OWING, trade_owing);
		args.put(KEY_DOWNPAYMENT, downpayment);
		args.put(KEY_INTEREST_RATE, interest_rate);
		args.put(KEY_AMORTIZATION_PERIOD, amortization_period);
		args.put(KEY_PAYMENT_FREQUENCY, payment_frequency);
		args.put(KEY_BALLOON_PAYMENT, balloon_payment);
		
		//return true when update is success
		return m_db.update(DATABASE_TABLE, args, KEY_ROW_ID + "="
				+ rowId, null) > 0;
	}
	
}

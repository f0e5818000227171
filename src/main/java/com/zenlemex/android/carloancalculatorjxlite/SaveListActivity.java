/*
 * One database connection stays open from onCreate until onDestroy. The list's cursor is rebuilt
 * whenever the screen resumes or a row is deleted. The item id passed to a tap or to the context
 * menu is the cursor's row id: a tap sends it to InputActivity as mRowId, and Delete passes it to
 * deleteLoan.
 */
package com.zenlemex.android.carloancalculatorjxlite;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Lists the saved loans by make and model. A tap opens one in InputActivity; a long press offers
 * Delete.
 */
public class SaveListActivity extends ActionBarActivity {

	/**
	 * Item id of the only context-menu entry, matched again in onContextItemSelected.
	 */
	private static final int DELETE_ID = 1;

	private DbAdapterActivity mDbHelper;
	private Cursor mCursor;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_list);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		mDbHelper = new DbAdapterActivity(this);
		mDbHelper.open();

		mListView = (ListView) findViewById(R.id.list_saved);
		mListView.setEmptyView(findViewById(R.id.empty_saved));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// new_entry 0 makes InputActivity load the row mRowId into the form.
				Intent i = new Intent(getApplicationContext(), InputActivity.class);
				i.putExtra("new_entry", 0);
				// id is the row id, because a CursorAdapter takes item ids from the cursor's _id
				// column.
				i.putExtra("mRowId", id);
				startActivity(i);
			}
		});
		registerForContextMenu(mListView);
	}

	// Refilled on every return, so a loan saved or changed meanwhile shows at once.
	@Override
	protected void onResume() {
		super.onResume();
		fillData();
	}

	private void fillData() {
		// The old cursor is closed before the new one replaces it, so each refill leaves only one
		// cursor open.
		if (mCursor != null) {
			mCursor.close();
		}
		mCursor = mDbHelper.fetchAllLoans();
		// Flag 0 registers no content observer, so the list changes only when fillData runs again.
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, mCursor,
				new String[] { DbAdapterActivity.KEY_MAKE, DbAdapterActivity.KEY_MODEL },
				new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, DELETE_ID, 0, "Delete");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == DELETE_ID) {
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
			mDbHelper.deleteLoan(info.id);
			// After a delete the old cursor is stale, so the list is refilled at once.
			fillData();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor is closed before the database it came from.
		if (mCursor != null) {
			mCursor.close();
		}
		mDbHelper.close();
	}
}

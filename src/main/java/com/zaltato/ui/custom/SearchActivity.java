/*
 * Activity that wires a SearchView into a given options menu and passes each change of the query
 * text to a registered SearchListInterface. setSearchView records every menu item's visibility,
 * styles the search field and registers this activity as the text and expand listener. Expanding
 * the search item hides every other item, and collapsing it restores each one from the record.
 * onCreate must run first, since it creates the map that the record fills.
 */
package com.zaltato.ui.custom;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.interfaces.SearchListInterface;
import com.norsalio.zaltato.R;

import java.lang.reflect.Field;
import java.util.HashMap;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, MenuItem.OnActionExpandListener {

	public MenuItem btnSearch;
	private SearchView searchView;
	private EditText txtSearch;
	private Menu menu;
	/**
	 * Holds each menu item's visibility as it was when setSearchView ran. Collapse restores from
	 * it, so a visibility change made after that point is replaced by the recorded value.
	 */
	private HashMap<MenuItem, Boolean> menuItemStates;
	private SearchListInterface searchListInterface;

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit handling to the SearchView, because results are already
		// shown live from onQueryTextChange.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		showSearchResult(newText);
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		menuItemStates = new HashMap<MenuItem, Boolean>();
	}

	public void setSearchListInterface(SearchListInterface searchListInterface) {
		this.searchListInterface = searchListInterface;
	}

	/**
	 * Expects a menu holding R.id.action_search whose action view is a SearchView. Any exception,
	 * such as a missing item, is caught and logged, and every step after the failing one is
	 * skipped.
	 */
	public void setSearchView(Menu menu) {


		try {

			this.menu = menu;
			btnSearch = menu.findItem(R.id.action_search);
			searchView = (SearchView) btnSearch.getActionView();

			setMenuItemsInitialStates();

			txtSearch = searchView.findViewById(R.id.search_src_text);
			txtSearch.setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.white));
			txtSearch.setHintTextColor(ContextCompat.getColor(SearchActivity.this, R.color.light_gray));
			txtSearch.setBackgroundResource(R.drawable.bgr_search_edittext);

			searchView.setSubmitButtonEnabled(false);
			searchView.setOnQueryTextListener(this);

			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

			searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));

			btnSearch.setOnActionExpandListener(this);

			// Tint the cursor through the private TextView field
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			f.set(txtSearch, R.drawable.bgr_search_edittext_cursor);

		} catch (Exception e) {
			e.printStackTrace();
			AppDebugLog.println("Exception : " + e.getLocalizedMessage());
		}
	}

	public HashMap<MenuItem, Boolean> getMenuItemStates() {
		return menuItemStates;
	}

	private void setMenuItemsInitialStates() {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			menuItemStates.put(item, item.isVisible());
		}
	}

	private void showSearchResult(String searchText) {
		if (searchListInterface != null) {
			searchListInterface.searchList(searchText);
		}
	}

	public void closeSearchView() {
		if (btnSearch != null) {
			MenuItemCompat.collapseActionView(btnSearch);
		}
	}

	/**
	 * With false, every item except the search item is hidden. With true, each one is set back
	 * from the record, so an item that was hidden when recorded stays hidden. Each item must be in
	 * the record, because the stored Boolean is unboxed.
	 */
	private void showHideItems(boolean isVisible) {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item != null && item != btnSearch) {
				if (isVisible) {
					item.setVisible(menuItemStates.get(item));
				} else {
					item.setVisible(isVisible);
				}
			}
		}
	}

	/**
	 * Returning true lets the expand, and the collapse below, go ahead.
	 */
	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		showHideItems(false);
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		showHideItems(true);
		return true;
	}

	public EditText getTxtSearch() {
		return txtSearch;
	}
}

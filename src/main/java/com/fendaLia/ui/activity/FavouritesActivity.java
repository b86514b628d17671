/*
 * Runs the favourites screen. The list gets a fresh adapter on every resume, and a tap packs the
 * chosen item's fields into extras for EventDetailsActivity. A left sliding menu is attached at
 * creation; back closes it before leaving, and getMenu exposes it through MenuActivity. Item taps
 * depend on onResume having set the adapter field, which the lifecycle ensures before the list can
 * be touched.
 */
package com.fendaLia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fendaLia.R;
import com.fendaLia.api.model.FavouriteData;
import com.fendaLia.interfaces.MenuActivity;
import com.fendaLia.ui.adapter.FavoritesAdapter;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Lists the user's saved places, opens one in EventDetailsActivity, and carries the side menu.
 */
public class FavouritesActivity extends BaseFendaLiaActivity implements MenuActivity {

	private SlidingMenu mSlidingMenu;
	private ListView mFavouritesListView;
	private FavoritesAdapter mFavoritesAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favourites);

		mFavouritesListView = (ListView) findViewById(R.id.listview_favourites);
		mFavouritesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the adapter that onResume attached last, so the item
				// matches the row that was tapped.
				FavouriteData item = mFavoritesAdapter.getItem(position);
				Intent intent = new Intent(FavouritesActivity.this, EventDetailsActivity.class);
				// The detail screen must read these keys with the same spelling, lower case for
				// the first four and upper case for the last two; type is always 1 from this
				// screen.
				intent.putExtra("senderClass", FavouritesActivity.this.getClass().getSimpleName());
				intent.putExtra("identifier", item.getIdentifier());
				intent.putExtra("type", 1);
				intent.putExtra("title", item.getTitle());
				intent.putExtra("RATING", item.getRating());
				intent.putExtra("REVIEWS_COUNT", item.getReviews());
				startActivity(intent);
			}
		});

		// Runs after setContentView because it looks up the menu button views in the inflated
		// layout.
		initSlidingMenu();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new adapter reloads the list, so places unsaved meanwhile drop out.
		mFavoritesAdapter = new FavoritesAdapter(this);
		mFavouritesListView.setAdapter(mFavoritesAdapter);
	}

	@Override
	public void onBackPressed() {
		// With the menu open, back only closes it; a second press, with the menu hidden, leaves
		// the screen.
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.toggle();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public SlidingMenu getMenu() {
		return mSlidingMenu;
	}

	private void initSlidingMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		// Full-screen touch mode lets a swipe anywhere on the content open the menu.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		// Attaching wraps the activity's content so the menu can slide it aside; setMenu then
		// fills the space behind it from the menu layout.
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setMenu(R.layout.menu);
		// One listener serves both the icon and its surrounding layout, so a tap on either opens
		// the menu.
		View.OnClickListener showMenu = new View.OnClickListener() {
			public void onClick(View v) {
				mSlidingMenu.showMenu();
			}
		};
		findViewById(R.id.menu).setOnClickListener(showMenu);
		findViewById(R.id.menuLayout).setOnClickListener(showMenu);
	}
}

/*
 * Lists the user's promotions, loaded from the server, and opens CardDetailsActivity for the one
 * tapped, passing the extras that screen reads. The list stays hidden behind a no-rewards
 * container until a non-empty response arrives. A button opens ExploreActivity with a rewards
 * filter. A left sliding menu can be opened from the menu views, and the back button closes it
 * before it leaves the screen.
 */
package com.fendaLia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Response;
import com.fendaLia.GetLocalApplication;
import com.fendaLia.R;
import com.fendaLia.api.model.FilterItem;
import com.fendaLia.api.model.GetUserPromotionsResponse;
import com.fendaLia.api.model.UserPromotion;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.GetUserPromotionsRequest;
import com.fendaLia.interfaces.MenuActivity;
import com.fendaLia.ui.adapter.CardsAdapter;
import com.fendaLia.util.Constants;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.List;

public class CardsActivity extends BaseFendaLiaActivity implements MenuActivity {

	private SlidingMenu mSlidingMenu;
	private ListView mCardsListView;
	private Button mFindRewardsButton;
	private CardsAdapter mCardsAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cards);

		// The adapter starts empty and is filled only by the promotions response.
		mCardsAdapter = new CardsAdapter();
		mCardsListView = (ListView) findViewById(R.id.listview_cards);
		mCardsListView.setAdapter(mCardsAdapter);
		mCardsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserPromotion item = mCardsAdapter.getItem(position);
				Intent intent = new Intent(CardsActivity.this, CardDetailsActivity.class);
				// These keys match the ones CardDetailsActivity reads: "promotionId" to fetch
				// details, and "title" and "ICON" for the place header.
				intent.putExtra("promotionId", item.getId());
				intent.putExtra("title", item.getPlaceName());
				intent.putExtra("ICON", item.getPlaceIcon());
				startActivity(intent);
			}
		});
		
		mFindRewardsButton = (Button) findViewById(R.id.button_find_rewards);
		mFindRewardsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FilterItem item = new FilterItem("Places with Rewards", Constants.GET_PLACES_WITH_REWARDS_CLASSIFICATION_ID, "marker_30", 0);
				Intent intent = new Intent(CardsActivity.this, ExploreActivity.class);
				// The filter is passed as the "initialFilterItem" extra. CLEAR_TOP removes the
				// activities above an ExploreActivity already in the back stack.
				intent.putExtra("initialFilterItem", item);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Menu index 0 is stored in application-wide state before leaving for Explore.
				GetLocalApplication.setSelectedMenuItem(0);
				startActivity(intent);
			}
		});

		// The menu is set up before the request is sent, so it works while the promotions load.
		initSlidingMenu();
		
		GetUserPromotionsRequest getUserPromotionsRequest = new GetUserPromotionsRequest(CardsActivity.this, null);
		RequestManager.sendServerRequest(CardsActivity.this, 0, "getUserPromotions", getUserPromotionsRequest, new Response.Listener<GetUserPromotionsResponse>() {

			@Override
			public void onResponse(GetUserPromotionsResponse response) {
				List<UserPromotion> promotions = response.getPromotions();
				// A null or empty list leaves the views unchanged, so the no-rewards container
				// stays visible.
				if (promotions == null || promotions.isEmpty()) {
					return;
				}
				
				findViewById(R.id.container_no_rewards).setVisibility(View.GONE);
				mCardsListView.setVisibility(View.VISIBLE);
				mCardsAdapter.setPromotions(promotions);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu and leaves the activity only when the menu is already
		// closed.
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

	/**
	 * Attaches a left menu over the content with a fade degree of 0.35 and inflates R.layout.menu
	 * into it. Both the "menu" view and the "menuLayout" view open it on click.
	 */
	private void initSlidingMenu() {
		mSlidingMenu = new SlidingMenu(CardsActivity.this);
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setMenu(R.layout.menu);
		findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSlidingMenu.showMenu();
			}
		});
		findViewById(R.id.menuLayout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSlidingMenu.showMenu();
			}
		});
	}
}

/*
 * Shows one promotion, chosen by the "promotionId" intent extra, by fetching its details from the
 * server and then placing either a card fragment or a voucher fragment. The card fragment's scan
 * and redeem actions open the QR scanner and record which action started it in mIsRedeem.
 * onActivityResult then sends a collect or redeem request for the scanned promotion id. A redeem
 * or a voucher timeout fetches the details again, and the screen is rebuilt from the new data.
 */
package com.fendaLia.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.fendaLia.R;
import com.fendaLia.api.model.BaseFendaLiaResponse;
import com.fendaLia.api.model.GetPromotionInfoResponse;
import com.fendaLia.api.model.GlQrCollectResponse;
import com.fendaLia.api.model.PromotionInfo;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.GetPromotionInfoRequest;
import com.fendaLia.api.request.post.GlQrCollectRequest;
import com.fendaLia.api.request.post.GlQrRedeemRequest;
import com.fendaLia.qr.GlQrHelper;
import com.fendaLia.qr.GlQrParser;
import com.fendaLia.ui.fragment.CardDetailsFragment;
import com.fendaLia.ui.fragment.VoucherDetailsFragment;
import com.fendaLia.util.Util;

public class CardDetailsActivity extends BaseFendaLiaActivity implements CardDetailsFragment.CardActionListener, VoucherDetailsFragment.VoucherTimeoutListener {
	
	private PromotionInfo mPromotionInfo;
	private VoucherDetailsFragment mVoucherDetailsFragment;
	private CardDetailsFragment mCardDetailsFragment;
	/**
	 * Set when the scanner is opened and read in onActivityResult to choose between a redeem
	 * request and a collect request.
	 */
	private boolean mIsRedeem;
	private TextView mPlaceNameTextView;
	private ImageView mPlaceMarkerImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_details);

		setActionBarTitleResourse(R.string.REWARD);
		setActionBarLeftButtonResourse(R.drawable.back);
		// mActionBarLeftButton is assigned by the call above and is null if the layout has no left
		// button.
		mActionBarLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.hideSoftKeyboard(CardDetailsActivity.this);
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		updatePromotionInfo();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		final GlQrParser.GlQrResult result = GlQrHelper.onScannerResult(requestCode, resultCode, intent);
		// A null scan result, or one without a promotion id, sends no request.
		if (result != null && result.getPromotionId() != null) {
			Long promotionId = result.getPromotionId();
			if (mIsRedeem) {
				redeem(promotionId);
			} else {
				collect(promotionId);
			}
		}
	}

	@Override
	public void onScan() {
		GlQrHelper.startScanner(this);
		mIsRedeem = false;
	}

	@Override
	public void onRedeem() {
		GlQrHelper.startScanner(this);
		mIsRedeem = true;
	}

	@Override
	public void onVoucherTimedOut() {
		updatePromotionInfo();
	}
	
	private void updatePromotionInfo() {
		// -1 marks a missing extra; in that case no request is sent and the fragment frame stays
		// empty.
		long promotionId = getIntent().getLongExtra("promotionId", -1);
		if (promotionId != -1) {
			GetPromotionInfoRequest getPromotionInfoRequest = new GetPromotionInfoRequest(CardDetailsActivity.this, promotionId, null);
			RequestManager.sendServerRequest(CardDetailsActivity.this, 0, "getPromotionInfo", getPromotionInfoRequest, new Response.Listener<GetPromotionInfoResponse>() {

				@Override
				public void onResponse(GetPromotionInfoResponse response) {
					// Each response replaces the stored promotion and rebuilds the whole UI,
					// including the fragment.
					mPromotionInfo = response.getPromotionInfo();
					setupUi();
				}
			});
		}
	}
	
	private void setupUi() {
		mPlaceNameTextView = (TextView) findViewById(R.id.textview_place_name);
		mPlaceMarkerImageView = (ImageView) findViewById(R.id.imageview_place_marker);
		
		String placeName = getIntent().getStringExtra("title");
		String placeIcon = getIntent().getStringExtra("ICON");
		
		mPlaceNameTextView.setText(placeName);
		// The drawable name is built from the icon extra; for example, "cafe" becomes
		// "purple_cafe". getIdentifier returns 0 when no drawable has that name.
		mPlaceMarkerImageView.setImageResource(getDrawableId(this, "purple_" + placeIcon));

		// A null collectTo selects the points card. Any other value selects the voucher view.
		if (mPromotionInfo.getCollectTo() == null) {
			mCardDetailsFragment = CardDetailsFragment.getInstance(mPromotionInfo, getIntent());
			
			attachFragment(mCardDetailsFragment);
		} else {
			mVoucherDetailsFragment = VoucherDetailsFragment.getInstance(mPromotionInfo);
			attachFragment(mVoucherDetailsFragment);
		}
	}
	
	private void collect(final long promotionId) {
		GlQrCollectRequest collectRequest = new GlQrCollectRequest(CardDetailsActivity.this, promotionId, null);
		RequestManager.sendServerRequest(CardDetailsActivity.this, 0, "collectQr", collectRequest, new Response.Listener<GlQrCollectResponse>() {

			@Override
			public void onResponse(GlQrCollectResponse response) {
				AlertDialog.Builder alert = new AlertDialog.Builder(CardDetailsActivity.this);
				alert.setTitle(R.string.app_name);
				alert.setMessage(response.getMessage());
				alert.setNeutralButton(R.string.ALERT_OK, null);
				alert.show();
				// The points count is raised locally by one, without a new fetch, and only when
				// the scanned id matches the promotion on screen. Other successful collects only
				// show the server message.
				if (promotionId == mPromotionInfo.getId()) {
					mPromotionInfo.setPointsCollected(mPromotionInfo.getPointsCollected() + 1);
					mCardDetailsFragment.onUpdate(mPromotionInfo);
				}
			}
		});
	}
	
	private void redeem(final long promotionId) {
		GlQrRedeemRequest redeemRequest = new GlQrRedeemRequest(CardDetailsActivity.this, promotionId, null);
		RequestManager.sendServerRequest(CardDetailsActivity.this, 0, "redeemRequest", redeemRequest, new Response.Listener<BaseFendaLiaResponse>() {

			@Override
			public void onResponse(BaseFendaLiaResponse response) {
				// After a redeem the details are fetched again, and setupUi can then switch from
				// the card to the voucher fragment.
				updatePromotionInfo();
			}
		});
	}

	private static int getDrawableId(Activity activity, String name) {
	    return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
	}

	/**
	 * replace removes whatever fragment the frame held before. Allowing state loss keeps a commit
	 * made from a late network callback from throwing after the state has been saved.
	 */
	private void attachFragment(Fragment fragment) {
		getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.fragment_frame, fragment)
			.commitAllowingStateLoss();
	}
}

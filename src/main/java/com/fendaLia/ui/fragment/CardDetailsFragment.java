/*
 * Shows one loyalty card: reward title, description, image, a row of point icons and a button that
 * asks the host activity to scan or redeem. getInstance packs the promotion and a chain intent
 * into the arguments, and onCreate unpacks them. onViewCreated binds the views and calls
 * updateData, which redraws everything from mPromotionInfo. onUpdate swaps in new promotion data
 * and redraws, so it needs the views bound first. The host activity must implement
 * CardActionListener, which onAttach enforces.
 */
package com.fendaLia.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaLia.R;
import com.fendaLia.api.model.PromotionInfo;
import com.fendaLia.ui.activity.ChainActivity;
import com.fendaLia.ui.widget.flow.FlowLayout;
import com.fendaLia.util.DateUtil;
import com.squareup.picasso.Picasso;

public class CardDetailsFragment extends BaseCardFragment {

    private static final String EXTRA_PROMOTION_INFO = "promotionInfo";
    private static final String EXTRA_CHAIN_INTENT_INFO = "chainIntentInfo";

    private PromotionInfo mPromotionInfo;
    /**
     * Carries the chain id, title and coordinates for the chain places button; only its extras are
     * read.
     */
    private Intent chainIntent;

    private FlowLayout mPointsContainer;
    private Button mCardActionButton;
    private Button chainPlacesButton;
    private TextView mRewardTextView;
    private TextView mConditionTextView;
    private TextView mRewardDescriptionTextView;
    private TextView mRewardLimitTextView;
    private ImageView mRewardImageView;

    /**
     * Points still missing, set by updateData; zero or less means the card is full, and the action
     * button reads it on each click to choose scan or redeem.
     */
    private int mPointsToGo;

    /**
     * Arguments survive fragment recreation, which onCreate relies on to read both values back.
     */
    public static final CardDetailsFragment getInstance(PromotionInfo promotionInfo, Intent intent) {

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_PROMOTION_INFO, promotionInfo);
        args.putParcelable(EXTRA_CHAIN_INTENT_INFO, intent);
        CardDetailsFragment fragment = new CardDetailsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mPromotionInfo = (PromotionInfo) getArguments().getSerializable(EXTRA_PROMOTION_INFO);
        chainIntent = getArguments().getParcelable(EXTRA_CHAIN_INTENT_INFO);
    }

    @Override
    public void onAttach(Activity activity) {

        // Checked before super.onAttach so an unsuitable host fails at once rather than at the
        // first button click.
        if (!(activity instanceof CardActionListener)) {

            throw new IllegalStateException("Activity hosting CardFragment must implement CardActionListener!");
        }

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_card_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        mPointsContainer = (FlowLayout) view.findViewById(R.id.container_points);
        mCardActionButton = (Button) view.findViewById(R.id.button_scan);
        chainPlacesButton = (Button) view.findViewById(R.id.button_chain_places);

        mRewardTextView = (TextView) view.findViewById(R.id.textview_reward);
        mConditionTextView = (TextView) view.findViewById(R.id.textview_condition);
        mRewardDescriptionTextView = (TextView) view.findViewById(R.id.textview_reward_description);
        mRewardLimitTextView = (TextView) view.findViewById(R.id.textview_reward_time_limit);
        mRewardImageView = (ImageView) view.findViewById(R.id.imageview_reward);

        mCardActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPointsToGo > 0) {
                    ((CardActionListener) getActivity()).onScan();
                } else {
                    ((CardActionListener) getActivity()).onRedeem();
                }
            }
        });

        // The button shows only when the chain intent has a chain id; the copied extras fall back
        // to -1 when absent.
        if (chainIntent.hasExtra("EXTRA_CHAIN_ID")) {
            chainPlacesButton.setVisibility(View.VISIBLE);
            chainPlacesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent startChainActivity = new Intent(getActivity(), ChainActivity.class);
                    startChainActivity.putExtra("EXTRA_CHAIN_ID", chainIntent.getIntExtra("EXTRA_CHAIN_ID", -1));
                    startChainActivity.putExtra("EXTRA_CHAIN_TITLE", chainIntent.getStringExtra("EXTRA_CHAIN_TITLE"));
                    startChainActivity.putExtra("lat", chainIntent.getDoubleExtra("lat", -1));
                    startChainActivity.putExtra("lng", chainIntent.getDoubleExtra("lng", -1));
                    startActivity(startChainActivity);
                }
            });
        } else chainPlacesButton.setVisibility(View.GONE);

        // Runs last, after every view field above is bound.
        updateData();
    }

    @Override
    public void onUpdate(PromotionInfo promotionInfo) {

        mPromotionInfo = promotionInfo;
        updateData();
    }

    private void updateData() {

        mRewardTextView.setText(mPromotionInfo.getTitle());
        // A null description shows as no text.
        mRewardDescriptionTextView.setText(Html.fromHtml(mPromotionInfo.getDescription() == null ? "" : mPromotionInfo.getDescription()));

        // A missing or empty URL hides the image instead of leaving an empty frame.
        String imageUrl = mPromotionInfo.getImageUrl();
        if (imageUrl == null || imageUrl.isEmpty()) {
            mRewardImageView.setVisibility(View.GONE);
        } else {
            mRewardImageView.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(imageUrl).into(mRewardImageView);
        }

        int pointsCollected = mPromotionInfo.getPointsCollected();
        int pointsNeeded = mPromotionInfo.getPointsNeeded();

        mPointsToGo = pointsNeeded - pointsCollected;

        // Cleared first so repeated updates redraw the icons instead of adding to them.
        mPointsContainer.removeAllViews();

        // Example: 10 needed and 7 collected gives 3 to go, so 7 collected icons, then 3 empty
        // ones, and the text built from 7 and 3.
        if (mPointsToGo > 0) {

            for (int i = 0; i < pointsCollected; i++) {
                ImageView imageView = createPointImageView(true, getActivity());
                mPointsContainer.addView(imageView);
            }

            for (int i = 0; i < mPointsToGo; i++) {
                ImageView imageView = createPointImageView(false, getActivity());
                mPointsContainer.addView(imageView);
            }

            // Start and end dates are formatted into the COLLECT_POINTS text shown under the
            // points.
            String dateStart = DateUtil.formatGlDateFromSql(mPromotionInfo.getStartDate());
            String dateEnd = DateUtil.formatGlDateFromSql(mPromotionInfo.getEndDate());

            mRewardLimitTextView.setText(String.format(getString(R.string.COLLECT_POINTS), dateStart, dateEnd));
            // Undoes what the branch below sets, for a card that was full before this update.
            mCardActionButton.setBackgroundResource(R.color.magenta_lokal);
            mCardActionButton.setText(R.string.SCAN);
            mRewardLimitTextView.setVisibility(View.VISIBLE);
            mConditionTextView.setText(String.format(getString(R.string.POINTS_TO_GO),
                    pointsCollected, mPointsToGo));

        } else {

            // Full card: only pointsNeeded icons are drawn, so 12 collected of 10 needed still
            // shows 10 filled icons.
            for (int i = 0; i < pointsNeeded; i++) {
                ImageView imageView = createPointImageView(true, getActivity());
                mPointsContainer.addView(imageView);
            }

            mCardActionButton.setBackgroundResource(R.color.turquoise);
            mCardActionButton.setText(R.string.REDEEM);
            mConditionTextView.setText(R.string.ALL_POINTS_COLLECTED);
            mRewardLimitTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one point icon, filled when collected and empty otherwise, with 15 px right and 10 px
     * bottom padding to space the icons in the FlowLayout.
     */
    private ImageView createPointImageView(boolean collected, Context context) {

        ImageView image = new ImageView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        image.setLayoutParams(params);
        image.setPadding(0, 0, 15, 10);
        image.setImageResource(collected ? R.drawable.ic_collected : R.drawable.ic_needed);

        return image;
    }

    /**
     * Implemented by the host activity; onScan is called while points are missing, onRedeem once
     * the card is full.
     */
    public interface CardActionListener {
        void onScan();

        void onRedeem();
    }
}

/*
 * Shows a voucher card for one PromotionInfo: its title, an optional reward image and a countdown
 * to its collect-to deadline. onCreate reads the promotion from the arguments stored by
 * getInstance, onViewCreated binds the views and then calls onUpdate, and onUpdate can be called
 * again later with new info to refill the card and restart the countdown. The countdown is one
 * TimerRunnable reposted on mTimerHandler every second; onDestroy removes it so no tick runs after
 * destruction. When time runs out the host activity is told through VoucherTimeoutListener, so the
 * host must implement that interface.
 */
package com.fendaLia.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendaLia.R;
import com.fendaLia.api.model.PromotionInfo;
import com.fendaLia.util.DateUtil;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class VoucherDetailsFragment extends BaseCardFragment {

    private static final String EXTRA_PROMOTION_INFO = "promotionInfo";
    private static final int SECOND_MILLIS = 1000;

    private TextView mRewardTextView;
    private TextView mTimerTextView;
    private ImageView mRewardImageView;

    private PromotionInfo mPromotionInfo;
    /**
     * Milliseconds left before the deadline, reduced by SECOND_MILLIS on each tick; it can start
     * negative when the deadline has already passed.
     */
    private long mTimeLeftToCollect;

    private Handler mTimerHandler = new Handler();
    private TimerRunnable mTimerRunnable = new TimerRunnable();

    public static final VoucherDetailsFragment getInstance(PromotionInfo promotionInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PROMOTION_INFO, promotionInfo);

        VoucherDetailsFragment voucherDetailsFragment = new VoucherDetailsFragment();
        voucherDetailsFragment.setArguments(bundle);

        return voucherDetailsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPromotionInfo = (PromotionInfo) getArguments().getSerializable(EXTRA_PROMOTION_INFO);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_voucher, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRewardTextView = (TextView) view.findViewById(R.id.textview_reward);
        mTimerTextView = (TextView) view.findViewById(R.id.textview_timer);
        mRewardImageView = (ImageView) view.findViewById(R.id.imageview_reward);

        // onUpdate writes to the views, so it must not run before the findViewById calls above.
        onUpdate(mPromotionInfo);
    }

    @Override
    public void onUpdate(PromotionInfo promotionInfo) {
        mPromotionInfo = promotionInfo;

        mRewardTextView.setText(mPromotionInfo.getTitle());

        String imageUrl = mPromotionInfo.getImageUrl();
        // An image URL that is null or empty hides the image view instead of asking Picasso to
        // load nothing.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            Picasso.with(getActivity()).load(imageUrl).into(mRewardImageView);
        } else {
            mRewardImageView.setVisibility(View.GONE);
        }

        // Subtracting the current time from the collect-to deadline gives the milliseconds left,
        // for example 90000 for a deadline 90 s away.
        long collectToTime = DateUtil.getDateFromSql(mPromotionInfo.getCollectTo());
        long currentTime = new Date().getTime();
        mTimeLeftToCollect = collectToTime - currentTime;
        // only one countdown may run at a time
        mTimerHandler.removeCallbacks(mTimerRunnable);
        mTimerHandler.post(mTimerRunnable);
    }

    @Override
    public void onDestroy() {
        mTimerHandler.removeCallbacks(mTimerRunnable);
        super.onDestroy();
    }

    private class TimerRunnable implements Runnable {

        @Override
        public void run() {

            // The value shown is the one before this tick's decrement: starting from 2500 the
            // ticks show 2500, 1500 and 500, and the third tick drops the value to -500 and
            // reports the timeout.
            mTimerTextView.setText(DateUtil.formatGlTime(mTimeLeftToCollect));
            mTimeLeftToCollect -= SECOND_MILLIS;
            // A deadline already passed still shows one value, then times out on the first tick;
            // getActivity() must implement VoucherTimeoutListener or the cast throws
            // ClassCastException.
            if (mTimeLeftToCollect < 1) {
                ((VoucherTimeoutListener) getActivity()).onVoucherTimedOut();
            } else {
                // Each tick schedules the next one, so the countdown stops either when it times
                // out or when the callbacks are removed.
                mTimerHandler.postDelayed(mTimerRunnable, SECOND_MILLIS);
            }
        }
    }

    public interface VoucherTimeoutListener {
        void onVoucherTimedOut();
    }
}

/*
 * Feeds a ListView with company reviews, each followed by its answers, using two row layouts.
 * setReviews flattens the reviews into one mixed list that getCount, getItem, getItemViewType and
 * getView all index by position. getViewTypeCount and getItemViewType let the list recycle a row
 * only for an item of the same kind. getView fills a row from either a CompanyReview or a
 * CompanyReviewAnswer, and a tap on the name or picture opens that author's profile.
 */
package com.fendaLia.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fendaLia.R;
import com.fendaLia.api.model.CompanyReview;
import com.fendaLia.api.model.CompanyReviewAnswer;
import com.fendaLia.api.model.ICompanyReview;
import com.fendaLia.ui.activity.ProfileActivity;
import com.fendaLia.util.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class UserReviewsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Mixed list of reviews and answers in display order; created once and refilled in place, so
     * it is never null.
     */
    private List<ICompanyReview> mReviews = new ArrayList<>();
    private LayoutInflater mInflater;

    public UserReviewsAdapter(Context context, List<CompanyReview> data) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setReviews(data);
    }

    /**
     * Clears the list first, so a second call replaces rather than appends. Example: review A with
     * answers a1 and a2, then review B with none, becomes [A, a1, a2, B]; a null list leaves the
     * adapter empty.
     */
    public void setReviews(List<CompanyReview> reviews) {
        mReviews.clear();
        if (reviews !=null)
            for (CompanyReview review : reviews) {
                mReviews.add(review);
                if (review.getAnswers() != null) {
                    mReviews.addAll(review.getAnswers());
                }
            }

        // Makes the list re-query the count and rebind visible rows at their new positions.
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mReviews == null ? 0 : mReviews.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // 0 marks a review and 1 anything else, matching the two types declared above; getView
        // picks the layout from this value.
        return item instanceof CompanyReview ? 0 : 1;
    }

    @Override
    public Object getItem(int position) {
        return mReviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A recycled view is handed back only for the same view type, so its tag holds a holder
        // built from the matching layout.
        if (convertView == null) {
            int layoutId = getItemViewType(position) == 0 ? R.layout.review_item_layout : R.layout.review_item_answer_layout;
            convertView = mInflater.inflate(layoutId, null, false);
            holder = new ViewHolder();
            holder.userName = (TextView) convertView.findViewById(R.id.username);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.review = (TextView) convertView.findViewById(R.id.review);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
            holder.profileImage = (ImageView) convertView.findViewById(R.id.profile_picture);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String userName = null;
        String date = null;
        String review = null;
        int rating = 0;
        String imageUrl = null;
        String userId = null;

        // For an item of neither type, the fields below keep their null and 0 defaults.
        Object object = mReviews.get(position);
        if (object instanceof CompanyReview) {
            CompanyReview companyReview = (CompanyReview) object;
            userName = companyReview.getUserName();
            date = companyReview.getDate();
            review = companyReview.getContent();
            rating = companyReview.getStars();
            imageUrl = companyReview.getImageUrl();
            userId = String.valueOf(companyReview.getUserID());
            holder.ratingBar.setVisibility(View.VISIBLE);
        } else if (object instanceof CompanyReviewAnswer) {
            CompanyReviewAnswer reviewAnswer = (CompanyReviewAnswer) object;
            userName = reviewAnswer.getUserName();
            date = reviewAnswer.getDate();
            review = reviewAnswer.getContent();
            imageUrl = reviewAnswer.getImageUrl();
            userId = String.valueOf(reviewAnswer.getUserID());
            holder.ratingBar.setVisibility(View.GONE);
        }

        // Copied to a final local so the anonymous listeners below can capture it.
        final String profileUserId = userId;

        // Listeners are set on every bind, replacing those of the row's earlier item, so a
        // recycled row opens the current author.
        holder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserProfile(profileUserId);
            }
        });

        holder.profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUserProfile(profileUserId);
            }
        });

        holder.userName.setText(userName);
        holder.date.setText(date);
        holder.review.setText(review);
        // Scales the stored stars by the ratio of the bar's number of stars to
        // Constants.MAX_RATING.
        holder.ratingBar.setRating(holder.ratingBar.getNumStars() / Constants.MAX_RATING * rating);
        // Picasso shows the stub image until the picture loads and drops any earlier request for
        // this recycled ImageView.
        Picasso.with(mContext).load(imageUrl).placeholder(R.drawable.stub_image).into(holder.profileImage);
        return convertView;
    }

    /**
     * Opens ProfileActivity for the given user id, passed as a string, with the userDetails flag
     * set to true.
     */
    private void openUserProfile(String id) {
        Intent profileIntent = new Intent(mContext, ProfileActivity.class);
        profileIntent.putExtra("userDetails", true);
        profileIntent.putExtra("user_id", id);
        mContext.startActivity(profileIntent);
    }

    private static class ViewHolder {
        TextView userName;
        TextView date;
        TextView review;
        RatingBar ratingBar;
        ImageView profileImage;
    }
}

/*
 * Lists the user's favourites, fetched from the server in pages of LIMIT items and appended as
 * they arrive. The constructor sends the first request; after that, getView asks for the next page
 * when the last loaded row is drawn, using the current item count as the offset. mIsLoading keeps
 * requests from overlapping, and mIsMoreItemAvailable stops paging once a successful response
 * brings no items. Each row shows title, review count, distance, picture and rating through a view
 * holder kept in the row's tag.
 */
package com.fendaLia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.fendaLia.R;
import com.fendaLia.api.model.FavouriteData;
import com.fendaLia.api.model.GetFavouriteListResponse;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.GetFavouriteListRequest;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter extends BaseAdapter
{
   /**
    * Tag passed to RequestManager with each page request.
    */
   private static final String TAG_GET_FAVOURITE_LIST_REQUEST = "getFavouriteListRequest";
   
   private static final int LIMIT = 10;
   /**
    * Prints at most two decimals and no trailing zeros, for example 1.5 stays "1.5", 2.0 becomes
    * "2" and 1.236 becomes "1.24".
    */
   private static DecimalFormat sDecimalFormat = new DecimalFormat("#.##");

   private List<FavouriteData> mItems;
   private Context mContext;
   /**
    * Stays true until a successful response returns a null or empty page.
    */
   private boolean mIsMoreItemAvailable;
   /**
    * Set while a page request is in flight, so drawing the last row again sends no second request
    * for the same offset. Cleared when its response arrives.
    */
   private boolean mIsLoading;

   public FavoritesAdapter(Context context)
   {
      mContext = context;
      mItems = new ArrayList<FavouriteData>();
      mIsMoreItemAvailable = true;
      // The first page is requested at once, so the list fills when its response arrives.
      sendGetFavoritesRequest();
   }

   @Override
   public int getCount()
   {
      // Only loaded items are counted; no extra loading row is shown.
      return mItems.size();
   }

   @Override
   public FavouriteData getItem(int position)
   {
      return mItems.get(position);
   }

   @Override
   public long getItemId(int position)
   {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      // Load the next page when the last item is shown.
      if (mIsMoreItemAvailable && !mIsLoading && position == mItems.size() - 1)
      {
         sendGetFavoritesRequest();
      }

      final ViewHolder viewHolder;
      if (convertView == null)
      {
         LayoutInflater inflater = LayoutInflater.from(mContext);
         convertView = inflater.inflate(R.layout.activity_favourites_list_items, null);

         viewHolder = new ViewHolder();
         viewHolder.locationFav = (TextView) convertView.findViewById(R.id.locationFav);
         viewHolder.reviewsFav = (TextView) convertView.findViewById(R.id.reviewsFav);
         viewHolder.distanceFav = (TextView) convertView.findViewById(R.id.distanceFav);
         viewHolder.imageFav = (ImageView) convertView.findViewById(R.id.imageFav);
         viewHolder.ratingFav = (RatingBar) convertView.findViewById(R.id.ratingFav);

         convertView.setTag(viewHolder);
      }
      else
      {
         viewHolder = (ViewHolder) convertView.getTag();
      }

      // Backgrounds alternate white and gray_f3 by position, set on every bind because rows are
      // recycled.
      if (position % 2 == 0)
      {
         convertView.setBackgroundResource(R.color.white);
      }
      else
      {
         convertView.setBackgroundResource(R.color.gray_f3);
      }

      FavouriteData favouriteData = mItems.get(position);
      // Concatenating with "" turns a null title into the text "null" instead of failing.
      viewHolder.locationFav.setText(favouriteData.getTitle() + "");
      // Reviews must parse as an integer; 0 and 1 have their own labels and other counts fill the
      // plural label.
      int reviews = Integer.parseInt(favouriteData.getReviews());
      String reviewsText;
      switch(reviews)
      {
      case 0:
         reviewsText = mContext.getString(R.string.LABEL_REVIEWS_0);
         break;
      case 1:
         reviewsText = mContext.getString(R.string.LABEL_REVIEWS_1);
         break;
      default:
         reviewsText = String.format(mContext.getString(R.string.LABEL_REVIEWS_N), reviews);
         break;
      }
      viewHolder.reviewsFav.setText(reviewsText);

      // A null or unparseable distance leaves distanceNumber at 0.
      String distance = favouriteData.getDistance();
      double distanceNumber = 0;
      try
      {
         distanceNumber = Double.valueOf(distance);
      }
      catch (Exception ex)
      {
         // Unparseable distance is shown as 0.
      }

      // The label follows the number with no space, for example 1.5 gives "1.5" directly followed
      // by LABEL_DISTANCE.
      viewHolder.distanceFav.setText(sDecimalFormat.format(distanceNumber)
            + mContext.getString(R.string.LABEL_DISTANCE));

      viewHolder.imageFav.setTag(favouriteData.getPictureUrl());
      Picasso.with(mContext).load(favouriteData.getPictureUrl()).placeholder(R.drawable.stub_image)
            .into(viewHolder.imageFav);

      try
      {
         float rating = Float.parseFloat(favouriteData.getRating());
         viewHolder.ratingFav.setRating(rating);
      }
      catch (Exception ex)
      {
         // Resetting to 0 keeps a recycled row from showing the previous item's rating.
         viewHolder.ratingFav.setRating(0);
      }

      return convertView;
   }

   private void sendGetFavoritesRequest()
   {
      mIsLoading = true;
      // The offset is the count of items already loaded, for example the second request asks for
      // 10 items starting at offset 10.
      GetFavouriteListRequest getFavouriteListRequest = new GetFavouriteListRequest(mContext, LIMIT, mItems.size(),
            null);
      RequestManager.sendServerRequest(mContext, R.string.FAVOURITES_PROGRESS, TAG_GET_FAVOURITE_LIST_REQUEST,
            getFavouriteListRequest, new Response.Listener<GetFavouriteListResponse>()
            {
               @Override
               public void onResponse(GetFavouriteListResponse response)
               {
                  // Cleared before success is checked; after an unsuccessful response both flags
                  // still allow paging, so drawing the last row again resends the request for the
                  // same offset.
                  mIsLoading = false;
                  if (response.isSuccessful())
                  {
                     List<FavouriteData> favouriteDataItems = response.getFavouriteData();
                     if (favouriteDataItems == null || favouriteDataItems.isEmpty())
                     {
                        mIsMoreItemAvailable = false;
                     }
                     else
                     {
                        mItems.addAll(favouriteDataItems);
                     }
                     // Runs after either outcome of a successful response, so the list redraws
                     // with any new items.
                     notifyDataSetChanged();
                  }
               }
            });
   }

   public static class ViewHolder
   {
      TextView locationFav;
      TextView reviewsFav;
      TextView distanceFav;
      ImageView imageFav;
      RatingBar ratingFav;
   }
}

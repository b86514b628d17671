/*
 * Shows search results in a list with three row types: a regular row, a row with an extra review
 * snippet for items whose ppp value is not "0", and a loader row after the data. getCount,
 * getItemViewType and getView work together here. When the list holds a whole number of 50-item
 * pages, getCount reports one extra position, getItemViewType maps it to type 2 and getView
 * inflates the loader layout for it. Data rows share one view holder class, and pictures are
 * loaded through Picasso with a placeholder.
 */
package com.fendaLia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fendaLia.R;
import com.fendaLia.api.model.SearchData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ExploreResultsAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Replaced by the list passed to the constructor, which may be null; getCount treats null as
	 * empty.
	 */
	private List<SearchData> mItems = new ArrayList<SearchData>();

	
	public ExploreResultsAdapter(Activity activity, ArrayList<SearchData> items) {
		this.activity = activity;
		this.mItems = items;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		
		if(mItems == null){
			return 0;
		}


			// Whole pages of 50 rows get one more row, the loader, since another page may follow.
			if(mItems.size()%50==0 && mItems.size()>=50){
				// Example: 100 items give 101 rows, with row 100 as the loader; 120 items give 120
				// rows and no loader.
				return mItems.size() + 1;
			}else{
				return mItems.size();
			}

	}

	 
	 
	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		 // Ids are positions, so they do not follow an item when the data changes.
		 return position;
	}
	
	   @Override
	    public int getItemViewType(int position) {
		   // A position past the last item can only be the loader row counted in getCount.
		   if(position>=mItems.size()){
			   return 2;
		   }else{

		   final SearchData item = mItems.get(position);
	        
	        // Items with ppp "0" use the regular layout, the others the ppp layout.
	        if (item.getPpp().equals("0"))
	            return 0;
	        else
	            return 1;
		   }
	    }
	 
	    @Override
	    public int getViewTypeCount() {
	        // Three types give the list separate recycling pools, so a convertView passed to
	        // getView always has the layout of the requested type.
	        return 3;
	    }
	@Override
	public View getView(final int position, View convertView , ViewGroup parent) {

		 View vi = convertView;
		 ViewHolder holder;
	        
	        final int viewType = getItemViewType(position);
		 if(viewType==2){
			 // The loader row holds no data, so a recycled loader view is returned unchanged.
			 if(vi==null){
				 vi  = inflater.inflate(R.layout.activity_explore_results_loader_list_item, null);
			 }
		 }else{
	        if (convertView == null)
	        {
	            holder = new ViewHolder();
	            
	            switch (viewType) {
                case 0:
                    vi = inflater.inflate(R.layout.activity_explore_results_list_items, null);
                    break;

                case 1:
                    vi = inflater.inflate(R.layout.activity_explore_results_ppp_list_item, null);

                    break;
                
							}
	            // Both data layouts must contain these ids; llERContainer is read only for the
	            // regular layout.
	            holder.locaitonImgER = (ImageView) vi.findViewById(R.id.locationImgER);
	            holder.titleER = (TextView)vi.findViewById(R.id.titleER);
	            
	            holder.reviewsER = (TextView)vi.findViewById(R.id.reviewsER);
	            holder.distanceER= (TextView)vi.findViewById(R.id.distanceER);
	            holder.ratingEX = (RatingBar)vi.findViewById(R.id.ratingER);
	            holder.ivHasOffersIcon = (ImageView)vi.findViewById(R.id.ivHasOffersIcon);
	            if(viewType==0){
	        	    holder.llERContainer = (LinearLayout)vi.findViewById(R.id.llERContainer);
	            }
	            vi.setTag(holder);
	            
				
	        }
	        else
	            holder = (ViewHolder) vi.getTag();
	        
	        
	            try {
	                // A missing or non-numeric rating is logged and resets the bar to 0, so a
	                // recycled row does not keep the previous value.
	                holder.ratingEX.setRating(Float.parseFloat(mItems.get(position).getRating()));
	            } catch (Exception e) {
	              e.printStackTrace();
	              holder.ratingEX.setRating(0);
	            }
	        // The picture URL is stored in the image view's tag, and the title's tag later gets
	        // the content URL, for code that reads them back from the row.
	        holder.locaitonImgER.setTag(mItems.get(position).getPictureUrl());
	        Picasso.with(activity).load(mItems.get(position).getPictureUrl()).placeholder(R.drawable.stub_image).into(holder.locaitonImgER);
	        holder.titleER.setText(mItems.get(position).getTitle());
	        // The review count must parse as an integer; 0 and 1 use their own labels, and any
	        // other value, for example 7, is formatted into LABEL_REVIEWS_N.
	        int reviews = Integer.parseInt(mItems.get(position).getReviews());
	        String reviewsText;
	        switch(reviews)
	        {
	        case 0:
	        	reviewsText = activity.getResources().getString(R.string.LABEL_REVIEWS_0);
	        	break;
	        case 1:
	        	reviewsText = activity.getResources().getString(R.string.LABEL_REVIEWS_1);
	        	break;
	        default:
	        	reviewsText = String.format(activity.getResources().getString(R.string.LABEL_REVIEWS_N), reviews);
	        	break;
	        }
	        holder.reviewsER.setText(reviewsText);
	        // Distance is printed with two decimals, a space and the distance label, for example
	        // 1.5 becomes "1.50".
	        holder.distanceER.setText(String.format("%1.2f", Double.valueOf(mItems.get(position).getDistance()))  +" "+ activity.getResources().getString(R.string.LABEL_DISTANCE));
	        
	        holder.titleER.setTag(mItems.get(position).getContentUrl());
	        if(viewType==0){
	        	// Regular rows alternate backgrounds, gray_ef on even positions and white on odd
	        	// ones; ppp rows keep their layout's background.
	        	if(position%2==0){
        			holder.llERContainer.setBackgroundColor(activity.getResources().getColor(R.color.gray_ef));
        		}else{
        			holder.llERContainer.setBackgroundColor(activity.getResources().getColor(R.color.white));
        		}
	        }
	        
	        
	        // Visibility is set in both branches so a recycled row does not keep another item's
	        // offers icon.
	        if(mItems.get(position).hasOffers()){
	        	holder.ivHasOffersIcon.setVisibility(View.VISIBLE);
	        }else{
	        	holder.ivHasOffersIcon.setVisibility(View.GONE);
	        }
	        if(viewType==1){
	        // These views are not in the holder, so they are looked up on every bind of a ppp row.
	        ImageView reviewImgER = (ImageView)vi.findViewById(R.id.reviewImgER);
	        TextView reviewTextER = (TextView)vi.findViewById(R.id.reviewTextER);
	        reviewImgER.setTag(mItems.get(position).getPppReviewPicture());
	        Picasso.with(activity).load(mItems.get(position).getPppReviewPicture()).placeholder(R.drawable.stub_image).into(reviewImgER);
	      
	    String text = mItems.get(position).getPppReviewText();
	    // A null value or the literal text "null" counts as no review.
	    if(text==null || "null".equals(text)){
	    	text = "";
	    }
	    // Texts over 100 characters are cut to their first 100 and marked, for example 150
	    // characters become 100 followed by " [...]".
	    if(text.length()>100){
	    	text = text.substring(0, 100) + " [...]";
	    }
	    
	    // With no review text both the image and the text are hidden, though the image was still
	    // handed to Picasso above.
	    if(text.equals("")){
		   reviewImgER.setVisibility(View.GONE);
		   reviewTextER.setVisibility(View.GONE);
	   }else{
		   reviewImgER.setVisibility(View.VISIBLE);
		   reviewTextER.setVisibility(View.VISIBLE);
	   }
	        reviewTextER.setText(text);
	        
	        }
		 }

	        return vi;
	}
	
    /**
     * Caches the row widgets found on inflation; llERContainer is filled only for regular rows.
     */
    public static class ViewHolder {
        TextView tvDistance;
        public ImageView locaitonImgER;
        TextView titleER;
        TextView reviewsER;
        TextView distanceER;
        RatingBar ratingEX;
        LinearLayout llERContainer;
        public ImageView ivHasOffersIcon;
    }
    
    /**
     * Callback declaring goThere, which receives a URL string.
     */
    public interface EventListener
    {
       void goThere(String facebookUrl);
    }
}

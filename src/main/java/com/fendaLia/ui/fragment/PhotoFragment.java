/*
 * Shows one photo with its caption, for use as a single page of an image pager. getInstance stores
 * the Photo as a Serializable in the fragment arguments under TAG_PHOTO, and onCreateView reads it
 * back from there, so the two must use the same key. The image is loaded with Picasso while a
 * progress bar is shown; the bar is hidden on both success and error, and a fade-in plays only on
 * success while an activity is still attached and not finishing.
 */
package com.fendaLia.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendaLia.R;
import com.fendaLia.api.model.Photo;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class PhotoFragment extends Fragment {


    private static final String TAG_PHOTO = "photo";
    private Photo mPhoto;

    private ImageView mImageView;
    private ProgressBar mProgressBar;
    private TextView mCaptionTextView;

    public static PhotoFragment getInstance(Photo photo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAG_PHOTO, photo);

        PhotoFragment photoFragment = new PhotoFragment();
        photoFragment.setArguments(bundle);
        return photoFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Inflated with a null parent, so the root's layout parameters from the XML are not
		// applied against a container.
		View rootView = inflater.inflate(R.layout.item_pager_image, null);
		
		mImageView = (ImageView) rootView.findViewById(R.id.image);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.loading);
        mCaptionTextView = (TextView) rootView.findViewById(R.id.textview_caption);
        // getArguments() is only set by getInstance; a fragment made another way has no arguments
        // and fails here.
        mPhoto = (Photo) getArguments().getSerializable(TAG_PHOTO);
        mCaptionTextView.setText(mPhoto.getCaption());
		mProgressBar.setVisibility(View.VISIBLE);
		
		Picasso.with(getActivity())
				.load(mPhoto.getUrl())
				.into(mImageView, new Callback() {
			
			@Override
			public void onSuccess() {
				mProgressBar.setVisibility(View.GONE);


                // The load finishes asynchronously, so the animation, which needs a Context, is
                // skipped once the activity is gone or finishing.
                if( getActivity() != null && !getActivity().isFinishing()) {
                    Animation a= AnimationUtils.loadAnimation(getActivity(),R.anim.fade_in);
                    mImageView.startAnimation(a);
                }
			}

			@Override
			public void onError() {
				mProgressBar.setVisibility(View.GONE);
			}
		});
		
		return rootView;
	}


}

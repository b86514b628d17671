/*
 * Shows a full-screen, swipeable pager of photos for one place, picked by the identifier and
 * place_type extras. The adapter starts empty and loads photos from the server in pages of ten,
 * appending each page and notifying the pager. When the pager asks for the last loaded photo, the
 * adapter requests the next page. An empty or missing page stops further requests.
 */
package com.fendaLia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.Response;
import com.fendaLia.R;
import com.fendaLia.api.model.Photo;
import com.fendaLia.api.model.PhotosResponse;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.PhotosRequest;
import com.fendaLia.ui.fragment.PhotoFragment;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerActivity extends BaseFendaLiaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ac_image_pager);

        Bundle extras = getIntent().getExtras();
        int identifier = extras.getInt("identifier");
        int placeType = extras.getInt("place_type");

        ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), identifier, placeType));
    }

    private class ImagePagerAdapter extends FragmentPagerAdapter {

        private static final String REQUEST_TAG_PHOTOS = "REQUEST_TAG_PHOTOS";
        /**
         * Page size per request; the offset sent is the number of photos already loaded, so
         * requests cover photos 0-9, then 10-19, and so on.
         */
        private static final int LIMIT = 10;
        private List<Photo> mPhotos;
        private int mIdentifier;
        private int mPlaceType;
        private boolean mIsMoreItemAvailable;

        public ImagePagerAdapter(FragmentManager fm, int identifier, int placeType) {
            super(fm);
            this.mIdentifier = identifier;
            this.mPlaceType = placeType;
            mPhotos = new ArrayList<Photo>();
            // More photos are assumed to exist until a page comes back empty.
            mIsMoreItemAvailable = true;
            sendPhotosRequest();
        }

        @Override
        public Fragment getItem(int position) {
            // For example, with 10 photos loaded, building the fragment at position 9 requests the
            // next page from offset 10.
            if (mIsMoreItemAvailable && position == mPhotos.size() - 1) {
                sendPhotosRequest();
            }
            return PhotoFragment.getInstance(mPhotos.get(position));
        }

        @Override
        public int getCount() {
            return mPhotos.size();
        }

        private void sendPhotosRequest() {
            PhotosRequest photosRequest = new PhotosRequest(ImagePagerActivity.this, 
            		mIdentifier, 
            		mPlaceType, 
            		LIMIT, 
            		mPhotos.size(), 
                    null);
            RequestManager.sendServerRequest(ImagePagerActivity.this, R.string.progress_message, REQUEST_TAG_PHOTOS, photosRequest,
                    new Response.Listener<PhotosResponse>() {
                        @Override
                        public void onResponse(PhotosResponse response) {
                            // An unsuccessful response changes nothing, so the next visit to the
                            // last item retries the same offset.
                            if (response.isSuccessful()) {
                                List<Photo> photos = response.getPhotos();
                                if (photos == null || photos.isEmpty()) {
                                    mIsMoreItemAvailable = false;
                                } else {
                                    mPhotos.addAll(photos);
                                    // Makes the ViewPager read the larger count from getCount and
                                    // show the new pages.
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    });
        }
    }
}

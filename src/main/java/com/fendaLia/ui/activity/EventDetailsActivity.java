/*
 * Shows the detail screen for a single place or event. onCreate copies the launching Intent's
 * extras into fields and inflates a header. It also builds a MergeAdapter with three titled
 * sections (events, offers, reviews) and then asks the server for the company info. Each
 * successful response overwrites those fields with server values, and initControls and updateUI
 * redraw the header and switch sections on or off. The first response also attaches the header and
 * adapter to the list. Click listeners read the shared fields when clicked to build extras for
 * other screens, and returns from the review, suggest-an-edit and preview screens trigger a fresh
 * info request.
 */
package com.fendaLia.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.commonsware.cwac.merge.MergeAdapter;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.fendaLia.R;
import com.fendaLia.api.model.BaseFendaLiaResponse;
import com.fendaLia.api.model.CompanyDetails;
import com.fendaLia.api.model.CompanyEvent;
import com.fendaLia.api.model.CompanyInfo;
import com.fendaLia.api.model.CompanyInfoResponse;
import com.fendaLia.api.model.CompanyReview;
import com.fendaLia.api.model.GetCompanyPromotionsResponse;
import com.fendaLia.api.model.MainCompanyDetails;
import com.fendaLia.api.model.OfferItem;
import com.fendaLia.api.model.Place;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.CompanyInfoRequest;
import com.fendaLia.api.request.post.FavoriteRequest;
import com.fendaLia.api.request.post.GetCompanyPromotionsRequest;
import com.fendaLia.ui.adapter.EventAdapter;
import com.fendaLia.ui.adapter.OffersAdapter;
import com.fendaLia.ui.adapter.UserReviewsAdapter;
import com.fendaLia.ui.widget.FontAwesomeTextView;
import com.fendaLia.util.Constants;
import com.fendaLia.util.ImageUtil;
import com.fendaLia.util.UserPreferences;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The mCompany* fields are the one copy of the current place data. They start from the Intent
 * extras and are replaced on each successful info response. Listeners read them at click time, so
 * a click always uses the latest values.
 */
public class EventDetailsActivity extends BaseFendaLiaActivity {

    /**
     * Tag handed to RequestManager for favourite toggles, alongside the "promotions" and empty
     * tags used by the other requests here.
     */
    private static final String REQUEST_TAG_FAVORITE = "REQUEST_TAG_FAVORITE";

    private LinearLayout mHeader;
    private ImageView mViewImage, mViewBigImage, mViewMapBackground, mViewCreatedByImage;
    private TextView mViewTitle, mViewPlaceType, mViewReviews, mViewDistance, mViewCreatedByName,
            mViewPhoneNumber, mViewPhoneCallText, mViewAddress, mViewDescription, mViewReviewsCount, mViewOffersCount, mViewEventsCount;
    private RatingBar mViewRatingBar;
    private ViewGroup mViewCallBar;
    private ListView mReviewsListView;
    private ViewGroup mLoayaltyRewardContainer;
    private TextView mLoyaltyRewardTextView;
    private LinearLayout mViewDescriptionContainer, mViewCreatedByContainer, mViewWorkingHoursContainer;
    private LinearLayout mViewWorkingHoursPlaceholder, mViewChainPlaces;
    private FontAwesomeTextView mSaveButtonImage;
    private LinearLayout mViewRateAndReviewButton, mViewAddPhotoButton, mViewSaveButton;
    private FrameLayout mViewGetDirectionsButton;
    private Button mViewSuggestAnEditButton;
    private LinearLayout mViewOffersBar, mViewReviewsBar, mViewEventsBar;

    private String mCompanyTitle, mCompanyPlaceType, mCompanyReviews, mCompanyAddress,
            mCompanyPhone, mIcon, mCompanyIcon, mCompanyShareURL;
    private double mCompanyDistance, mCompanyLatitude, mCompanyLongitude;
    private float mCompanyRating;
    private int mCompanyIdentifier, mCompanyType;
    /**
     * mCompanySave is the favourite state. It starts false, is replaced in updateUI by the
     * server's favourite flag (1 means saved), and is flipped locally by the save button.
     */
    private boolean mCompanyIsPremium, mCompanySave = false, mIsEventsOffersEnabled, mIsLoyalty;

    /**
     * Stays null until the first successful info response. The suggest-an-edit listener and
     * setReviewsCount check for that before reading it.
     */
    private CompanyInfo mCompanyInfo;
    private List<OfferItem> mOfferItems;
    /**
     * Lists taken from the latest response and handed to their adapters in updateUI.
     */
    private List<CompanyEvent> mEventItems;

    private OffersAdapter mOffersAdapter;
    private UserReviewsAdapter mReviewsAdapter;
    private EventAdapter mEventsAdapter;
    /**
     * Joins the three title bars and three adapters into one list. Sections are shown or hidden
     * with setActive instead of being removed.
     */
    private MergeAdapter mMergeAdapter;
    private String mRewardText;
    /**
     * Id of the first promotion returned for this company. It stays null until a non-empty
     * promotions response arrives.
     */
    private Long mPromotionId;
    /**
     * Zero means the place belongs to no chain; that case hides the chain button and leaves chain
     * extras out of the card screen intent.
     */
    private int mChainId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, or Android throws.
        // extractIntentData runs before the request because the request needs mCompanyIdentifier.
        // initViewFields runs before setOnClickListeners because the listeners are set on the
        // views it finds.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_event_details);
        setActionBarLeftButtonResourse(R.drawable.back);
        extractIntentData();
        initViewFields();
        setOnClickListeners();

        makeCompanyInfoRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Gallery and camera results go through ImageUtil. A null Uri means there is no photo,
        // so the review screen is not opened.
        if (resultCode == RESULT_OK && (requestCode == ImageUtil.REQUEST_CODE_GALLERY || requestCode == ImageUtil.REQUEST_CODE_CAMERA)) {
            // ImageUtil turns the gallery or camera result into a Uri. That Uri, plus the
            // identifier and title, goes on to ReviewImageActivity.
            Uri photo = ImageUtil.handleImageResults(this, requestCode, resultCode, data);
            if (photo != null) {
                Intent launchReviewImageActivity = new Intent(this, ReviewImageActivity.class);
                launchReviewImageActivity.putExtra("photo_uri", photo.toString());
                launchReviewImageActivity.putExtra("identifier", mCompanyIdentifier);
                launchReviewImageActivity.putExtra("title", mCompanyTitle);
                startActivity(launchReviewImageActivity);
            }
        }
        // The rate-and-review and suggest-an-edit codes are the ones used below. On return,
        // the details are refetched whatever the result code, so the screen shows the server's
        // current data.
        if (requestCode == Constants.RATE_AND_REVIEW_ACTIVITY_REQUEST_CODE || requestCode == Constants.SUGGEST_AN_EDIT_ACTIVITY_REQUEST_CODE || requestCode == Constants.PREVIEW_IMAGE_ACTIVITY_REQUEST_CODE) {
            makeCompanyInfoRequest();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViewFields() {

        isActionBarLogoVisible(true);
        mActionBarLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // mReviewsListView is still null at this point, so the header is inflated without a
        // parent. updateUI later adds it as the list header.
        mHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.event_details_main_ui, mReviewsListView, false);
        mViewImage = (ImageView) mHeader.findViewById(R.id.image);
        mViewBigImage = (ImageView) mHeader.findViewById(R.id.big_image);
        mViewTitle = (TextView) mHeader.findViewById(R.id.title);
        mViewPlaceType = (TextView) mHeader.findViewById(R.id.place_type);
        mViewRatingBar = (RatingBar) mHeader.findViewById(R.id.rating_bar);
        mViewReviews = (TextView) mHeader.findViewById(R.id.reviews);
        mViewDistance = (TextView) mHeader.findViewById(R.id.distance);
        mViewCallBar = (ViewGroup) mHeader.findViewById(R.id.call_bar);
        mViewPhoneNumber = (TextView) mHeader.findViewById(R.id.phone_number);
        mViewPhoneCallText = (TextView) mHeader.findViewById(R.id.call_text);
        mViewWorkingHoursContainer = (LinearLayout) mHeader.findViewById(R.id.working_hours_container);
        mViewWorkingHoursPlaceholder = (LinearLayout) mHeader.findViewById(R.id.working_hours_placeholder);
        mViewRateAndReviewButton = (LinearLayout) mHeader.findViewById(R.id.rate_and_review_button);
        mViewAddPhotoButton = (LinearLayout) mHeader.findViewById(R.id.add_photo_button);
        mViewSaveButton = (LinearLayout) mHeader.findViewById(R.id.save_button);
        mViewChainPlaces = (LinearLayout) mHeader.findViewById(R.id.chain_places);
        mSaveButtonImage = (FontAwesomeTextView) mHeader.findViewById(R.id.save_button_image);
        mViewGetDirectionsButton = (FrameLayout) mHeader.findViewById(R.id.get_directions_button);
        mViewMapBackground = (ImageView) mHeader.findViewById(R.id.map_background);
        mViewAddress = (TextView) mHeader.findViewById(R.id.address);
        mViewSuggestAnEditButton = (Button) mHeader.findViewById(R.id.suggest_an_edit_button);
        mViewDescriptionContainer = (LinearLayout) mHeader.findViewById(R.id.description_container);
        mViewDescription = (TextView) mHeader.findViewById(R.id.description);
        mViewCreatedByContainer = (LinearLayout) mHeader.findViewById(R.id.created_by_container);
        mViewCreatedByImage = (ImageView) mHeader.findViewById(R.id.created_by_profile_picture);
        mViewCreatedByName = (TextView) mHeader.findViewById(R.id.created_by_user_name);

        // initControls hides this container when the company has no reward text. Its click
        // listener opens the loyalty card screen.
        mLoayaltyRewardContainer = (ViewGroup) mHeader.findViewById(R.id.container_reward);
        mLoyaltyRewardTextView = (TextView) mHeader.findViewById(R.id.textview_loyalty_reward);

        // Make MergeAdapter
        mMergeAdapter = new MergeAdapter();

        // EVENTS
        mViewEventsBar = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_list_title_bar, null);
        mViewEventsCount = (TextView) mViewEventsBar.findViewById(R.id.text);
        // The adapters start with no data and are filled in updateUI.
        mEventsAdapter = new EventAdapter(this, null);
        // The order of these addView/addAdapter calls fixes the list order: events, then offers,
        // then reviews.
        mMergeAdapter.addView(mViewEventsBar);
        mMergeAdapter.addAdapter(mEventsAdapter);

        // OFFERS
        mViewOffersBar = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_list_title_bar, null);
        mViewOffersCount = (TextView) mViewOffersBar.findViewById(R.id.text);
        mOffersAdapter = new OffersAdapter(this, false, null);
        mMergeAdapter.addView(mViewOffersBar);
        mMergeAdapter.addAdapter(mOffersAdapter);

        // REVIEWS
        mViewReviewsBar = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_list_title_bar, null);
        mViewReviewsCount = (TextView) mViewReviewsBar.findViewById(R.id.text);
        mReviewsAdapter = new UserReviewsAdapter(this, null);
        mMergeAdapter.addView(mViewReviewsBar);
        mMergeAdapter.addAdapter(mReviewsAdapter);


    }

    private void extractIntentData() {
        // These values fill the header only after the first info response, because initControls
        // and updateUI run only from that response.
        Bundle extras = getIntent().getExtras();

        mCompanyTitle = extras.getString("title");
        mIcon = extras.getString("ICON");
        mCompanyPlaceType = extras.getString("place_type");

        // The review count arrives as a string. setReviewsCount falls back to it only when no
        // reviews list has been loaded.
        mCompanyReviews = extras.getString("REVIEWS_COUNT");
        // DISTANCE defaults to 0.0 when absent, and so do lat and lng below. The directions button
        // treats a latitude of 0 as no location.
        mCompanyDistance = extras.getDouble("DISTANCE", 0.0);
        mCompanyAddress = extras.getString("details1");
        mCompanyLatitude = extras.getDouble("lat");
        mCompanyLongitude = extras.getDouble("lng");
        mCompanyPhone = extras.getString("details2");
        // Reads the same "ICON" key as mIcon. mCompanyIcon is the copy passed on to the directions
        // and loyalty card screens.
        mCompanyIcon = extras.getString("ICON");
        mCompanyShareURL = extras.getString("share_url");
        mCompanyType = extras.getInt("type");
        // Rating and identifier come as strings. A missing or unparsable value throws, the trace
        // is printed, and the field keeps 0. For example "4.5" gives 4.5f, while an absent RATING
        // leaves 0.
        try {
            mCompanyRating = Float.parseFloat(extras.getString("RATING"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // If parsing fails, the identifier stays 0, and 0 is what the info request and every
            // launched screen receive.
            mCompanyIdentifier = Integer.parseInt(extras.getString("identifier"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The sender is compared with simple class names. Only a launch from ExploreActivity or
        // FavouritesActivity makes event and offer rows clickable in the list listener.
        String senderClass = extras.getString("senderClass");

        if (ExploreActivity.class.getSimpleName().equals(senderClass) || FavouritesActivity.class.getSimpleName().equals(senderClass)) {
            mIsEventsOffersEnabled = true;
        } else {
            mIsEventsOffersEnabled = false;
        }

    }

    /**
     * initControls runs twice per successful response: from makeCompanyInfoRequest with the fields
     * as they were before, then from updateUI after the fields are refreshed. Each call with a
     * reward text also sends a promotions request.
     */
    private void initControls() {

        TextView text = (TextView) mViewSaveButton.findViewById(R.id.save_button_text);
        // Pink with the favourites label means not saved. Dark purple with the unfollow label and
        // a full heart means saved.
        if (!mCompanySave) {
            mViewSaveButton.setBackgroundColor(getResources().getColor(R.color.pink));
            text.setText(R.string.DETAILS_FAVOURITES);
        } else {
            mViewSaveButton.setBackgroundColor(getResources().getColor(R.color.dark_purple));
            text.setText(R.string.FAVOURITES_UNFOLLOW);
            mSaveButtonImage.setText(R.string.fa_heart_full);
        }

        // mChainId is 0 before the first response, so the chain button stays hidden until chain
        // data arrives.
        if (mChainId != 0) {
            mViewChainPlaces.setVisibility(View.VISIBLE);
        } else {
            mViewChainPlaces.setVisibility(View.GONE);
        }

        mViewTitle.setText(mCompanyTitle);
        mViewPlaceType.setText(mCompanyPlaceType);
        // Scales a rating on a 0..MAX_RATING range to the bar's star count. For example, with 5
        // stars and a MAX_RATING of 5 the factor is 1, so a rating of 3.5 fills 3.5 stars.
        mViewRatingBar.setRating(mViewRatingBar.getNumStars() / Constants.MAX_RATING * mCompanyRating);
        // Two decimals, then the distance label: 1.2345 shows as "1.23" followed by the label.
        mViewDistance.setText(String.format("%1.2f", mCompanyDistance) + " " + getResources().getString(R.string.LABEL_DISTANCE));
        if (mCompanyAddress != null) {
            mViewAddress.setVisibility(View.VISIBLE);
            mViewAddress.setText(mCompanyAddress);
        }

        // Loyalty is on when the reward text is non-empty. The promotions reply keeps only the
        // first promotion's id, and an empty list leaves mPromotionId unchanged.
        if (!mIsLoyalty) {
            mHeader.findViewById(R.id.container_reward).setVisibility(View.GONE);
        } else {
            mLoyaltyRewardTextView.setText(mRewardText);
            GetCompanyPromotionsRequest promotions = new GetCompanyPromotionsRequest(this, mCompanyIdentifier, null);
            RequestManager.sendServerRequest(this, Request.Method.GET, "promotions", promotions,
                    new Response.Listener<GetCompanyPromotionsResponse>() {
                        @Override
                        public void onResponse(GetCompanyPromotionsResponse response) {
                            if (!response.getPromotions().isEmpty()) {
                                mPromotionId = response.getPromotions().get(0).getId();
                            }
                        }
                    });

        }
    }

    private void openGaleryImages() {
        // The gallery screen receives the numeric type under the "place_type" key, not the place
        // type text.
        Intent launchIntent = new Intent(this, ImagePagerActivity.class);
        launchIntent.putExtra("identifier", mCompanyIdentifier);
        launchIntent.putExtra("place_type", mCompanyType);
        startActivity(launchIntent);
    }

    private void setImagesVisibilityAndSource() {
        // Premium (ppp equal to 1) swaps the small image for the large one and turns the header
        // text white so it stays readable over the picture. Other places load the small image with
        // a placeholder drawable.
        mViewImage.setVisibility(mCompanyIsPremium ? View.GONE : View.VISIBLE);
        mHeader.findViewById(R.id.big_image_placeholder).setVisibility(mCompanyIsPremium ? View.VISIBLE : View.GONE);

        if (mCompanyIsPremium) {
            Picasso.with(this).load(mCompanyInfo.getImageUrl()).into(mViewBigImage);
            mViewTitle.setTextColor(getResources().getColor(R.color.white));
            mViewPlaceType.setTextColor(getResources().getColor(R.color.white));
            mViewReviews.setTextColor(getResources().getColor(R.color.white));
            mViewDistance.setTextColor(getResources().getColor(R.color.white));
        } else {
            Picasso.with(this).load(mCompanyInfo.getImageUrl()).placeholder(R.drawable.arecommendeds).into(mViewImage);
        }
    }

    private void setOnClickListeners() {
        // Both the small and the large image open the same gallery screen. Only one of them is
        // visible at a time.
        mViewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGaleryImages();
            }
        });

        mViewBigImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGaleryImages();
            }
        });

        mViewCallBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with a tel: Uri opens the dialer with the number filled in; it does
                // not place the call. The call bar becomes visible only when the info response has
                // a phone.
                Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + mCompanyPhone));
                startActivity(callIntent);
            }
        });


        mViewRateAndReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent launchIntent = new Intent(EventDetailsActivity.this, RateAndReviewActivity.class);
                launchIntent.putExtra("title", mCompanyTitle);
                launchIntent.putExtra("share_url", mCompanyShareURL);
                launchIntent.putExtra("type", mCompanyType);
                launchIntent.putExtra("identifier", mCompanyIdentifier);
                // This request code makes onActivityResult refetch the details once the review
                // screen closes.
                startActivityForResult(launchIntent, Constants.RATE_AND_REVIEW_ACTIVITY_REQUEST_CODE);
            }
        });

        mViewAddPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ImageUtil starts the chooser for this activity. The picked or captured photo
                // comes back through onActivityResult under the gallery or camera request code.
                ImageUtil.openImageChooser(EventDetailsActivity.this);
            }
        });

        mViewSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int textId;
                // The colour, icon and mCompanySave change right away. The label changes only in
                // the response listener, and the request carries just the identifier, not the new
                // state.
                if (mCompanySave) {
                    mViewSaveButton.setBackgroundColor(getResources().getColor(R.color.pink));
                    textId = R.string.DETAILS_FAVOURITES;
                    mSaveButtonImage.setText(R.string.fa_heart_empty);
                    mCompanySave = false;

                } else {
                    mViewSaveButton.setBackgroundColor(getResources().getColor(R.color.dark_purple));
                    textId = R.string.FAVOURITES_UNFOLLOW;
                    mSaveButtonImage.setText(R.string.fa_heart_full);
                    mCompanySave = true;
                }

                FavoriteRequest request = new FavoriteRequest(
                        EventDetailsActivity.this,
                        mCompanyIdentifier,
                        null);
                // The anonymous listener can only capture a final local, so the chosen label id is
                // copied here.
                final int newTextId = textId;

                RequestManager.sendServerRequest(EventDetailsActivity.this, Request.Method.GET, REQUEST_TAG_FAVORITE, request,
                        new Response.Listener<BaseFendaLiaResponse>() {
                            @Override
                            public void onResponse(BaseFendaLiaResponse response) {
                                TextView text = (TextView) mViewSaveButton.findViewById(R.id.save_button_text);
                                text.setText(newTextId);
                            }
                        });

            }
        });

        mViewChainPlaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventDetailsActivity.this, ChainActivity.class);
                // mChainId is non-zero here, because the button is visible only in that case. The
                // title comes from the loaded info.
                intent.putExtra("EXTRA_CHAIN_ID", mChainId);
                intent.putExtra("EXTRA_CHAIN_TITLE", mCompanyInfo.getChainTitle());
                intent.putExtra("lat", mCompanyLatitude);
                intent.putExtra("lng", mCompanyLongitude);
                startActivity(intent);
            }
        });

        mViewGetDirectionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start Directions Activity
                Intent launchIntent = new Intent(EventDetailsActivity.this, DirectionsActivity.class);
                launchIntent.putExtra("lat", mCompanyLatitude);
                launchIntent.putExtra("lng", mCompanyLongitude);
                launchIntent.putExtra("title", mCompanyTitle);
                launchIntent.putExtra("DISTANCE", mCompanyDistance);
                launchIntent.putExtra("ICON", mCompanyIcon);
                // A latitude of exactly 0 counts as no location: the default for missing extras,
                // and the value kept when the server sends none. The intent is built either way
                // but started only otherwise.
                if (mCompanyLatitude == 0) {
                    Toast.makeText(EventDetailsActivity.this, "No location", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(launchIntent);
                }
            }
        });

        mViewSuggestAnEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent launchIntent = new Intent(EventDetailsActivity.this, SuggestAnEditActivity.class);
                launchIntent.putExtra("title", mCompanyTitle);
                // The phone is added only after an info response has loaded. Before that, the
                // extra is left out.
                if (mCompanyInfo != null) {
                    launchIntent.putExtra("details1", mCompanyInfo.getPhone());
                }
                launchIntent.putExtra("details2", mCompanyAddress);
                launchIntent.putExtra("place_type", mCompanyPlaceType);
                launchIntent.putExtra("type", mCompanyType);
                launchIntent.putExtra("identifier", mCompanyIdentifier);
                launchIntent.putExtra("share_url", mCompanyShareURL);
                launchIntent.putExtra("lat", mCompanyLatitude);
                launchIntent.putExtra("lng", mCompanyLongitude);
                startActivityForResult(launchIntent, Constants.SUGGEST_AN_EDIT_ACTIVITY_REQUEST_CODE);
            }
        });

        mLoayaltyRewardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cardDetailsIntent = new Intent(EventDetailsActivity.this, CardDetailsActivity.class);
                // mPromotionId can still be null if the promotions reply has not arrived or listed
                // nothing.
                cardDetailsIntent.putExtra("promotionId", mPromotionId);
                cardDetailsIntent.putExtra("title", mCompanyTitle);
                cardDetailsIntent.putExtra("ICON", mCompanyIcon);
                // Chain extras are added only when the place belongs to a chain.
                if (mChainId != 0) {
                    cardDetailsIntent.putExtra("EXTRA_CHAIN_ID", mChainId);
                    cardDetailsIntent.putExtra("EXTRA_CHAIN_TITLE", mCompanyInfo.getChainTitle());
                    cardDetailsIntent.putExtra("lat", mCompanyLatitude);
                    cardDetailsIntent.putExtra("lng", mCompanyLongitude);
                }
                startActivity(cardDetailsIntent);
            }
        });
    }

    // API
    private void makeCompanyInfoRequest() {
        // The request is keyed by mCompanyIdentifier. An unsuccessful response changes nothing, so
        // the screen keeps whatever it last showed.
        CompanyInfoRequest request = new CompanyInfoRequest(this, mCompanyIdentifier, null);
        RequestManager.sendServerRequest(this, Request.Method.GET, "", request, new Response.Listener<CompanyInfoResponse>() {
            @Override
            public void onResponse(CompanyInfoResponse response) {
                if (response.isSuccessful()) {
                    mCompanyInfo = response.getCompanyInfo();
                    // ppp equal to 1 marks a premium company. That enables the big image, the
                    // description and the events section.
                    mCompanyIsPremium = mCompanyInfo.getMainCompanyDetails().getPpp() == 1;

                    mRewardText = mCompanyInfo.getRewardText();
                    // A null or empty reward text turns loyalty off. For example, "" gives false
                    // and any non-empty text gives true.
                    mIsLoyalty = !(mRewardText == null || mRewardText.isEmpty());

                    initControls();
                    updateUI();
                }
            }
        });
    }

    private void updateUI() {
        // updateUI copies the server values into the shared fields, redraws the header and
        // sections, and on its first run wires the list.
        MainCompanyDetails details = mCompanyInfo.getMainCompanyDetails();

        mCompanyTitle = details.getTitle();
        mCompanyPlaceType = details.getPlace_type();

        // Stored as text so setReviewsCount can parse it like the Intent value. A count of 12
        // becomes "12".
        mCompanyReviews = "" + details.getReviewsCount();
        // Distance, latitude and longitude come as strings. Each is parsed only when present, so a
        // missing one keeps the Intent or previous value.
        if (details.getDistance() != null) {
            mCompanyDistance = Double.parseDouble(details.getDistance());
        }
        mCompanyAddress = details.getAddress();
        if (details.getLat() != null) {
            mCompanyLatitude = Double.parseDouble(details.getLat());
        }
        if (details.getLongitute() != null) {
            mCompanyLongitude = Double.parseDouble(details.getLongitute());
        }
        mCompanyPhone = details.getPhone();
        mCompanyShareURL = details.getShare_url();
        mCompanySave = details.getFavourite() == 1;
        mCompanyRating = Float.parseFloat(details.getRating());

        // The chain id is set before initControls so the chain button's visibility uses the new
        // value.
        mChainId = mCompanyInfo.getChainId();

        initControls();

        // Working hours and images are drawn only after mCompanyInfo is set, because both read it.
        setWorkingHours();

        setImagesVisibilityAndSource();

        Picasso.with(this).load(mCompanyInfo.getMapUrl()).into(mViewMapBackground);

        // Description
        if (mCompanyInfo.getDescription() != null && mCompanyIsPremium) {
            // The description appears only for premium companies. Nothing here hides the container
            // again.
            mViewDescriptionContainer.setVisibility(View.VISIBLE);
            mViewDescription.setText(mCompanyInfo.getDescription());
        }

        // Created By
        if (mCompanyInfo.getCreatedBy() != null) {
            mViewCreatedByContainer.setVisibility(View.VISIBLE);
            // The creator's picture and name come from the info's created-by entry, and the block
            // is shown only when that entry exists.
            Picasso.with(this).load(mCompanyInfo.getCreatedBy().getImageUrl()).into(mViewCreatedByImage);
            mViewCreatedByName.setText(mCompanyInfo.getCreatedBy().getUserName());
        }

        // Telephone Number
        if (mCompanyInfo.getPhone() != null) {
            mViewCallBar.setVisibility(View.VISIBLE);
            mViewPhoneNumber.setText(mCompanyInfo.getPhone());

            // Move the number below the call text when the two overlap
            mViewPhoneNumber.post(new Runnable() {
                @Override
                public void run() {
                    // post runs after layout, so getRight and getLeft hold real positions. Passing
                    // 0 to addRule removes the ALIGN_BOTTOM rule before the number is placed below
                    // the call text and to the right of the phone icon.
                    if (mViewPhoneCallText.getRight() > mViewPhoneNumber.getLeft()) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPhoneNumber.getLayoutParams();
                        params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                        params.addRule(RelativeLayout.BELOW, R.id.call_text);
                        params.addRule(RelativeLayout.RIGHT_OF, R.id.phone_icon);
                        mViewPhoneNumber.setLayoutParams(params);
                        mViewPhoneNumber.requestLayout();
                    }
                }
            });
        }

        // Events
        if (mCompanyIsPremium) {
            mEventItems = mCompanyInfo.getEvents();
            if (mEventItems != null && mEventItems.size() > 0) {
                mMergeAdapter.setActive(mViewEventsBar, true);
                mMergeAdapter.setActive(mEventsAdapter, true);
                mEventsAdapter.setCompanyEvents(mEventItems);
                mViewEventsCount.setText(getString(R.string.DETAILS_EVENTS) + " (" + mEventItems.size() + ")");
            } else {
                mMergeAdapter.setActive(mViewEventsBar, false);
                mMergeAdapter.setActive(mEventsAdapter, false);
            }
        } else {
            mMergeAdapter.setActive(mViewEventsBar, false);
            mMergeAdapter.setActive(mEventsAdapter, false);
        }


        // Offers
        mOfferItems = mCompanyInfo.getOffers();
        if (mOfferItems != null && mOfferItems.size() > 0) {
            mMergeAdapter.setActive(mViewOffersBar, true);
            mMergeAdapter.setActive(mOffersAdapter, true);
            mOffersAdapter.setItems(mOfferItems);
            mViewOffersCount.setText(getString(R.string.DETAILS_OFFERS) + " (" + mOfferItems.size() + ")");
        } else {
            mMergeAdapter.setActive(mViewOffersBar, false);
            mMergeAdapter.setActive(mOffersAdapter, false);
        }

        // Reviews
        List<CompanyReview> reviews = mCompanyInfo.getReviews();
        // The reviews section works the same way, and its title shows the list size, for example
        // "<reviews label> (2)".
        if (reviews != null && reviews.size() > 0) {
            mMergeAdapter.setActive(mViewReviewsBar, true);
            mMergeAdapter.setActive(mReviewsAdapter, true);
            mReviewsAdapter.setReviews(reviews);

            String reviewsTxt = getString(R.string.PROFILE_REVIEWS) + " (" + reviews.size() + ")";
            mViewReviewsCount.setText(reviewsTxt);
        } else {
            mMergeAdapter.setActive(mViewReviewsBar, false);
            mMergeAdapter.setActive(mReviewsAdapter, false);
        }


        // Only the first response wires the list. On Android versions before 4.4, addHeaderView
        // had to come before setAdapter, and passing false makes header taps never reach the item
        // listener. Later responses only update the adapters.
        if (mReviewsListView == null) {
            mReviewsListView = (ListView) findViewById(R.id.reviews_list);
            mReviewsListView.addHeaderView(mHeader, null, false);
            mReviewsListView.setAdapter(mMergeAdapter);
            mReviewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // Rows are told apart by the id of the row view. The long id from the list is
                    // cast and used as the index into the matching adapter.
                    if (mIsEventsOffersEnabled) {
                        if (view.getId() == R.id.row_offer) {

                            OfferItem offer = mOffersAdapter.getItem((int) id);
                            //Launch intent
                            Intent launchIntent = new Intent(EventDetailsActivity.this, OfferDetailActivity.class);
                            launchIntent.putExtra("enableDetails", false);

                            String offerUrl = offer.getContentUrl();
                            // Content URLs without "youtube" get the user's stored coordinates
                            // appended: a URL ending in /offer/5 becomes
                            // /offer/5/?lat=<lat>&long=<lng>.
                            if (!offerUrl.contains("youtube")) {
                                offerUrl += "/?lat=" + UserPreferences.getLatitude() + "&long=" + UserPreferences.getLongitude();
                            }
                            launchIntent.putExtra("url", offerUrl);
                            // These values go out as strings through concatenation, so a null
                            // title or share URL becomes the text "null". The type is fixed at 2.
                            launchIntent.putExtra("identifier", "" + offer.getIdentifier());
                            launchIntent.putExtra("type", 2);
                            launchIntent.putExtra("share_url", "" + offer.getShareUrl());
                            launchIntent.putExtra("title", "" + offer.getTitle());

                            Place place = offer.getPlace();
                            // Uses the offer's single place when there is one. The fallback below
                            // covers offers that list several.
                            if (place == null) {
                                // Falls back to the first of several places, when there is one.
                                if (offer.getPlaces() != null && !offer.getPlaces().isEmpty()) {
                                    place = offer.getPlaces().get(0);
                                }
                            }

                            if (place != null) {
                                // The coordinates are passed as strings here, while the directions
                                // and chain screens receive doubles.
                                launchIntent.putExtra("lat", "" + place.getLatitude());
                                launchIntent.putExtra("lng", "" + place.getLongitude());
                            }
                            startActivity(launchIntent);

                        } else if (view.getId() == R.id.event_item) {
                            CompanyEvent event = mEventsAdapter.getItem((int) id);
                            //Launch intent
                            Intent launchIntent = new Intent(EventDetailsActivity.this, EventActivity.class);
                            launchIntent.putExtra("enableDetails", false);

                            String eventUrl = event.getContentUrl();
                            // Same rule as for offers: the coordinates are appended unless the URL
                            // mentions youtube.
                            if (!eventUrl.contains("youtube")) {
                                eventUrl += "/?lat=" + UserPreferences.getLatitude() + "&long=" + UserPreferences.getLongitude();
                            }
                            launchIntent.putExtra("identifier", event.getId());
                            launchIntent.putExtra("url", eventUrl);
                            launchIntent.putExtra("share_url", event.getShareUrl());
                            launchIntent.putExtra("title", event.getTitle());
                            launchIntent.putExtra("ticket", event.getTicket());
                            launchIntent.putExtra("date", event.getCrationDate());
                            launchIntent.putExtra("DISTANCE", event.getDistance());
                            startActivity(launchIntent);
                        }
                    }
                }
            });
        }

        // Tells the list that sections were switched and data replaced. Then the header's review
        // label is refreshed from the same data.
        mMergeAdapter.notifyDataSetChanged();
        setReviewsCount();
    }

    /**
     * The size of the loaded reviews list wins. Without it, the count string is parsed, and a
     * missing or bad string leaves 0. Zero and one pick their own strings; 7, for example, formats
     * LABEL_REVIEWS_N with 7.
     */
    private void setReviewsCount() {
        int count = 0;
        String text;

        if (mCompanyInfo != null && mCompanyInfo.getReviews() != null) {
            count = mCompanyInfo.getReviews().size();
        } else if (mCompanyReviews != null) {
            try {
                count = Integer.valueOf(mCompanyReviews);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        switch (count) {
            case 0:
                text = getResources().getString(R.string.LABEL_REVIEWS_0);
                break;
            case 1:
                text = getResources().getString(R.string.LABEL_REVIEWS_1);
                break;
            default:
                text = String.format(getResources().getString(R.string.LABEL_REVIEWS_N), count);
                break;
        }

        mViewReviews.setText(text);
    }

    /**
     * Builds a three-button dialog: positive sends E-mail, neutral sends SMS, negative shares to
     * Facebook. Each reads the current fields, with a null phone or address replaced by an empty
     * string.
     */
    private void share() {
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogSlideAnim))
                .setCancelable(true)
                .setPositiveButton("E-mail", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Events and companies get different HTML templates. The share URL fills
                        // both the first and the last argument.
                        Spanned body = Html.fromHtml(getString(mCompanyType == Constants.TYPE_EVENT ? R.string.SHARE_EMAIL_EVENT : R.string.SHARE_EMAIL_COMPANY,
                                new Object[]{mCompanyShareURL, mCompanyTitle, mCompanyPhone == null ? "" : mCompanyPhone, mCompanyAddress == null ? "" : mCompanyAddress, mCompanyShareURL}));

                        // A mailto: Uri with no address leaves the recipient for the user. The
                        // subject is the title, and the body is the styled text.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"));
                        i.putExtra(Intent.EXTRA_SUBJECT, mCompanyTitle);
                        i.putExtra(Intent.EXTRA_TEXT, body);
                        startActivity(i);
                    }
                }).setNeutralButton("SMS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

                String smsText = null;
                if (mCompanyType == Constants.TYPE_EVENT) {
                    smsText = getResources().getString(R.string.SHARE_SMS_EVENT);
                } else {
                    smsText = getResources().getString(R.string.SHARE_SMS_COMPANY);
                }

                // The arguments go in this order: type, phone, address, share URL. The SMS string
                // resources must use their placeholders to match.
                smsText = String.format(
                        smsText,
                        mCompanyType,
                        mCompanyPhone == null ? "" : mCompanyPhone,
                        mCompanyAddress == null ? "" : mCompanyAddress,
                        mCompanyShareURL);
                // Any exception from starting the SMS app, such as no app handling sms:, is caught
                // and ignored.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
                    i.putExtra("sms_body", smsText);
                    startActivity(i);
                } catch (Exception e) {
                }
            }
        }).setNegativeButton("Facebook", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

                String shareText = null;
                if (mCompanyType == Constants.TYPE_EVENT) {
                    shareText = getResources().getString(R.string.SHARE_FB_EVENT);
                } else {
                    shareText = getResources().getString(R.string.SHARE_FB_COMPANY);
                }
                shareText = String.format(shareText, mCompanyTitle);

                try {
                    // The share dialog opens only when the Facebook SDK reports it can show link
                    // content. Errors are printed and shown as a toast.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareDialog shareDialog = new ShareDialog(EventDetailsActivity.this);
                        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                .setContentTitle(mCompanyTitle)
                                .setContentDescription(shareText)
                                .setContentUrl(Uri.parse(mCompanyShareURL))
                                .build();
                        shareDialog.show(linkContent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }).show();

    }

    // Working Hours
    private void setWorkingHours() {
        // Returns without change when there are no working-hour entries, so the container keeps
        // its current visibility.
        if (mCompanyInfo == null || mCompanyInfo.getCompanyDetails() == null || mCompanyInfo.getCompanyDetails().size() <= 0) {
            return;
        }

        LayoutInflater inflater = getLayoutInflater();
        mViewWorkingHoursContainer.setVisibility(View.VISIBLE);
        // Old rows are cleared first so a refetch does not add a second set of days.
        mViewWorkingHoursPlaceholder.removeAllViews();
        for (CompanyDetails details : mCompanyInfo.getCompanyDetails()) {
            View view = inflater.inflate(R.layout.working_hours_details, mViewWorkingHoursPlaceholder, false);

            TextView daysTextView = (TextView) view.findViewById(R.id.days);
            daysTextView.setText(details.getDay());

            TextView timeTextView = (TextView) view.findViewById(R.id.time);
            // A day with no time is shown as closed, in gray; otherwise the time text is shown as
            // sent.
            if (details.getTime() == null) {
                timeTextView.setTextColor(getResources().getColor(R.color.gray_be));
                timeTextView.setText(R.string.DETAILS_CLOSED);
            } else {
                timeTextView.setText(details.getTime());
            }

            mViewWorkingHoursPlaceholder.addView(view);
        }
    }


}

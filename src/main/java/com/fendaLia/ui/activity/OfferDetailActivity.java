package com.fendaLia.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.fendaLia.R;
import com.fendaLia.api.model.BaseFendaLiaResponse;
import com.fendaLia.api.model.ClaimOfferResponse;
import com.fendaLia.api.model.UploadComanyPhotoResponse;
import com.fendaLia.api.model.ValidateUploadedPhotoResponse;
import com.fendaLia.api.model.Voucher;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.CheckinRequest;
import com.fendaLia.api.request.post.ClaimOfferRequest;
import com.fendaLia.api.request.post.FavoriteRequest;
import com.fendaLia.api.request.post.ReviewRequest;
import com.fendaLia.api.request.post.StatusRequest;
import com.fendaLia.api.request.post.UploadCompanyPhotoRequest;
import com.fendaLia.api.request.post.ValidateUploadedPhotoRequest;
import com.fendaLia.api.util.ParamsUploadCompanyPhoto;
import com.fendaLia.api.util.ParamsValidateUploadedPhoto;
import com.fendaLia.util.Constants;
import com.fendaLia.util.MelonLog;
import com.fendaLia.util.Util;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

/**
 * JavaScript is turned on for the page's WebView in getOfferDetails, so the lint warning about it
 * is suppressed for the whole class.
 */
@SuppressLint("SetJavaScriptEnabled")
public class OfferDetailActivity extends BaseFendaLiaActivity
{
    private static final String TAG = "OfferDetailActivity";
    /**
     * Tags passed to RequestManager.sendServerRequest, one for each kind of server call this
     * screen makes.
     */
    private static final String REQUEST_TAG_REVIEW = "REQUEST_TAG_REVIEW";
    private static final String REQUEST_TAG_UPLOAD_COMPANY_PHOTO = "REQUEST_TAG_UPLOAD_COMPANY_PHOTO";
    private static final String REQUEST_TAG_VALIDATE_UPLOADED_PHOTO = "REQUEST_TAG_VALIDATE_UPLOADED_PHOTO";

    private static final String REQUEST_TAG_STATUS = "REQUEST_TAG_STATUS";
    private static final String REQUEST_TAG_CHECKIN = "REQUEST_TAG_CHECKIN";
    private static final String REQUEST_TAG_FAVORITE = "REQUEST_TAG_FAVORITE";
    private static final String REQUEST_TAG_CLAIM_OFFER = "REQUEST_TAG_CLAIM_OFFER";


    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell a gallery pick
     * from a camera capture.
     */
    private static final int SELECT_IMAGE = 0;
    private static final int TAKE_PHOTO_CODE = 1;
    /**
     * Holds the page and the two forms; only its forward animations are set, in onCreate.
     */
    private ViewFlipper flipper;

    /**
     * Last bitmap decoded in onActivityResult; it is the photo handed to the upload request.
     */
    Bitmap photoPickedFromGallery;
    public WebView webViewExploreEvent;
    int currentIndex = 0;
    /**
     * Place id parsed from the "identifier" extra; status, favourite, check-in, review and upload
     * requests and the image pager all use it. It stays 0 when the extra is absent.
     */
    int identifier = 0;
    /**
     * Taken from the "type" extra; compared with Constants.TYPE_EVENT to pick the Facebook text
     * and passed on as "place_type" to the image pager.
     */
    int type = 0;
    String title = "";
    /**
     * Rating sent with a review. The rating bar listener keeps it within 1 to 5, and nothing
     * resets it between visits to the review form, so it keeps the last choice.
     */
    int ratingValue = 5; // default value is 5
    /**
     * Set once in onCreate; when false, the "new picture" choice in the photo dialog does nothing.
     */
    boolean m_hasCamera;

    // determines if the event details should be enabled
    private boolean mIsEnableDetails;

    /**
     * Flipper child indexes; child 2, the caption form, is selected by its literal number in
     * reviewPhoto.
     */
    private static final int EVENT_DETAILS = 0;
    private static final int REVIEWS = 1;

    /**
     * Builds the screen from intent extras. The page is loaded as soon as "url" is found; "type"
     * and "title" are stored afterwards, but the link handlers only read them later, when a link
     * is tapped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; once content has been added, the
        // platform throws instead of removing the title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_offersdetails);
        // Either a back or a front camera counts; the result is read later by the "new picture"
        // choice.
        m_hasCamera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) || getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
        flipper = (ViewFlipper) findViewById(R.id.viewFlipperExplore);
        Animation animFlipInNext = AnimationUtils.loadAnimation(this, R.anim.flipinnext);
        Animation animFlipOutNext = AnimationUtils.loadAnimation(this, R.anim.flipoutnext);
        // set the animations for when the ViewFlipper goes forwards
        flipper.setInAnimation(animFlipInNext);
        flipper.setOutAnimation(animFlipOutNext);

        webViewExploreEvent = (WebView) findViewById(R.id.webViewExplore);

        // when false, links that open the event details screen are ignored
        mIsEnableDetails = getIntent().getBooleanExtra("enableDetails", true);

        // "identifier" arrives as a decimal string rather than an int; a value that doesn't parse
        // makes Integer.parseInt throw and onCreate fail.
        if (getIntent().hasExtra("identifier"))
        {
            this.identifier = Integer.parseInt(getIntent().getExtras().getString("identifier"));
        }

        // Without a "url" extra nothing is loaded and the back button handler set in
        // getOfferDetails is never installed.
        if (getIntent().hasExtra("url"))
        {
            String url = getIntent().getExtras().getString("url");
            getOfferDetails(url);
        }

        if (getIntent().hasExtra("type"))
        {
            this.type = getIntent().getExtras().getInt("type");
        }

        if (getIntent().hasExtra("title"))
        {
            this.title = getIntent().getExtras().getString("title");
        }

        if (getIntent().hasExtra("reviews"))
        {
            TextView eventTitle = (TextView) findViewById(R.id.eventTitle);
            int reviews = Integer.parseInt(getIntent().getStringExtra("reviews"));
            String reviewsText;

            // 0 and 1 get fixed labels; every other value, negative ones included, goes to the
            // formatted label, so a count of 12 is written into LABEL_REVIEWS_N as 12.
            switch (reviews)
            {
            case 0:
                reviewsText = getResources().getString(R.string.LABEL_REVIEWS_0);
                break;
            case 1:
                reviewsText = getResources().getString(R.string.LABEL_REVIEWS_1);
                break;
            default:
                // two or more reviews, formatted with the count
                reviewsText = String.format(getResources().getString(R.string.LABEL_REVIEWS_N), reviews);
            }
            eventTitle.setText(reviewsText);
        }

        // One dialog offers e-mail, SMS and Facebook; all three send the "share_url" extra, and
        // extras that are missing become empty strings.
        Button share = (Button) findViewById(R.id.shareExplore);
        share.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String shareTitle = "";
                if (getIntent().hasExtra("title"))
                {
                    shareTitle = getIntent().getExtras().getString("title");
                }

                String share_url = "";
                if (getIntent().hasExtra("share_url"))
                {
                    share_url = getIntent().getExtras().getString("share_url");
                }

                // Copied into final locals so the dialog's anonymous button listeners can capture
                // them.
                final String subject = shareTitle;
                final String share_url_final = share_url;
                // The positive, neutral and negative slots are used only to place three buttons;
                // here they stand for E-mail, SMS and Facebook.
                new AlertDialog.Builder(new ContextThemeWrapper(OfferDetailActivity.this, R.style.DialogSlideAnim)).setCancelable(true).setPositiveButton("E-mail", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();

                        // kick off a send email activity
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"));

                        // A mailto: URI with no address leaves the recipient to the user; the
                        // title is the subject and the share URL the body.
                        i.putExtra(Intent.EXTRA_SUBJECT, subject);
                        i.putExtra(Intent.EXTRA_TEXT, share_url_final);
                        startActivity(i);
                    }
                }).setNeutralButton("SMS", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                        // start the send SMS activity
                        try
                        {
                            // Any failure here, such as no app able to handle sms:, is swallowed
                            // and the dialog simply closes.
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
                            i.putExtra("sms_body", share_url_final);
                            startActivity(i);
                        }
                        catch (Exception e)
                        {
                            return;
                        }
                    }
                }).setNegativeButton("Facebook", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                        String postText;

                        // Events get the event text and every other type the company text; both
                        // are format strings filled with the title just below.
                        if (OfferDetailActivity.this.type == Constants.TYPE_EVENT)
                        {
                            postText = getResources().getString(R.string.SHARE_FB_EVENT);
                        }
                        else
                        {
                            postText = getResources().getString(R.string.SHARE_FB_COMPANY);
                        }

                        final String postDescription = String.format(postText, subject);

                        // start the Facebook share activity
                        try
                        {
                            // Check if the share dialog can be shown
                            if (ShareDialog.canShow(ShareLinkContent.class))
                            {
                                // Create the Facebook Dialog instance
                                ShareDialog shareDialog = new ShareDialog(OfferDetailActivity.this);

                                // Title and link come from the intent extras, the description from
                                // the formatted text built above.
                                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                        .setContentTitle(subject)
                                        .setContentDescription(postDescription)
                                        .setContentUrl(Uri.parse(share_url_final))
                                        .build();

                                // When canShow returns false nothing is shown and the user gets no
                                // message.
                                shareDialog.show(linkContent);
                            }
                        }
                        catch (Exception e)
                        {
                            // Any exception from building or showing the dialog is printed and
                            // shown to the user as a long toast with its message.
                            e.printStackTrace();
                            Toast.makeText(getBaseContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }).show();

            }
        });
    }

    /**
     * Get offer details
     * 
     * @param url the page to load
     */
    private void getOfferDetails(String url)
    {
        // The page child is selected before loading, so the web content is what appears first.
        flipper.setDisplayedChild(EVENT_DETAILS);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        // The dialog can't be cancelled by the user; it stays up until onPageFinished dismisses
        // it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The custom layout replaces the dialog's content. It is set after show() because the
        // dialog builds its default layout when first shown, and the message view below is looked
        // up in this layout.
        progressDialog.setContentView(R.layout.widget_loading_dialog);
        // Back walks the WebView history first and only finishes the activity once there is no
        // earlier page to return to.
        Button backEvent = (Button) findViewById(R.id.backExploreEvent);
        backEvent.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (webViewExploreEvent.canGoBack())
                {
                    webViewExploreEvent.goBack();
                }
                else finish();
            }
        });

        TextView message = (TextView) progressDialog.findViewById(R.id.message);
        message.setText(getString(R.string.DETAILS_LOADING));

        webViewExploreEvent.getSettings().setJavaScriptEnabled(true);
        // 8 * 1024 * 1024 gives 8388608 bytes of application cache, kept under the app's files
        // directory.
        webViewExploreEvent.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        webViewExploreEvent.getSettings().setAppCachePath(getFilesDir().getPath() + "/.data/" + "com.fendaLia" + "/cache");
        webViewExploreEvent.getSettings().setAppCacheEnabled(true);
        // LOAD_DEFAULT uses cached content while it is valid and goes to the network otherwise.
        webViewExploreEvent.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webViewExploreEvent.setWebChromeClient(new WebChromeClient()
        {

        });

        webViewExploreEvent.setWebViewClient(new WebViewClient()
        {

            // Runs for every finished load, including later reload() calls and in-page navigation;
            // only the first finds the dialog still showing.
            @Override
            public void onPageFinished(WebView view, String url)
            {
                if (progressDialog.isShowing() == true)
                {
                    progressDialog.dismiss();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                if (url.equals("fendalia://status") == true)
                {
                    // Both choices send a StatusRequest for this place, with status 0 or 1, and
                    // reload the page when the server reports success.
                    new AlertDialog.Builder(new ContextThemeWrapper(OfferDetailActivity.this, R.style.DialogSlideAnim)).setCancelable(true).setPositiveButton(getString(R.string.DETAILS_STATUS_0), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            dialog.dismiss();

                            // start status request
                            StatusRequest statusRequest = new StatusRequest(OfferDetailActivity.this, identifier, 0, null);
                            RequestManager.sendServerRequest(OfferDetailActivity.this, R.string.DETAILS_CHECKIN_PROGRESS, REQUEST_TAG_STATUS, statusRequest, new Response.Listener<BaseFendaLiaResponse>()
                            {
                                @Override
                                public void onResponse(BaseFendaLiaResponse response)
                                {
                                    if (response.isSuccessful())
                                    {
                                        // reload the web view
                                        webViewExploreEvent.reload();
                                    }
                                }
                            });
                        }
                    }).setNegativeButton(getString(R.string.DETAILS_STATUS_2), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            // start status request
                            StatusRequest statusRequest = new StatusRequest(OfferDetailActivity.this, identifier, 1, null);
                            RequestManager.sendServerRequest(OfferDetailActivity.this, R.string.DETAILS_CHECKIN_PROGRESS, REQUEST_TAG_STATUS, statusRequest, new Response.Listener<BaseFendaLiaResponse>()
                            {
                                @Override
                                public void onResponse(BaseFendaLiaResponse response)
                                {
                                    if (response.isSuccessful())
                                    {
                                        // reload the web view
                                        webViewExploreEvent.reload();
                                    }
                                }
                            });
                        }
                    }).show();
                    return true;
                }
                else if (url.equals("fendalia://review") == true)
                {
                    try
                    {
                        // Flips to the review form, then resets and wires it; an exception is
                        // printed and the link still counts as handled.
                        flipper.setDisplayedChild(REVIEWS);
                        sendReview();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return true;
                }
                else if (url.contains("fendalia://call?") == true)
                {
                    String tel = url.substring(16, url.length());
                    String uri = "tel:" + tel;
                    // ACTION_VIEW on a tel: URI opens the dialer with the number filled in rather
                    // than placing the call.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(intent);

                    return true;
                }
                else if (url.equals("fendalia://map") == true)
                {
                    try
                    {
                        // Coordinates arrive as strings and default to "0", so a missing extra
                        // sends 0.0. A value that doesn't parse throws, is printed, and no map
                        // opens.
                        String lat = "0", lng = "0", title = "", icon = null;

                        if (getIntent().hasExtra("lat"))
                        {
                            lat = getIntent().getStringExtra("lat");
                        }

                        if (getIntent().hasExtra("lng"))
                        {
                            lng = getIntent().getStringExtra("lng");
                        }

                        if (getIntent().hasExtra("title"))
                        {
                            title = getIntent().getStringExtra("title");
                        }

                        if (getIntent().hasExtra("icon"))
                        {
                            icon = getIntent().getStringExtra("icon");
                        }

                        Intent intent = new Intent(OfferDetailActivity.this, DirectionsActivity.class);
                        intent.putExtra("lat", Double.parseDouble(lat));
                        intent.putExtra("lng", Double.parseDouble(lng));
                        intent.putExtra("title", title);
                        // The incoming extra is read as "icon" but DirectionsActivity receives it
                        // under "ICON".
                        intent.putExtra("ICON", icon);
                        startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return true;
                }
                else if (url.equals("fendalia://takephoto") == true)
                {
                    // The user chooses a new camera photo or one from the gallery; both results
                    // come back through onActivityResult, tagged TAKE_PHOTO_CODE or SELECT_IMAGE.
                    AlertDialog.Builder builder = new AlertDialog.Builder(OfferDetailActivity.this);
                    builder.setMessage(getString(R.string.DETAILS_PICTURE)).setCancelable(true).setPositiveButton(getString(R.string.DETAILS_PICTURE_NEW), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            if (m_hasCamera == true)
                            {
                                try
                                {
                                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The camera writes the full image to the temp file.
                                    // onActivityResult reads that same file back, so both calls to
                                    // getTempFile must resolve to the same path.
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile(OfferDetailActivity.this)));
                                    startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);
                                }
                                catch (Exception m)
                                {
                                    m.printStackTrace();
                                }
                            }
                        }
                    }).setNegativeButton(getString(R.string.DETAILS_PICTURE_PICK), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            try
                            {
                                // The gallery returns the chosen image's content URI in the result
                                // data.
                                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(photoPickerIntent, SELECT_IMAGE);
                            }
                            catch (Exception m)
                            {
                                m.printStackTrace();
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    return true;
                }
                else if (url.equals("fendalia://favorite") == true)
                {
                    // Passes 0 where other calls pass a progress string resource; the page reloads
                    // on success.
                    FavoriteRequest favoriteRequest = new FavoriteRequest(OfferDetailActivity.this, identifier, null);
                    RequestManager.sendServerRequest(OfferDetailActivity.this, 0, REQUEST_TAG_FAVORITE, favoriteRequest, new Response.Listener<BaseFendaLiaResponse>()
                    {
                        @Override
                        public void onResponse(BaseFendaLiaResponse response)
                        {
                            if (response.isSuccessful())
                            {
                                // reload the web view
                                webViewExploreEvent.reload();
                            }
                        }
                    });
                    return true;
                }
                else if (url.equals("fendalia://checkin") == true)
                {
                    // start the checkin request
                    CheckinRequest checkinRequest = new CheckinRequest(OfferDetailActivity.this, identifier, null);
                    RequestManager.sendServerRequest(OfferDetailActivity.this, 0, REQUEST_TAG_CHECKIN, checkinRequest, new Response.Listener<BaseFendaLiaResponse>()
                    {
                        @Override
                        public void onResponse(BaseFendaLiaResponse response)
                        {
                            if (response.isSuccessful())
                            {
                                // reload the web view
                                webViewExploreEvent.reload();
                            }
                        }
                    });

                    return true;
                }
                else if (url.equals("fendalia://images") == true)
                {
                    // The gallery screen gets the identifier as an int extra and the place type as
                    // "place_type".
                    Intent intent = new Intent(OfferDetailActivity.this, ImagePagerActivity.class);
                    intent.putExtra("identifier", OfferDetailActivity.this.identifier);
                    intent.putExtra("place_type", OfferDetailActivity.this.type);
                    startActivity(intent);
                    return true;
                }
                else if (url.contains("fendalia://location?") == true)
                {
                    // When details are disabled the link is still consumed, so tapping it does
                    // nothing.
                    if (mIsEnableDetails)
                    {
                        String locID = url.substring(20, url.length());
                        Intent intent = new Intent(OfferDetailActivity.this, EventDetailsActivity.class);
                        intent.putExtra("identifier", locID);
                        startActivity(intent);
                    }

                    return true;
                }
                else if (url.contains("fendalia://claim?") == true)
                {
                    final int offerID = Integer.parseInt(url.substring(17, url.length()));
                    ClaimOfferRequest claimOfferRequest = new ClaimOfferRequest(OfferDetailActivity.this, offerID, null);
                    RequestManager.sendServerRequest(OfferDetailActivity.this, 0, REQUEST_TAG_CLAIM_OFFER, claimOfferRequest, new Response.Listener<ClaimOfferResponse>()
                    {
                        @Override
                        public void onResponse(ClaimOfferResponse response)
                        {
                            // Without a voucher in the response nothing happens and the user gets
                            // no message.
                            Voucher voucher = response.getVoucher();

                            if (voucher != null)
                            {
                                // The voucher screen is started with the same extra keys this
                                // activity reads, and its type is fixed at 1.
                                Intent intent = new Intent();
                                intent.putExtra("identifier", voucher.getIdentifier());
                                intent.putExtra("url", voucher.getContentURL());
                                if (voucher.getOffer() != null && voucher.getOffer().getTitle() != null)
                                {
                                    intent.putExtra("title", voucher.getOffer().getTitle());
                                }

                                intent.putExtra("share_url", voucher.getShareURL());
                                // The voucher page's map link reads the place of this offer page.
                                for (String key : new String[] { "lat", "lng", "icon" })
                                {
                                    if (getIntent().hasExtra(key))
                                    {
                                        intent.putExtra(key, getIntent().getStringExtra(key));
                                    }
                                }

                                intent.putExtra("type", 1);
                                intent.setClass(OfferDetailActivity.this, VoucherDetailActivity.class);
                                OfferDetailActivity.this.startActivity(intent);
                            }

                        }
                    });
                    return true;
                }

                // Ordinary links load inside this WebView.
                return false;
            }
        });

        progressDialog.show();

        MelonLog.d(TAG, url);
        this.webViewExploreEvent.loadUrl(url);
    }

    /**
     * Resets and wires the review form each time the review link is tapped. The text is cleared
     * and send re-enabled, then touch listeners on back and send and a change listener on the
     * rating bar are installed, replacing any set before. The rating bar itself is not reset, so
     * ratingValue keeps its last value.
     */
    private void sendReview()
    {
        Button back = (Button) findViewById(R.id.backExplore);
        final EditText reviewText = (EditText) findViewById(R.id.reviewTextExplore);
        final Button sendReview = (Button) findViewById(R.id.sendReview);
        RatingBar rateExpReview = (RatingBar) findViewById(R.id.ratingExpReview);

        sendReview.setEnabled(true);
        reviewText.setText("");

        // On release, cancel or an outside touch alike, back hides the keyboard, returns to the
        // page and reloads it.
        back.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Called when the user touches the button
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    // tint the button while pressed
                    Util.setColorFilter(v, 7171437);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                {
                    Util.hideSoftKeyboard(OfferDetailActivity.this);
                    Util.setColorFilter(v, null);
                    // The reload shows any review posted while the form was open.
                    flipper.setDisplayedChild(EVENT_DETAILS);
                    webViewExploreEvent.reload();
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    // getLocalVisibleRect and the event coordinates are both relative to the view,
                    // so this checks whether the finger is still over the button.
                    Rect r = new Rect();
                    v.getLocalVisibleRect(r);
                    if (!r.contains((int) event.getX(), (int) event.getY()))
                    {
                        // User moved outside bounds
                        Util.setColorFilter(v, null);
                    }
                    break;
                }
                // Returning false leaves the event to the button's own handling, which for a
                // clickable view keeps delivering the rest of the gesture.
                return false;
            } // onTouch
        }); // setOnTouch Listener

        sendReview.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Called when the user touches the button
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    // tint the button while pressed
                    Util.setColorFilter(v, 7171437);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                {
                    Util.setColorFilter(v, null);
                    // Only a real release with non-empty text sends. Cancel and outside touches
                    // just clear the tint, and empty text is ignored without a message.
                    if (event.getAction() == MotionEvent.ACTION_UP && reviewText.getText().toString().length() > 0)
                    {
                        // A second lower bound before sending, so the request always carries a
                        // rating from 1 to 5.
                        if (ratingValue < 1)
                        {
                            ratingValue = 1;
                        }
                        String review = reviewText.getText().toString();

                        ReviewRequest reviewRequest = new ReviewRequest(OfferDetailActivity.this, identifier, ratingValue, review, null, false, null);
                        RequestManager.sendServerRequest(OfferDetailActivity.this, R.string.REVIEW_PROGRESS, REQUEST_TAG_REVIEW, reviewRequest, new Response.Listener<BaseFendaLiaResponse>()
                        {
                            @Override
                            public void onResponse(BaseFendaLiaResponse response)
                            {
                                // On success the keyboard is hidden, the page shown and reloaded;
                                // on failure the form stays open with its text kept and a short
                                // error toast appears.
                                if (response.isSuccessful())
                                {
                                    Util.hideSoftKeyboard(OfferDetailActivity.this);
                                    flipper.setDisplayedChild(EVENT_DETAILS);
                                    webViewExploreEvent.reload();
                                }
                                else
                                {
                                    Toast.makeText(OfferDetailActivity.this, getString(R.string.REVIEW_ERROR), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    Rect r = new Rect();
                    v.getLocalVisibleRect(r);
                    if (!r.contains((int) event.getX(), (int) event.getY()))
                    {
                        // User moved outside bounds
                        Util.setColorFilter(v, null);
                    }
                    break;
                }
                return false;
            } // onTouch
        }); // setOnTouch Listener

        rateExpReview.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                // map the bar's rating to a value between 1 and 5
                ratingValue = Math.round(rating);
                // Math.round rounds halves up, so a bar set to 3.5 gives 4 and one set to 0 rounds
                // to 0 and is raised to 1.
                if (ratingValue < 1)
                {
                    ratingValue = 1;
                }

                if (ratingValue > 5)
                {
                    ratingValue = 5;
                }
                MelonLog.d(TAG, "rating changed " + ratingValue);
            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {
            // The WebView is paused through reflection. Every lookup or invocation failure is
            // swallowed, so the activity's pause always completes.
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webViewExploreEvent, (Object[]) null);
        }
        catch (ClassNotFoundException cnfe)
        {
        }
        catch (NoSuchMethodException nsme)
        {
        }
        catch (InvocationTargetException ite)
        {
        }
        catch (IllegalAccessException iae)
        {
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Builds the path of the camera's output file; onActivityResult calls it again to find the
     * photo.
     */
    private File getTempFile(Context context)
    {
        File path;
        // image.tmp inside a folder named after the package, on external storage if present
        if (android.os.Environment.getExternalStorageDirectory().exists())
        {
            path = new File(android.os.Environment.getExternalStorageDirectory(), context.getPackageName());
        }
        else
        {
            path = new File(context.getCacheDir(), context.getPackageName());
        }
        // mkdirs creates missing folders and does nothing when they exist, so repeated calls give
        // the same file while storage stays available.
        path.mkdirs();

        return new File(path, "image.tmp");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Resumes the WebView paused in onPause.
        webViewExploreEvent.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera or picker does nothing. A camera image is
     * read from the temp file because it was written to EXTRA_OUTPUT, while a gallery pick returns
     * its URI in data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        MelonLog.d(TAG, "onActivityResult requestCode: " + requestCode);
        if (resultCode == RESULT_OK)
        {
            Uri selectedImageUri = null;
            switch (requestCode)
            {
            case TAKE_PHOTO_CODE:
                File file = getTempFile(this);
                selectedImageUri = Uri.fromFile(file);
                break;
            case SELECT_IMAGE:
                selectedImageUri = data.getData();
                break;
            }

            // Any other request code leaves the URI null and is skipped here.
            if ((requestCode == SELECT_IMAGE) || (requestCode == TAKE_PHOTO_CODE))
            {
                MelonLog.d(TAG, "Processing image");
                try
                {
                    // openInputStream accepts both file: and content: URIs, so camera and gallery
                    // images go through the same decode.
                    InputStream in = this.getContentResolver().openInputStream(selectedImageUri);
                    try
                    {
                        // The image is decoded at full size; an OutOfMemoryError from a large
                        // image is caught, shown as a toast, and no upload is made.
                        photoPickedFromGallery = BitmapFactory.decodeStream(in);

                        ParamsUploadCompanyPhoto.Builder uploadCompanyPhotoBuilder = new ParamsUploadCompanyPhoto.Builder();
                        uploadCompanyPhotoBuilder.identifier("" + identifier);
                        uploadCompanyPhotoBuilder.photo(photoPickedFromGallery);
                        UploadCompanyPhotoRequest uploadCompanyPhotoRequest = new UploadCompanyPhotoRequest(this, uploadCompanyPhotoBuilder.build(), null);
                        // The server answers with the new photo's id, which reviewPhoto needs for
                        // the caption request.
                        RequestManager.sendServerRequest(this, R.string.DETAILS_UPLOAD_PROGRESS, REQUEST_TAG_UPLOAD_COMPANY_PHOTO, uploadCompanyPhotoRequest, new Response.Listener<UploadComanyPhotoResponse>()
                        {
                            @Override
                            public void onResponse(UploadComanyPhotoResponse response)
                            {
                                MelonLog.d(TAG, "Uploaded image id: " + response.getIdentifier());
                                reviewPhoto(response.getIdentifier());
                            }
                        });
                    }
                    catch (OutOfMemoryError e)
                    {
                        Toast.makeText(this, "Image is to big, please choose a smaller image", Toast.LENGTH_SHORT).show();
                    }
                    in.close();
                }
                catch (FileNotFoundException ex)
                {
                    ex.printStackTrace();
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
                catch (Exception ex)
                {
                    // Any other failure is only printed; the user sees no message and stays on the
                    // page.
                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * Shows the caption form (flipper child 2) for an uploaded photo and wires it. The caption is
     * cleared, send is re-enabled and untinted, and touch listeners on back and send replace
     * earlier ones. Sending posts the caption with photoId and returns to the page whatever the
     * response.
     */
    private void reviewPhoto(final int photoId)
    {
        flipper.setDisplayedChild(2);
        Button back = (Button) findViewById(R.id.backButtonReview);
        final EditText reviewValidationText = (EditText) findViewById(R.id.reviewValidatePhoto);
        final Button validate = (Button) findViewById(R.id.buttonAddReviewPhotoSend);

        reviewValidationText.setText("");
        validate.setEnabled(true);
        // Clears any tint left on the send button from an earlier visit.
        Util.setColorFilter(findViewById(R.id.buttonAddReviewPhotoSend), null);

        back.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Called when the user touches the button
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    // tint the button while pressed
                    Util.setColorFilter(v, 7171437);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                {
                    Util.hideSoftKeyboard(OfferDetailActivity.this);
                    Util.setColorFilter(v, null);
                    // Back here returns to the page without reloading it, unlike back in the
                    // review form.
                    flipper.setDisplayedChild(EVENT_DETAILS);
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    Rect r = new Rect();
                    v.getLocalVisibleRect(r);
                    if (!r.contains((int) event.getX(), (int) event.getY()))
                    {
                        // User moved outside bounds
                        Util.setColorFilter(v, null);
                    }
                    break;
                }
                return false;
            } // onTouch
        }); // setOnTouch Listener

        validate.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(final View v, MotionEvent event)
            {
                // Called when the user touches the button
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    // tint the button while pressed
                    Util.setColorFilter(v, 7171437);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                {
                    Util.setColorFilter(v, null);
                    // Cancel and outside touches only clear the tint; unlike the review form, an
                    // empty caption is still sent.
                    if (event.getAction() != MotionEvent.ACTION_UP)
                    {
                        break;
                    }

                    // make server request
                    ParamsValidateUploadedPhoto.Builder builder = new ParamsValidateUploadedPhoto.Builder();
                    // The photo id is sent as a string, built from the int returned by the upload.
                    ValidateUploadedPhotoRequest validateUploadedPhotoRequest = new ValidateUploadedPhotoRequest(OfferDetailActivity.this, builder.text(reviewValidationText.getText().toString()).photoid("" + photoId).build(), null);
                    RequestManager.sendServerRequest(OfferDetailActivity.this, 0, REQUEST_TAG_VALIDATE_UPLOADED_PHOTO, validateUploadedPhotoRequest, new Response.Listener<ValidateUploadedPhotoResponse>()
                    {
                        // Every response, successful or not, hides the keyboard and returns to the
                        // page.
                        @Override
                        public void onResponse(ValidateUploadedPhotoResponse response)
                        {
                            // hide keyboard
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            flipper.setDisplayedChild(EVENT_DETAILS);
                        }
                    });

                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    Rect r = new Rect();
                    v.getLocalVisibleRect(r);
                    if (!r.contains((int) event.getX(), (int) event.getY()))
                    {
                        // User moved outside bounds
                        Util.setColorFilter(v, null);
                    }
                    break;
                }
                return false;
            } // onTouch
        }); // setOnTouch Listener
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // activityStart here and activityStop in onStop are called as a pair, so analytics records
        // the span while this screen is visible.
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
}

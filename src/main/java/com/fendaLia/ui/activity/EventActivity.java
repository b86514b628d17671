package com.fendaLia.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.Response;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.fendaLia.R;
import com.fendaLia.api.model.BaseFendaLiaResponse;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.StatusRequest;
import com.fendaLia.util.Constants;

public class EventActivity extends BaseFendaLiaActivity {

    private static final String REQUEST_TAG_STATUS = "REQUEST_TAG_STATUS";

    private WebView mWebViewExploreEvent;

    private int mIdentifier;
    /**
     * Fixed at TYPE_EVENT and forwarded to the image pager as place_type.
     */
    private int mType = Constants.TYPE_EVENT;
    private String mUrl;
    private String mShareUrl;
    private String mTitle;
    private String mTicket;
    private String mDate;
    private String mDistance;

    private boolean mIsEnableDetails;
    /**
     * Starts true so that only the first onPageFinished hides the progress dialog; later page
     * loads, such as the reload after a status post, do not call hideProgressDialog again.
     */
    private boolean mIsLoading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_event);

        setActionBarLeftButtonResourse(R.drawable.back);
        
        Bundle extras = getIntent().getExtras();
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with at least the identifier and url; a missing identifier reads as 0.
        mIdentifier = extras.getInt("identifier");
        mUrl = extras.getString("url");
    
        mShareUrl = extras.getString("share_url");
        mTitle = extras.getString("title");
        mTicket = extras.getString("ticket");
        mDate = extras.getString("date");
        mDistance = extras.getString("DISTANCE");

        // Defaults to true, so a caller must pass false explicitly to turn off the location links.
        mIsEnableDetails = getIntent().getBooleanExtra("enableDetails", true);

        initControls();
        webViewLogic();
    }

    private void initControls() {

        isActionBarLogoVisible(true);
        
        mWebViewExploreEvent = (WebView) findViewById(R.id.webViewExplore);
		mActionBarLeftButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Steps back through pages visited inside the WebView and finishes the activity
				// only when no history is left.
				if (mWebViewExploreEvent.canGoBack()) {
					mWebViewExploreEvent.goBack();
				}
				else finish();
			}
		});
		
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void webViewLogic() {
        // The dialog is shown before loading starts and is hidden by the WebViewClient's first
        // onPageFinished.
        showProgressDialog(0);
        applyWebViewSettings();
        setWebViewClient();
        mWebViewExploreEvent.loadUrl(mUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void applyWebViewSettings() {
        mWebViewExploreEvent.getSettings().setJavaScriptEnabled(true);
        // 1024 * 1024 * 8 sets an 8 MiB limit for the application cache.
        mWebViewExploreEvent.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        mWebViewExploreEvent.getSettings().setAppCachePath("/data/data/com.fendaLia/cache");
        mWebViewExploreEvent.getSettings().setAppCacheEnabled(true);
        // LOAD_DEFAULT uses cached resources while they are valid and fetches from the network
        // otherwise.
        mWebViewExploreEvent.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        mWebViewExploreEvent.setWebChromeClient(new WebChromeClient() {
        });
    }

    private void setWebViewClient() {
        mWebViewExploreEvent.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                if (mIsLoading) {
                    mIsLoading = false;
                    hideProgressDialog();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from trying to load these app schemes. Status
                // and images are matched exactly, while location is matched with contains because
                // it carries a trailing id. Any other URL returns false and loads inside the
                // WebView.
                if (url.equals("fendalia://status")) {
                    status();
                    return true;
                }
                if (url.equals("fendalia://images")) {
                    images();
                    return true;
                }
                if (url.contains("fendalia://location?")) {
                    location(url);
                    return true;
                }
                return false;
            }
        });
    }

    private void status() {
        // Sends a status value of 1 for this event's identifier. Only a successful response
        // triggers a reload so the page can show the new state; an unsuccessful one leaves the
        // page as it is.
        StatusRequest statusRequest = new StatusRequest(this, mIdentifier, 1, null);
        RequestManager.sendServerRequest(this, R.string.DETAILS_CHECKIN_PROGRESS, REQUEST_TAG_STATUS, statusRequest,
                new Response.Listener<BaseFendaLiaResponse>() {
                    @Override
                    public void onResponse(BaseFendaLiaResponse response) {
                        if (response.isSuccessful()) {
                            mWebViewExploreEvent.reload();
                        }
                    }
                });
    }

    private void images() {
        Intent intent = new Intent(EventActivity.this, ImagePagerActivity.class);
        // These are the two extras that ImagePagerActivity reads to page through this event's
        // photos.
        intent.putExtra("identifier", mIdentifier);
        intent.putExtra("place_type", mType);
        startActivity(intent);
    }

    private void location(String url) {
        // When details are disabled the link is still consumed, because shouldOverrideUrlLoading
        // returns true either way, so nothing happens.
        if (mIsEnableDetails) {
            // Substring = fendalia://location? = 20
            String locID = url.substring(20, url.length());

            // Start new locations activity with identifier.
            Intent intent = new Intent(EventActivity.this, EventDetailsActivity.class);
            intent.putExtra("identifier", locID);
            startActivity(intent);
        }
    }

    private void share() {
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogSlideAnim))
                .setCancelable(true)
                .setPositiveButton("E-mail", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // The body is filled from an HTML format resource with the share URL, the
                        // title, a tickets label joined to the ticket text, the date and the
                        // distance, then turned into styled text by Html.fromHtml.
                        Spanned body = Html.fromHtml(getString(R.string.SHARE_EMAIL_EVENT, mShareUrl, mTitle, getString(R.string.DETAILS_EVENT_TICKETS) + ": " + mTicket, mDate, mDistance));

                        // A bare mailto: leaves the recipient for the user to choose in the mail
                        // app, with the event title as the subject.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"));
                        i.putExtra(Intent.EXTRA_SUBJECT, mTitle);
                        i.putExtra(Intent.EXTRA_TEXT, body);
                        startActivity(i);
                    }
                })
                .setNeutralButton("SMS", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        String body = getResources().getString(R.string.SHARE_SMS_EVENT);
                        // The argument order (title, date, distance, share URL) must match the
                        // placeholders in SHARE_SMS_EVENT.
                        body = String.format(body, mTitle, mDate, mDistance, mShareUrl);
                        
                        // Any exception from launching the SMS app is caught and dropped, so the
                        // dialog simply closes.
                        try{
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
                            i.putExtra("sms_body", body);
                            startActivity(i);
                            }catch(Exception e){
                            }
                    }
                })
                .setNegativeButton("Facebook", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        String body = getResources().getString(R.string.SHARE_FB_EVENT);
                        body = String.format(body, mTitle);
                        
                        try {
                            // The share dialog opens only when the Facebook SDK reports it can
                            // show link content. The date goes into the content title and the
                            // formatted text into the description. Exceptions are printed and
                            // their message is shown in a long toast.
                            if (ShareDialog.canShow(ShareLinkContent.class)) {

                                ShareDialog shareDialog = new ShareDialog(EventActivity.this);

                                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                        .setContentTitle(mDate)
                                        .setContentDescription(body)
                                        .setContentUrl(Uri.parse(mShareUrl))
                                        .build();
                                
                                shareDialog.show(linkContent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getBaseContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                })
                .show();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

}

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
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fendaLia.R;
import com.fendaLia.api.model.ValidateUploadedPhotoResponse;
import com.fendaLia.api.request.RequestManager;
import com.fendaLia.api.request.post.ClaimOfferRequest;
import com.fendaLia.api.request.post.ValidateUploadedPhotoRequest;
import com.fendaLia.api.util.ApiUtil;
import com.fendaLia.api.util.ParamsValidateUploadedPhoto;
import com.fendaLia.util.MelonLog;
import com.fendaLia.util.UserPreferences;
import com.fendaLia.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Flipper child indices are 0 for the event details page, 1 for reviews and 2 for the photo review
 * page.
 */
public class VoucherDetailActivity extends BaseFendaLiaActivity {
	
	public WebView webViewExploreEvent;
	/**
	 * Holds the last decoded camera or gallery image; it is replaced on each successful result and
	 * stays unchanged when decoding fails.
	 */
	Bitmap photoPickedFromGallery;
	private ViewFlipper flipper;
	private static final int EVENT_DETAILS = 0;
	private static final int REVIEWS = 1;
	private static final String TAG = "VoucherDetailActivity";
	
    int currentIndex = 0;
    int type = 0;
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell a gallery pick
	 * from a camera capture.
	 */
	private static final int SELECT_IMAGE = 0;
	private static final int TAKE_PHOTO_CODE = 1;
	/**
	 * Set once in onCreate; true if either a back or a front camera exists, and the "new picture"
	 * option only opens the camera when this is true.
	 */
	boolean m_hasCamera = false;
	
	private static final String REQUEST_TAG_CLAIM_OFFER = "REQUEST_TAG_CLAIM_OFFER";
	private static final String REQUEST_TAG_VALIDATE_UPLOADED_PHOTO = "REQUEST_TAG_VALIDATE_UPLOADED_PHOTO";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_voucherdetails);
		
		// Checked before the camera intent is built, so a device with no camera does nothing when
		// the "new picture" option is chosen.
		m_hasCamera =	getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)
		             || getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
		
        flipper = (ViewFlipper) findViewById(R.id.viewFlipperExplore);
        Animation animFlipInNext = AnimationUtils.loadAnimation(this,R.anim.flipinnext);
        Animation animFlipOutNext = AnimationUtils.loadAnimation(this, R.anim.flipoutnext);
        flipper.setInAnimation(animFlipInNext);
        flipper.setOutAnimation(animFlipOutNext);
        
        webViewExploreEvent = (WebView) findViewById(R.id.webViewExplore);
        
        if (getIntent().hasExtra("url")) {
        	getVoucherDetails(getIntent().getExtras().getString("url"));
		}
        
        Button share = (Button) findViewById(R.id.shareExplore);
        share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// The extras are read at click time, and empty strings are used when "title" or
				// "share_url" is missing, so a share can go out with an empty subject or link.
				String title = "";
				String share_url = "";
				
				if (getIntent().hasExtra("title")) {
					title = getIntent().getExtras().getString("title");
	        	}
				
				if (getIntent().hasExtra("share_url")) {
					share_url =getIntent().getExtras().getString("share_url");
	        	}
				final String subject = title;
				final String shareUrl = share_url;
				
				new AlertDialog.Builder(new ContextThemeWrapper(VoucherDetailActivity.this, R.style.DialogSlideAnim))
				.setCancelable(true)
				.setPositiveButton("E-mail",
				        new DialogInterface.OnClickListener() {
				            public void onClick(final DialogInterface dialog, final int whichButton) {
				            	dialog.dismiss();
				            	
				            	// The mail body is two spaces followed by the link; the subject
				            	// comes from the "title" extra.
				            	String body = "  "+shareUrl;
								
								final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"));     
								i.putExtra(Intent.EXTRA_SUBJECT, subject);
								i.putExtra(Intent.EXTRA_TEXT, body);
								startActivity(i);
				            }
				        })
				.setNegativeButton("SMS",
						new DialogInterface.OnClickListener() {
				            public void onClick(final DialogInterface dialog, final int whichButton) {
				            	dialog.dismiss();
				            	
								// Any exception from starting the SMS app, such as no app being
								// able to handle "sms:", is swallowed and the tap does nothing.
								try {
									final Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
							        sendIntent.putExtra("sms_body", shareUrl);
							        startActivity(sendIntent);
								} catch (Exception e) {
								}
				            }
				        }).show();
			}
		});
        
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void getVoucherDetails(String url) {
		
		// Always starts on the details page, even if the flipper was left on another page.
		flipper.setDisplayedChild(EVENT_DETAILS);
		
		final ProgressDialog progressDialog = new ProgressDialog(this);
		// The dialog cannot be dismissed by the user; only onPageFinished below closes it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		progressDialog.setContentView(R.layout.widget_loading_dialog);
		
		Button backEvent = (Button) findViewById(R.id.backExploreEvent);
		backEvent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back goes through the WebView's own history first and closes the activity only
				// when there is no earlier page.
				if(webViewExploreEvent.canGoBack()) {
					webViewExploreEvent.goBack();
				}
				else finish();
			}
		});
		
		((TextView)progressDialog.findViewById(R.id.message)).setText(getString(R.string.DETAILS_LOADING));
		
		webViewExploreEvent.getSettings().setJavaScriptEnabled(true);
		// The cache size limit is 8 * 1024 * 1024 = 8,388,608 bytes.
		webViewExploreEvent.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
		webViewExploreEvent.getSettings().setAppCachePath("/data/data/com.fendaLia/cache");
		webViewExploreEvent.getSettings().setAppCacheEnabled(true);
		webViewExploreEvent.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webViewExploreEvent.setWebChromeClient(new WebChromeClient(){});
		webViewExploreEvent.setWebViewClient(new WebViewClient() {
		    public void onPageFinished(WebView view, String url) {
		        // onPageFinished can run more than once per load, for example after redirects, so
		        // the check stops a repeated dismiss.
		        if (progressDialog.isShowing()) {
		            progressDialog.dismiss();
		        }
		    }
			
			// Handles the fendalia:// commands sent by the page
			public boolean shouldOverrideUrlLoading(final WebView view, String url) {
				
				if (url.equals("fendalia://status")) {
					
					new AlertDialog.Builder(new ContextThemeWrapper(VoucherDetailActivity.this, R.style.DialogSlideAnim))
						.setCancelable(true)
						.setPositiveButton(getString(R.string.DETAILS_STATUS_0),
						        new DialogInterface.OnClickListener() {
						            public void onClick(final DialogInterface dialog, final int whichButton) {
						            	dialog.dismiss();
						            }
						        }
						)
						.setNegativeButton(getString(R.string.DETAILS_STATUS_2),
								new DialogInterface.OnClickListener() {
						            public void onClick(final DialogInterface dialog, final int whichButton) {
						            	
						            }
						        }).show();
					
					return true;
				}
				
				if (url.equals("fendalia://review")) {
					try {
						flipper.setDisplayedChild(REVIEWS);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				
				if (url.contains("fendalia://call?")) {
					
					String telNo = url.substring(16, url.length());
					String number = "tel:"+telNo;
					
					final Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(number));
			    	startActivity(callIntent);
					
					return true;
				}
				
				if (url.equals("fendalia://map")) {
					try {
						// The defaults "0" parse to 0.0; a non-numeric lat or lng extra makes
						// parseDouble throw, the catch below logs it and the directions screen
						// does not open.
						String lat = "0", lng = "0", title = "", icon = null;
						if (getIntent().hasExtra("lat")) {
							lat = getIntent().getStringExtra("lat");
						}
						if (getIntent().hasExtra("lng")) {
							lng = getIntent().getStringExtra("lng");
						}
						if (getIntent().hasExtra("title")) {
							title = getIntent().getStringExtra("title");
						}
						
						if (getIntent().hasExtra("icon")) {
							icon = getIntent().getStringExtra("icon");
						}
						
						Intent intent = new Intent(VoucherDetailActivity.this, DirectionsActivity.class);
						intent.putExtra("lat", Double.parseDouble(lat));
						intent.putExtra("lng", Double.parseDouble(lng));
						intent.putExtra("title", title);
						// The icon is passed under the key "ICON", while the other values keep
						// their lower-case keys, and it is null when the intent has no "icon"
						// extra.
						intent.putExtra("ICON", icon);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				
				if (url.equals("fendalia://takephoto")) {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(VoucherDetailActivity.this);
					builder.setMessage(getString(R.string.DETAILS_PICTURE))
						       .setCancelable(true)
						       .setPositiveButton(getString(R.string.DETAILS_PICTURE_NEW), new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						        	   if (m_hasCamera) {
						        		   try {
						        			   Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						        			   // The camera writes the full image to the file from
						        			   // getTempFile, and onActivityResult later reads it
						        			   // back from the same path.
						        			   cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile(VoucherDetailActivity.this)));
						        			   startActivityForResult(cameraIntent, TAKE_PHOTO_CODE );
						        		   } catch (Exception e) {
						        			   e.printStackTrace();
						        		   }
					   				   }
						           }
						       })
						       .setNegativeButton(getString(R.string.DETAILS_PICTURE_PICK), new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						        	   try {
						        		   startActivityForResult( new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),SELECT_IMAGE );
						        	   } catch (Exception e) {
						        		   e.printStackTrace();
						        	   }
						           }
						       });
					AlertDialog alert = builder.create();
					alert.show();
					
					return true;
				}
				
				// These links are consumed without any action, so tapping them neither navigates
				// nor changes the screen.
				if (url.equals("fendalia://favorite")) {
					 
					return true;
				}
				
				if (url.equals("fendalia://checkin")) {
					 
					return true;
				}
				
				if (url.equals("fendalia://images")) {
					
					return true;
				}
				
				if (url.contains("fendalia://location?")) {
					
					String locID = url.substring(20, url.length());
					String locURL = ApiUtil.getBaseUrl() + "company?token=" + UserPreferences.getToken() +
							"&id=" + locID +"&lat=" +UserPreferences.getLatitude()+
							"&long=" +UserPreferences.getLongitude()+
							"&locale=" +UserPreferences.getLocale();
					
					MelonLog.d(TAG, "Location URL for id " + locID);
					// The company page replaces the current one in the same WebView, so the back
					// button returns to the voucher page through the WebView history.
					view.loadUrl(locURL);
					
					return true;
				}
				
				if (url.contains("fendalia://claim?")) {
					int offerID = Integer.parseInt(url.substring(17, url.length()));
					ClaimOfferRequest claimOfferRequest = new ClaimOfferRequest(VoucherDetailActivity.this, offerID, null);
					// No response listener is passed, so this activity takes no action on the
					// claim's result.
					RequestManager.sendServerRequest(VoucherDetailActivity.this, Request.Method.GET, REQUEST_TAG_CLAIM_OFFER, claimOfferRequest, null);
					return true;
				}
				
				// Any other URL, including ordinary http links, is loaded by the WebView as usual.
				return false;
			}
			
		});
		
		progressDialog.show();
		
		MelonLog.d(TAG, "url: "+url);
		
		webViewExploreEvent.loadUrl(url);
		
	}
	
	private File getTempFile(Context context) {
        // Picks external storage when its root exists, otherwise the app cache, plus a folder
        // named after the package; the same path must come out both when the camera is launched
        // and when its result is read, or the photo will not be found.
        final File path =
                Environment.getExternalStorageDirectory().exists() ? new File(Environment.getExternalStorageDirectory(), context.getPackageName())
                        : new File(context.getCacheDir(), context.getPackageName());
        // The folder must exist before the camera app writes into it; the return value of mkdirs
        // is ignored because the folder may already be there.
        path.mkdirs();
        return new File(path, "image.tmp");
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    MelonLog.d(TAG, " onActivityResult requestCode: " + requestCode);
	    // Cancelled picks and any other request codes are ignored, leaving the stored bitmap
	    // unchanged.
	    if ((requestCode == SELECT_IMAGE || requestCode == TAKE_PHOTO_CODE) && resultCode == RESULT_OK) {
	        Uri imageData = null;
	        switch (requestCode) {
	            case SELECT_IMAGE:
	                // A gallery pick returns the image as a content URI in the result intent.
	                imageData = data.getData();
	                break;
	            case TAKE_PHOTO_CODE:
	                // A camera capture returns no URI here; the image is read back from the temp
	                // file given as EXTRA_OUTPUT.
	                final File file = getTempFile(this);
	                imageData = Uri.fromFile(file);
	                break;
	        }
	        
	        if (requestCode == SELECT_IMAGE || requestCode == TAKE_PHOTO_CODE) {
	            MelonLog.d(TAG, "Processing image");
	            try {
	                InputStream in = getContentResolver().openInputStream(imageData);

	                try {
	                	BitmapFactory.Options options = new BitmapFactory.Options();   
	                	// A sample size of 4 decodes at a quarter of the width and height, so a
	                	// 4000x3000 image becomes about 1000x750, one sixteenth of the pixels.
	                	options.inSampleSize = 4;  
	                    photoPickedFromGallery = BitmapFactory.decodeStream(in,null,options);
	                } catch (OutOfMemoryError e) {
	                    Toast.makeText(this,"Image is to big, please choose a smaller image",Toast.LENGTH_SHORT).show();
	                }
	                in.close();
	            } catch (FileNotFoundException e) {
	                e.printStackTrace();
	            } catch (IOException e) {
	                e.printStackTrace();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    }
	}
	
	private void reviewPhoto(final int photoId) { 
		// Index 2 is the photo review page; the text field is cleared and the send button enabled
		// and untinted each time it opens.
		flipper.setDisplayedChild(2); 
		Button back = (Button) findViewById(R.id.backButtonReview); 
		final EditText reviewValidationText = (EditText) findViewById(R.id.reviewValidatePhoto);
		final Button validate = (Button) findViewById(R.id.buttonAddReviewPhotoSend); 
		reviewValidationText.setText("");
		validate.setEnabled(true);
		Util.setColorFilter(findViewById(R.id.buttonAddReviewPhotoSend), null); 
		back.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Tints the button while it is pressed.
					Util.setColorFilter(v, 7171437);
				break;
				case MotionEvent.ACTION_MOVE:
					// Drops the tint once the finger slides outside the button's visible area, so
					// only a press that stays inside keeps it.
					Rect r = new Rect(); v.getLocalVisibleRect(r); if(!r.contains((int) event.getX(), (int) event.getY())) {
						Util.setColorFilter(v, null);
					}
				break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					// Lifting, cancelling or touching outside all hide the keyboard and return to
					// the details page.
					Util.hideSoftKeyboard(VoucherDetailActivity.this);
					Util.setColorFilter(v, null); 
					flipper.setDisplayedChild(EVENT_DETAILS);
				break;
				}
				// Returning false lets the button's own touch handling run as well.
				return false; 
			} 
		});
		
		validate.setOnTouchListener(new View.OnTouchListener() {

			@Override 
			public boolean onTouch(final View v, final MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Util.setColorFilter(v, 7171437);
				break;
				case MotionEvent.ACTION_MOVE:
					Rect r = new Rect(); v.getLocalVisibleRect(r); if(!r.contains((int) event.getX(), (int) event.getY())) {
						Util.setColorFilter(v, null);
					}
				break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					Util.setColorFilter(v, null);
					// Cancel and outside events only clear the tint; only a real lift sends the
					// request.
					if (event.getAction() != MotionEvent.ACTION_UP) {
						break;
					}
					// The request carries the typed text and the photo id turned into a string,
					// for example 15 becomes "15".
					ParamsValidateUploadedPhoto.Builder builder = new ParamsValidateUploadedPhoto.Builder();
					
					ValidateUploadedPhotoRequest validateUploadedPhotoRequest = new ValidateUploadedPhotoRequest
							 (VoucherDetailActivity.this,
							  builder.text(reviewValidationText.getText().toString()).photoid(""+photoId).build(), null);
					
					RequestManager.sendServerRequest(VoucherDetailActivity.this, Request.Method.GET, REQUEST_TAG_VALIDATE_UPLOADED_PHOTO,
							 validateUploadedPhotoRequest, new Response.Listener<ValidateUploadedPhotoResponse>() {
								
								@Override
								public void onResponse(final ValidateUploadedPhotoResponse response) {
									// On a successful response the keyboard is hidden and the
									// details page is shown again; no error listener is passed, so
									// a failure leaves this page open.
									Util.hideSoftKeyboard(VoucherDetailActivity.this);
									flipper.setDisplayedChild(EVENT_DETAILS);
								}
							});
				break;
				}
				return false;
			}
		});
	
	}

}

package com.fendaLia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;

import com.fendaLia.R;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for taking, picking, cropping, scaling and encoding images.
 */
public class ImageUtil {

    /**
     * Target edge for getScaledBitmap. The subsample factor is the whole number of times this fits
     * into the shorter side, so a 3000x2000 image gets min(4, 2) = 2 and decodes at 1500x1000.
     */
    public static final int IMAGE_SCALE_FACTOR_SIZE = 700;
    /**
     * Smaller target for cropped images. A 900x900 crop gets min(3, 3) = 3 and decodes at roughly
     * 300x300.
     */
    public static final int IMAGE_CROP_SCALE_FACTOR_SIZE = 300;

    // Used for picking or take a picture.
	public static final int REQUEST_CODE_CAMERA = 543;
	public static final int REQUEST_CODE_GALLERY = 451;
	
	
    @Deprecated
    private static Uri mInitialImageUri;
    private static Uri mCroppedImageUri;

    /**
     * Set just before the camera app is launched and read back in handleImageResults. It is static
     * so the value is still there when onActivityResult arrives in the same process.
     */
    private static Uri cameraImageUri = null;
    /**
     * Set when the crop activity is started and returned only when the Crop.REQUEST_CROP result
     * comes back.
     */
    private static Uri croppedImageUri = null;

	
	@Deprecated
	private static int sScaledImageSize = 800;
	private ImageUtil() {
	    // Static utility class, no instances
	}
	/**
	 * @param context activity from where it is called.
	 */
	private static void chooseImageFromCamera(Activity context) {
		Log.d("## ##", " request camera");
		// Capture is offered only when the device has a back or front camera. Otherwise nothing is
		// launched and the dialog choice has no effect.
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)
				|| context.getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_CAMERA_FRONT)) {
			try {
				final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Without a handler for ACTION_IMAGE_CAPTURE, startActivityForResult would throw
				// ActivityNotFoundException.
				if (cameraIntent.resolveActivity(context.getPackageManager()) != null) {
                    File photoFile = null;
                    photoFile = createImageFile();
                    if (photoFile != null) {
                        // The camera app writes the full image to EXTRA_OUTPUT, so the result
                        // intent carries no image. The stored uri is what handleImageResults hands
                        // back.
                        cameraImageUri = Uri.fromFile(photoFile);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                        context.startActivityForResult(cameraIntent,REQUEST_CODE_CAMERA);
                    }
				}
			}
			catch (IOException ex) {
			    // Error occurred while creating the File
				ex.printStackTrace();
			}
		}
		else {
			Log.d("## ##", " no camera feature");
		}
	}

	/**
	 * @param context activity from where it is called.
	 */
	private static void chooseImageFromGallery(Activity context) {
		Log.d("## - ##", " request gallery");

		// Picks from the external MediaStore volume, where the user's photos are.
		final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		context.startActivityForResult(galleryIntent,REQUEST_CODE_GALLERY);
	}
	
	/**
	 * Create a alert dialog to ask the user from where to get the image.
	 * call this method from activity.
	 * @param activity
	 */
   public static void openImageChooser(Activity activity) {
        final Activity context = activity; 
	  AlertDialog.Builder builder = new AlertDialog.Builder(activity);
       builder.setMessage(R.string.DETAILS_PICTURE);
       builder.setCancelable(true);
       builder.setPositiveButton(R.string.DETAILS_PICTURE_NEW,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					chooseImageFromCamera(context);
			}
       });
       builder.setNegativeButton(R.string.DETAILS_PICTURE_PICK,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				chooseImageFromGallery(context);
			}
       });
       AlertDialog alert = builder.create();
       alert.show();
   }
	/**
	 * Call this function on activities onActivityResult() callback.
	 * <p/>
	 * A picture taken from the camera or picked from the gallery is handed
	 * to the crop activity; once cropping is done its result is returned.
	 * 
	 * @return cropped image uri, or null if there is none yet.
	 */
	public static Uri handleImageCropResult(Activity activity, int requestCode, int resultCode, Intent result) {
		if (resultCode == Activity.RESULT_OK) {
			if ( requestCode == REQUEST_CODE_CAMERA || requestCode == REQUEST_CODE_GALLERY ) {
			    // A camera or gallery result only starts the crop, and this call then returns
			    // null. The cropped uri comes from a later call with Crop.REQUEST_CROP.
			    Uri cropToUri = handleImageResults(activity, requestCode, resultCode, result);
			    try {
                    File photoFile = null;
                    photoFile = createImageFile();
                    if (photoFile != null) {
                        croppedImageUri = Uri.fromFile(photoFile);
                        performCrop(activity, cropToUri, croppedImageUri);
                    }
			    } catch (Exception e) {
                    e.printStackTrace();
               }
			}
			
			// The crop result intent is not read. The uri stored when the crop was started is
			// returned.
			if (requestCode == Crop.REQUEST_CROP ) {
			    return croppedImageUri;
			}
		}
		return null;
	}
	/**
	 * Call this function on activities onActivityResult() callback.
	 * 
	 * This function can be used to get original image.
	 * 
	 * @return uri of the original image, or null.
	 */
	public static Uri handleImageResults(Activity activity, int requestCode, int resultCode, Intent result) {
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == REQUEST_CODE_CAMERA) {
                // The uri comes from the static field, not from the result intent.
                if (cameraImageUri == null) {
                    Log.e("## ##", "Uri from camera is null!");
                    return null;
                } else {
                    return cameraImageUri;
                }
            }
            if (requestCode == REQUEST_CODE_GALLERY) {
                // A gallery pick returns the chosen image in the intent data. A null uri is logged
                // and still returned.
                Uri result_uri = result.getData();
                if (result_uri == null) {
                    Log.e("## ##", "Uri from gallery is null!");
                }
                return result_uri;
            }
        }
		return null;
	}
	
	/**
	 * Get actual path of the queried uri of image. 
	 */
	private static String getRealPathFromGalleryURI(Context context, Uri contentUri) {
		Cursor cursor = null;
	  try { 
	    String[] proj = { MediaStore.Images.Media.DATA };
	   // loadInBackground runs the query synchronously on the calling thread. Only the DATA column
	   // is requested.
	   CursorLoader loader = new CursorLoader(context, contentUri, proj, null,null, null);
	   cursor = loader.loadInBackground();
	   if (cursor == null) return null;
	   int column_index =  cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
	   // Only the first row is read.
	   cursor.moveToFirst();
	   return cursor.getString(column_index);
	  } finally {
	    if (cursor != null) cursor.close();
	  }
	}
	/**
	 * Get actual path of the queried uri of image. 
	 */
	private static String getRealPathFromURI(Context context, Uri contentUri) {
		String result = null;
	    if (contentUri != null) {
	        final String scheme = contentUri.getScheme();
	        // A file uri yields its path directly, and a content uri is resolved through
	        // MediaStore. Any other scheme, or a null uri, gives null.
	        if( ContentResolver.SCHEME_FILE.equals(scheme)){
	            result = contentUri.getPath();
	        }  else if(ContentResolver.SCHEME_CONTENT.equals(scheme)) {
	        	result = getRealPathFromGalleryURI(context, contentUri);
	        }
	    }
	    return result;
	}
	
	/**
	 * Rotate the bitmap according to the EXIF orientation of the file.
	 */
	public static Bitmap rotateBitmap(String path, Bitmap bm) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			Matrix mat = new Matrix();
			// Only the 90, 180 and 270 orientations rotate. Normal, flipped and transposed values
			// return the input unchanged, as does any exception.
			if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					mat.setRotate(90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					mat.setRotate(180);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					mat.setRotate(270);
					break;
				default:
					return bm;
				}
				// Returns a new bitmap with filtering on; the passed-in bitmap is not modified.
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mat, true);
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
	
		return bm;
	}
	public static Bitmap getScaledCroppedBitmap(Context context, Uri uri) {
		return getScaledBitmap(context, IMAGE_CROP_SCALE_FACTOR_SIZE, uri);
	}
	
	public static Bitmap getScaledBitmap(Context context, Uri uri) {
		return getScaledBitmap(context, IMAGE_SCALE_FACTOR_SIZE, uri);
	}
	
	private static Bitmap getScaledBitmap(Context context, int imageScaledSize, Uri uri){
		// The path may be null. new File(null) then throws, and this method returns null.
		String path = getRealPathFromURI(context, uri);
		File image;
		try {
		  image = new File(path);
		} catch (Exception e) {
			e.getStackTrace();
		   return null;
		}
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// This first pass reads only the dimensions and allocates no pixels.
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(image.getAbsolutePath(), bmOptions);
		int imageWidth = bmOptions.outWidth;
		int imageHeight = bmOptions.outHeight;

		// An image smaller than the target on either side gives 0, which BitmapFactory treats as
		// 1, so the image is decoded at full size.
		int scaleFactor = Math.min(imageWidth / imageScaledSize, imageHeight
		    / imageScaledSize);

		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(),
		    bmOptions);
		
		return rotateBitmap(path,bitmap);
	}
	
	/**
	 * Call this method to crop with default cropping props, size = 800 ratio= 1:1;
	 * from particular activity to accept incoming intent to this activity.
	 * 
	 * @param activity : from where this crop is called.
	 * @param picUri : the uri of the image to crop.
	 * @param croppedPicUri :  the uri the crop activity writes the cropped image to.
	 */
	public static void performCrop(Activity activity, Uri picUri, Uri croppedPicUri) {
		// The output is square and at most sScaledImageSize (800) pixels on each side.
		new Crop(picUri)
			    .withMaxSize(sScaledImageSize, sScaledImageSize)
			    .withAspect(1, 1)
			    .output(croppedPicUri)
			    .start(activity);
	}
	
	/**
	 * createTempFile appends random digits to "JPEG_<timestamp>_", so two calls within the same
	 * second still get distinct files. Throws IOException when the public Pictures directory
	 * cannot be written.
	 */
	public static File createImageFile() throws IOException {
	    // Create an image file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault()).format(new Date());
	    String imageFileName = "JPEG_" + timeStamp + "_";
	    File storageDir = Environment.getExternalStoragePublicDirectory(
	            Environment.DIRECTORY_PICTURES);
	    return File.createTempFile(imageFileName, ".jpg", storageDir);
	}
	
	public interface IImageEncodeListener {
        void onImageEncoded(String encodedImage);
    }

    /**
     * Encoding runs on a background thread, and the listener receives the Base64 string on the
     * main thread.
     */
    public static void encodeImage(Activity activity, Bitmap image, boolean scale, IImageEncodeListener listener) {
        new EncodeImageTask(activity, listener).execute(image);
    }


    private static class EncodeImageTask extends AsyncTask<Bitmap, Void, String> {
        private IImageEncodeListener mListener;
        /**
         * A weak reference so that a running task does not keep the activity alive.
         */
        private WeakReference<Activity> mActivity;

        public EncodeImageTask(Activity activity, IImageEncodeListener listener) {
            mListener = listener;
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mActivity.get() != null) {
            }
        }


        @Override
        protected String doInBackground(Bitmap... params) {
            Bitmap profileImage = params[0];

            ByteArrayOutputStream stream =
                    new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            profileImage.compress(Bitmap.CompressFormat.PNG,
                    100, stream);
            byte[] imageByteArray = stream.toByteArray();

            // Base64.DEFAULT inserts line breaks into long output.
            return Base64.encodeToString(imageByteArray, Base64.DEFAULT);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The listener is held strongly and is called whether or not the activity still
            // exists.
            mListener.onImageEncoded(result);
        }
    }

    public static Bitmap resizeBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        // Scales to the exact requested size without keeping the aspect ratio, and without
        // filtering.
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, resId), reqWidth, reqHeight, false);
    }
}

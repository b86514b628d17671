package com.fendaLia.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.fendaLia.GetLocalApplication;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Util {

	/**
	 * The "0.00" pattern always keeps two decimals: 3.14159 gives "3.14" and 0.5 gives "0.50". The
	 * point stays a point in every device language, so Float.valueOf reads the text back.
	 */
	public static DecimalFormat TWODFORMAT = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

	/**
	 * Every field must be non-empty and free of double quotes, backslashes, '=' and spaces. One
	 * bad field makes the result false, and an empty array gives true.
	 */
	public static boolean isInputValid(EditText[] text) {
		boolean valid = true;
		for (int index = 0; index < text.length; index++) {
			String result = text[index].getText().toString();

			if (result.length() > 0) {
				if (result.contains("\"") || result.contains("\\")
						|| result.contains("=") || result.contains(" "))
					valid = false;

			} else
				valid = false;
		}
		return valid;
	}

	/**
	 * Toast function for quick toast, takes String argument and will show the
	 * text in LONG toast
	 * 
	 * @param text
	 */
	public static void showText(String text) {
		Toast.makeText(GetLocalApplication.get(), text, Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * Copies in 1024-byte chunks until end of stream. Neither stream is closed here, and any read
	 * or write error ends the copy without notice.
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		try {
			final int buffer_size=1024;
			byte[] bytes=new byte[buffer_size];
			for(;;)
			{
			  int count=is.read(bytes, 0, buffer_size);
			  if(count==-1)
			      break;
			  os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Rounding float to 2 decimal places
	 * 
	 * @param f
	 * @return float
	 */
	public static float roundTwoDecimals(float f) {
		return Float.valueOf(TWODFORMAT.format(f));
	}

	/**
	 * Formating a string float to 2 dec
	 * 
	 * @param floatString
	 * @return float string
	 */
	public static String formatStringFloat(String floatString) {
		// Unparseable input returns "0", not "0.00".
		String result = "0";
		try {
			Float value = Float.parseFloat(floatString);
			result = TWODFORMAT.format(value);
		} catch (NumberFormatException ne) {
			ne.printStackTrace();
		}
		return result;
	}

	/**
	 * Helper function to convert an image file into a bitmap, downsampled
	 * while both halved dimensions still reach the requested size
	 * 
	 * @param f
	 * @param width
	 * @param height
	 * @return Bitmap
	 */
	public static Bitmap decodeFile(Uri f, int width, int height) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the dimensions and allocates no pixels.
			o.inJustDecodeBounds = true;
			
			InputStream input;

			input = GetLocalApplication.get().getContentResolver()
					.openInputStream(f);

			BitmapFactory.decodeStream(input, null, o);

			// Scale doubles per halving. For example, 4000x3000 asked at 1000x750 halves
			// twice, to 1000x750, and ends with scale 4.
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp / 2 < width
						|| height_tmp / 2 < height) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// The first decode consumed the stream, so it is opened again for the pixel pass.
			input = GetLocalApplication.get().getContentResolver()
					.openInputStream(f);

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			o2.inPurgeable = true;
			
			Bitmap bitmap = BitmapFactory.decodeStream(input, null, o2);
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;

		} catch (FileNotFoundException e) {
		} catch(OutOfMemoryError e) {
			e.printStackTrace();
		}
		// Reached when the file is missing or memory runs out.
		return null;
	}
	
	/**
	 * Helper function to set a color filter on a view
	 * 
	 * @param v
	 * @param filter
	 */
	public static void setColorFilter(View v, Integer filter) {
	    
	    // The view must have a non-null background. A null filter removes any existing filter.
	    if (filter == null) {
	        
	        
	        v.getBackground().clearColorFilter();
	    } else {
	    	// Multiplies each colour channel by the matching channel of filter and adds nothing.
	    	// For example, 0xFF808080 roughly halves brightness.
	    	LightingColorFilter darken = new LightingColorFilter(filter, 0);
	        v.getBackground().setColorFilter(darken);
	    }
	    
	    v.getBackground().invalidateSelf();
	}
	
	public static void launchGPSOptions(Activity activity) {
	    ComponentName provider = new ComponentName("com.android.settings",
	            "com.android.settings.SecuritySettings");
	    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    intent.setComponent(provider);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    activity.finish();
	    activity.startActivityForResult(intent, 0);
	}
	
	public static void hideSoftKeyboard(Activity activity) {
		try{
	    InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    // getCurrentFocus is null when nothing has focus. The resulting exception is swallowed, so
	    // the call does nothing.
	    inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
	                                                       InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception en){}
	}
}

package com.fendaLia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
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

/**
 * Some small utilities, sort of a soup kitchen
 */
public class MUtils{

	/**
	 * DecimalFormat is not synchronized, so this shared instance should be used from one thread at
	 * a time. Its decimal separator is a point in every device language.
	 */
	public static DecimalFormat TWODFORMAT = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

	
	
	/**
	 * Are all form elements valid?
	 * @return true if the inputs are valid
	 */
	public static boolean isInputValid(EditText[] inputs){
		
		boolean valid = true;
		
		
        int i =0;
        // Stops at the first empty field. An empty array counts as valid.
        for(i =0 ; i < inputs.length ; i++){
                String ret = inputs[i].getText().toString();

                if(TextUtils.isEmpty(ret)){
                        valid = false;
                        break;
                }

        }

		
		return valid;
	}
	
	/**
	 * Check if password input is valid
	 * @param pw password
	 * @return true if password is valid
	 */
	public static boolean isPasswordInputValid(String pw){
		return !(TextUtils.isEmpty(pw));
	}
	
	/**
	 * pull up a raw toast
	 * @param text text
	 */
	public static void showText(String text){
		
		
		 // Uses the application context, so it can be called without an activity.
		 Toast t = Toast.makeText(GetLocalApplication.get(), text, Toast.LENGTH_LONG );
		 t.show();
		 
		
	}
	
	

	/**
	 * Copy a stream
	 * @param is input stream
	 * @param os output stream
	 */
	public static void CopyStream(InputStream is, OutputStream os)
	{
	    final int buffer_size=1024;
	    try
	    {
	        byte[] bytes=new byte[buffer_size];
	        // Copies until end of stream. Exceptions are swallowed, which can leave a partial
	        // copy, and neither stream is closed here.
	        for(;;)
	        {
	          int count=is.read(bytes, 0, buffer_size);
	          if(count==-1)
	              break;
	          os.write(bytes, 0, count);
	        }
	    }
	    catch(Exception ex){}
	}
	
	public static float roundTwoDecimals(float f) {
        // For example, 3.14159f is formatted to "3.14" and parsed back as 3.14f.
        return Float.valueOf(TWODFORMAT.format(f));
	}
	
	public static String formatStringFloat(String floatString) {
	    // An unparseable string yields "0". For example, "2.5" becomes "2.50".
	    String floatResult = "0";
	    try {
	        Float f = Float.parseFloat(floatString);
	        floatResult = TWODFORMAT.format(f);
	    } catch (NumberFormatException e) {
	        e.printStackTrace();
	    }
	    return floatResult;
	}
	
	/**
	 * Decode a subsampled bitmap from the given uri.
	 * 
	 * @param uri image to decode
	 * @param width minimum wanted width
	 * @param height minimum wanted height
	 * @return the decoded bitmap, or null
	 */
	public static Bitmap decodeFile(Uri uri, int width, int height) {


        Bitmap bitmap = null;
        try {


            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            InputStream in = GetLocalApplication.get().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, o);
            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;

            int scale = 1;
            // scale doubles per halving while both halves stay at or above the wanted size.
            // For 4000x3000 with 1000x1000 wanted, one halving gives 2000x1500 and scale 2.
            while (true) {
                if (width_tmp / 2 < width
                        || height_tmp / 2 < height) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // The bounds pass consumed this stream, so a fresh one is opened for the real decode.
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // Decode with inSampleSize
            InputStream _in = GetLocalApplication.get().getContentResolver().openInputStream(uri);
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            o2.inPurgeable = true;

            bitmap = BitmapFactory.decodeStream(_in, null, o2);

            if (_in != null) {
                try {
                    _in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Set the foreground color of any widget,
     *
     * @param v view to color
     * @param color the color
     */
    public static void setColorFilter(View v, Integer color) {

        // Assumes the view has a background. A null color removes any tint.
        if (color == null) {
            v.getBackground().clearColorFilter();
        } else {
            // Multiplies each channel by the color and adds nothing, which tints the background.
            LightingColorFilter filter = new LightingColorFilter(color, 0x000000);
            v.getBackground().setColorFilter(filter);
        }

        v.getBackground().invalidateSelf();


    }


}

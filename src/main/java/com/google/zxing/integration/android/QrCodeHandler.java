/*
 * Logs a scanned code string and its parsed form, then shows the raw string to the user in a long
 * toast; parsing currently returns the input unchanged.
 */
package com.google.zxing.integration.android;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public class QrCodeHandler extends Handler {

    public void handleQrCodeResult(String result, Context activity){

        // parseCode returns its argument as is, so parsedResult always equals result.
        String parsedResult = parseCode(result);
        Log.d("test","handleQrCodeResult: " + result);
        Log.d("test","parsedResultis: " + parsedResult);
        Toast.makeText(activity, "Scanned result: \n" + result,
                Toast.LENGTH_LONG).show();
        // TextUtils.isEmpty treats null and "" alike, so either one skips the post to this
        // handler's queue.
        if(!TextUtils.isEmpty(parsedResult)){
            post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    private String parseCode(String code){

       Log.i("test","parseCode " + code);
       return code;

    }

}

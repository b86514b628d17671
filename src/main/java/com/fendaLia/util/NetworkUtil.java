/*
 * Two static helpers: one reports whether the active network is connected, the other shows a
 * warning alert when it is not.
 */
package com.fendaLia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fendaLia.R;

/**
 * Connectivity check and the alert shown when there is no connection.
 */
public class NetworkUtil {

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Having no connectivity service and having no active network both count as disconnected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showMissingConnectionAlert(Activity activity) {
		// The OK button has no listener, so it only dismisses the alert.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.ALERT_TITLE_WARNING)
				.setMessage(R.string.NO_CONNECTION)
				.setPositiveButton(R.string.ALERT_OK, null)
				.show();
	}
}

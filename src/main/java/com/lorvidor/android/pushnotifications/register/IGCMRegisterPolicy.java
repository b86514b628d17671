package com.lorvidor.android.pushnotifications.register;

import android.content.Context;

/**
 * Implement this interface or extend {@link DefaultRegisterPolicyImpl} to change your strategy for registration to GCM service.
 *
 */
public interface IGCMRegisterPolicy {

	/** 
	  * Implement this in you application specific way. Return true if registration 
	  * to GCM is necessary.
	
	 * @param context your context in case you need some data from {@link Context}  
	 * @return <code>true</code> if it is necessary to register to GCM or <code>false</code> otherwise
	 */
	boolean isRegisterNecessary(Context context);
	
	/**
	 * Do any update on your GCM registration on your server.
	 * The desired implementation from this method is that you pass the given registration id to your 
	 * own web service or at least to the user context so you can re use it for next time.
	 *
	 * @param regId the registration id
	 */
	void onRegId(String regId);
	
	/**
	 * Perform error handling in this method. It could be possible to attempt to register again after some time.
	 */
	void onRegisterFailed();
}

package com.lorvidor.android.pushnotifications.register;

import android.content.Context;

import com.lorvidor.android.pushnotifications.Util;

/**
 * A simple {@link IGCMRegisterPolicy} implementation which will do registration only if there is not
 * existing registration id from previous registration.
 * You can implement something like this:
 * <code>
 * sGCMRegisterPolicy = new DefaultRegisterPolicyImpl() {
 *
 * 
        &#064;Override
        public void onRegId(String regId) {
            //send registration id to your back-end.
        }

        &#064;Override
        public void onRegisterFailed() {
            //handle the failed registration.
        }
    };
 
 * </code>
 */
public class DefaultRegisterPolicyImpl implements IGCMRegisterPolicy {
	
	/**
	 * Registration is necessary only if no registration id is stored yet.
	 */
    @Override
    public boolean isRegisterNecessary(Context ctx) {
        // Expects a non-null result; any non-empty stored id makes this return false, so
        // registration is skipped.
        return Util.getRegistrationId(ctx).isEmpty();
    }
    
    /**
     * Do any update on your GCM registration on your server.
     * <b>You HAVE TO override this method.</b>
     * @param regId gcm registration id.
     */
    @Override
    public void onRegId(String regId) {
		// Throwing makes a subclass that forgets to override fail on the first id instead of
		// silently dropping it.
		throw new UnsupportedOperationException("You must override this method.");
    }
    
    /**
	 * Perform error handling in this method.
	 * <b>You HAVE TO override this method.</b>
	 */
    @Override
    public void onRegisterFailed() {
    	// Same rule as onRegId, so a failure is never ignored by default.
    	throw new UnsupportedOperationException("You must override this method.");
    }
}

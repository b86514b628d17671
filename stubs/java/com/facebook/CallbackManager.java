// Stand-in for the Facebook SDK's CallbackManager. The stand-in LoginManager answers its
// registered callback directly, so activity results carry nothing for it.
package com.facebook;

import android.content.Intent;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false, unlike the SDK's version, which returns true when it handles a login
        // result.
        return false;
    }
}

// Stand-in for the Facebook SDK's ShareDialog: show() records the content in ShareDialog.lastShared.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static ShareLinkContent lastShared;

    public ShareDialog(Activity activity) {
    }

    /**
     * Always true, unlike the SDK's availability check.
     */
    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void show(ShareLinkContent content) {
        lastShared = content;
    }
}

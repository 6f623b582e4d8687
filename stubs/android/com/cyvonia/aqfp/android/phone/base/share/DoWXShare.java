// Stand-in for the app's WeChat share wrapper: the WeChat open SDK can't be had here,
// so a share request is only logged.
package com.cyvonia.aqfp.android.phone.base.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

public class DoWXShare {

    private static final String TAG = "DoWXShare";

    private final Context context;

    public DoWXShare(Context context) {
        this.context = context;
    }

    /** Share a link to the WeChat moments feed. */
    public void doSharetoFriendCircle(String link, String title, String description, Bitmap thumb) {
        log("friend circle", link, title, description, thumb);
    }

    /** Send a link to a WeChat friend. */
    public void doShareToFriend(String link, String title, String description, Bitmap thumb) {
        log("friend", link, title, description, thumb);
    }

    private void log(String target, String link, String title, String description, Bitmap thumb) {
        Log.i(TAG, "share to " + target + " from " + context.getPackageName() + ": link=" + link
                + ", title=" + title + ", description=" + description + ", thumb=" + (thumb != null));
    }
}

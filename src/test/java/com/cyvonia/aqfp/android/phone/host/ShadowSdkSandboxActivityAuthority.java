package com.cyvonia.aqfp.android.phone.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: a phone without the SDK sandbox answers that no intent is a sandbox activity's.
 * Under Robolectric at SDK 35 LocalActivityManager.startActivity (how the tab group starts each
 * tab) asks this service and fails without it.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}

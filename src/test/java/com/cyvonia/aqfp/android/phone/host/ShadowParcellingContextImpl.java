package com.cyvonia.aqfp.android.phone.host;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part: on a phone, startService and sendBroadcast hand the system a parcelled copy of
 * the intent, so the service and the receivers never share objects with the sender. Robolectric
 * hands over the sender's own intent; this hands over a copy, as the system does.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowParcellingContextImpl extends ShadowContextImpl {

    @Implementation
    @Override
    protected void sendBroadcast(Intent intent) {
        super.sendBroadcast(parcelled(intent));
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        return super.startService(parcelled(service));
    }

    static Intent parcelled(Intent intent) {
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }
}

/*
 * Receives a click on a view together with a boolean lock flag.
 */
package com.cyvonia.aqfp.android.phone.base.video.player.listener;

import android.view.View;

public interface LockClickListener {

    void onClick(View view, boolean lock);
}

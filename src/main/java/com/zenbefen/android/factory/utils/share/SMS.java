/*
 * Shares by text message: the system's messaging app receives the text only.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zenbefen.android.factory.compshare.R;
import com.zenbefen.android.factory.constants.SharePlatform;

/**
 * 短信: the system's messaging app.
 */
public class SMS extends AppShare {

    public SMS(Activity activity) {
        super(activity, "短信", R.drawable.share_common_message, SharePlatform.SHARE_MESSAGE, null);
    }

    @Override
    protected Intent intent(String subject, String text) {
        // ACTION_SENDTO with an smsto: URI opens a messaging app. The text goes in the sms_body
        // extra, and the subject is dropped.
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text);
    }
}

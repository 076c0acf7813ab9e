/*
 * Shares by mail: the system's mail app receives the subject and the text.
 */
package com.zenbefen.android.factory.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zenbefen.android.factory.compshare.R;
import com.zenbefen.android.factory.constants.SharePlatform;

/**
 * 邮件: the system's mail app.
 */
public class Email extends AppShare {

    public Email(Activity activity) {
        // The null target is never read, because the intent below replaces the base method, which
        // alone uses it.
        super(activity, "邮件", R.drawable.share_common_mail, SharePlatform.SHARE_EMAIL, null);
    }

    @Override
    protected Intent intent(String subject, String text) {
        // ACTION_SENDTO with a mailto: URI offers only mail apps, and no package is set.
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text);
    }
}

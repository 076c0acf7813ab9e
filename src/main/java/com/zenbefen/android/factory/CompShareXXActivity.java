package com.zenbefen.android.factory;

import android.app.Activity;

/**
 * A share screen that IShare.finishActivity() closes after a successful share.
 */
public class CompShareXXActivity extends Activity {
}

package com.zenbefen.android.factory.base;

/**
 * Base of the panel screens (the share panels): BaseSimpleActivity's fields; the layout fills the
 * window without the action bar, and back goes through goBack().
 */
public class BaseActivity extends BaseSimpleActivity {
    @Override
    public void setContentView(int layoutResID) {
        // false leaves out the action bar row. actionBar is still created, so initActionBar's call
        // on it still has a bar.
        setContentView(mLayoutInflater.inflate(layoutResID, null), false);
    }

    @Override
    public void onBackPressed() {
        // Sending back through goBack lets a screen change both the key and its own back action in
        // one override.
        goBack();
    }

    public void goBack() {
        finish();
    }

    public void right2Left() {
    }
}

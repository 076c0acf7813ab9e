package com.zenbefen.android.factory.base;

import android.os.Bundle;
import android.view.LayoutInflater;

/**
 * Base of the panel screens (the share panels): BaseSimpleActivity's fields plus an inflater; the
 * layout fills the window without the action bar, and back goes through goBack().
 */
public class BaseActivity extends BaseSimpleActivity {
    protected LayoutInflater mLayoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayoutInflater = LayoutInflater.from(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(mLayoutInflater.inflate(layoutResID, null), false);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    public void goBack() {
        finish();
    }

    public void right2Left() {
    }
}

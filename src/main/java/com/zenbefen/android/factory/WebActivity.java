package com.zenbefen.android.factory;

import android.support.v4.app.Fragment;

import com.zenbefen.android.factory.actionbar.HogeActionBar;

/**
 * A screen of its own for a web page: hosts the fragment given as "ui" (the web module's
 * X5BridgeWebFragment when none) with the caller's extras ("outLink": the address) and sign as its
 * arguments. The back key does what the page's back button does: a step back in the page, and
 * leaving when there is none.
 */
public class WebActivity extends ModuleActivity {

    @Override
    protected String defaultUi() {
        // Unlike the base version this leaves sign as the caller gave it.
        return X5BridgeWebFragment.class.getName();
    }

    @Override
    public void onBackPressed() {
        Fragment page = getSupportFragmentManager().findFragmentById(CONTAINER_ID);
        // A fragment that takes menu clicks decides what back does; only other fragments get the
        // normal back behaviour.
        if (page instanceof HogeActionBar.OnMenuClickListener) {
            ((HogeActionBar.OnMenuClickListener) page).onMenuClick(HogeActionBar.BACK, null);
        } else {
            super.onBackPressed();
        }
    }
}

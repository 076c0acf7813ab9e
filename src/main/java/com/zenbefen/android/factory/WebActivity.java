package com.zenbefen.android.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;

/**
 * A screen of its own for a web page: hosts the fragment given as "ui" (the web module's
 * X5BridgeWebFragment when none) with the caller's extras ("outLink": the address) and sign as its
 * arguments. The back key does what the page's back button does: a step back in the page, and
 * leaving when there is none.
 */
public class WebActivity extends BaseSimpleActivity implements HomeEvent {
    private static final int CONTAINER_ID = 0x7f0f0002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container, false);
        if (savedInstanceState != null) return;
        Bundle args = new Bundle(bundle);
        args.putString("sign", sign);
        String ui = getIntent().getStringExtra("ui");
        getSupportFragmentManager().beginTransaction().add(CONTAINER_ID,
                Fragment.instantiate(this, ui == null ? X5BridgeWebFragment.class.getName() : ui, args)).commit();
    }

    /** Leaves the page for the config's first module. */
    @Override
    public void toHome() {
        Go2Util.goTo(this, Go2Util.join(ConfigureUtils.getFirstModuleSign(), "", null), "", "", null);
        finish();
    }

    /** This host has no side panel, so the page's right fling ends here. */
    @Override
    public void rightClick() {
    }

    @Override
    public boolean isMenuOpen() {
        return false;
    }

    @Override
    public void onBackPressed() {
        Fragment page = getSupportFragmentManager().findFragmentById(CONTAINER_ID);
        if (page instanceof HogeActionBar.OnMenuClickListener) {
            ((HogeActionBar.OnMenuClickListener) page).onMenuClick(HogeActionBar.BACK, null);
        } else {
            super.onBackPressed();
        }
    }
}

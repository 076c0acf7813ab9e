package com.zenbefen.android.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;

/**
 * Hosts one module fragment: the class given as "ui", with the sign and the caller's extras as its
 * arguments. Started bare (the launcher), it shows the config's first module.
 */
public class ModuleActivity extends BaseSimpleActivity implements HomeEvent {
    protected static final int CONTAINER_ID = 0x7f0f0001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container, false);
        // After a restore the fragment manager brings the fragment back itself; adding it again
        // would put a second one in the container.
        if (savedInstanceState != null) return;
        String ui = getIntent().getStringExtra("ui");
        if (ui == null) ui = defaultUi();
        // A copy of the caller's extras, so adding the sign leaves the activity's bundle as it
        // was.
        Bundle args = new Bundle(bundle);
        args.putString("sign", sign);
        Fragment fragment = Fragment.instantiate(this, ui, args);
        getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, fragment).commit();
    }

    /** The fragment shown when none is named: the config's first module. */
    protected String defaultUi() {
        // Sets sign as well as returning the class, so the sign put into the arguments belongs to
        // the module shown.
        sign = ConfigureUtils.getFirstModuleSign();
        return Go2Util.findClass(ConfigureUtils.getModuleData(sign).get("ui")).getName();
    }

    /** Shows the config's first module again. */
    @Override
    public void toHome() {
        // Opens the first module as a new screen, then closes this one.
        Go2Util.goTo(this, Go2Util.join(ConfigureUtils.getFirstModuleSign(), "", null), "", "", null);
        finish();
    }

    /** The host has no side panel, so the right fling ends here. */
    @Override
    public void rightClick() {
    }

    @Override
    public boolean isMenuOpen() {
        return false;
    }
}

/*
 * Builds a vertical menu of buttons in code: Share (unless "hide_share" is true) and Reload. Each
 * button ends the activity.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.util.Go2Util;

/**
 * The menu of an outside page: share it (extras "title", "content", "pic_url", "content_url";
 * "hide_share" leaves sharing out) or reload it, which answers result 2.
 */
public class OutLinkMenuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout menu = new LinearLayout(this);
        menu.setOrientation(LinearLayout.VERTICAL);
        if (!getIntent().getBooleanExtra("hide_share", false)) {
            add(menu, R.string.web_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All of this activity's extras go to the share screen, with "sign" passed
                    // separately. No result is set, so the caller gets the default canceled
                    // result.
                    Go2Util.goShareActivity(OutLinkMenuActivity.this, getIntent().getStringExtra("sign"),
                            getIntent().getExtras(), null);
                    finish();
                }
            });
        }
        add(menu, R.string.web_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 2 is how the caller learns that Reload was chosen.
                setResult(2);
                finish();
            }
        });
        setContentView(menu);
    }

    /**
     * Creates a button with the given string resource, adds it to the bottom of the menu and
     * returns it so the caller can attach a listener.
     */
    private Button add(LinearLayout menu, int text) {
        Button button = new Button(this);
        button.setText(text);
        menu.addView(button);
        return button;
    }
}

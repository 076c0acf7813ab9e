package com.zenbefen.android.factory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.webview.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class X5OutLInkFragmentTest {

    /**
     * Walks the tree depth first. A TextView with exactly this text answers with its own isShown,
     * so a matching but hidden view makes only that branch false and the search goes on through
     * its siblings.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.isShown();
        // The instanceof test sits in the loop condition, so leaf views run the loop zero times
        // and are never cast to ViewGroup.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void opensTheLinkShowsItsTitleAndStepsBack() {
        String link = "http://127.0.0.1:9/page.html";
        Bundle extra = new Bundle();
        extra.putString("outLink", link);
        extra.putBoolean("maintab", true);
        // Together with the "maintab" extra, these are the settings under which the test expects
        // the 50 dip bottom margin checked below.
        ConfigureUtils.config_map.put("attrs", "{\"mainUI\":\"tabbed\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleActivity.class).putExtra("sign", "web")
                .putExtra("ui", X5OutLInkFragment.class.getName()).putExtra("extra", extra);
        FragmentActivity activity = Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
        // This assumes the fragment is the first one the manager holds.
        X5OutLInkFragment page = (X5OutLInkFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The page's X5WebView is the first child of the second child of the fragment's root view.
        // A change in that layout order breaks these casts.
        X5WebView view = (X5WebView) ((ViewGroup) ((ViewGroup) page.getView()).getChildAt(1)).getChildAt(0);
        android.webkit.WebView web = (android.webkit.WebView) view.getChildAt(0);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertEquals(Util.toDip(50), ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin);
        // False means the WebView loads the next page itself instead of the app taking over the
        // link.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:9/next.html"));

        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "外链标题");
        assertTrue(shows(activity.getWindow().getDecorView(), "外链标题"));

        // Two history entries allow exactly one step back, so the second webGoBack, made at the
        // first entry, returns false.
        shadowOf(web).pushEntryToHistory(link);
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:9/next.html");
        assertTrue(page.webGoBack());
        assertEquals(link, web.getUrl());
        assertFalse(page.webGoBack());
    }
}

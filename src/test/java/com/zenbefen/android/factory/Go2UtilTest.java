/*
 * Checks Go2Util routing and ConfigureUtils URL building under Robolectric. A joined module link
 * starts ModuleActivity with the fragment class, the sign and one merged bundle, and that bundle
 * reaches the created fragment. A link given in the other argument slot starts the named activity
 * itself. API keys resolve against a base read from a system property.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Go2UtilTest {

    @Test
    public void moduleLinkOpensHostAndActivityTargetOpensItself() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        Bundle extras = new Bundle();
        extras.putString("b", "2");
        // The link's params and the extras passed here both end up in the one "extra" bundle, as
        // the next assertions check.
        Go2Util.goTo(from, Go2Util.join("signup", "", params), "", "", extras);
        Intent host = shadowOf(from).getNextStartedActivity();
        assertEquals(ModuleActivity.class.getName(), host.getComponent().getClassName());
        assertEquals(ModSignUpStyle1Fragment.class.getName(), host.getStringExtra("ui"));
        assertEquals("signup", host.getStringExtra("sign"));
        assertEquals("1", host.getBundleExtra("extra").getString("a"));
        assertEquals("2", host.getBundleExtra("extra").getString("b"));
        // Building ModuleActivity from the recorded intent shows that the bundle becomes its first
        // fragment's arguments.
        ModuleActivity opened = Robolectric.buildActivity(ModuleActivity.class, host).setup().get();
        assertEquals("1", opened.getSupportFragmentManager().getFragments().get(0).getArguments().getString("a"));

        Go2Util.goTo(from, null, Go2Util.join("weather", "WeatherAddCity", null), null, null);
        assertEquals(WeatherAddCityActivity.class.getName(),
                shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void getUrlAddsBaseQueryAndEncodedParams() {
        System.setProperty(ConfigureUtils.API_BASE_PROPERTY, "http://127.0.0.1:1234");
        // Nested JSON objects are reached by slash-joined keys, so "c/d" names the inner value.
        Map<String, String> api = ConfigureUtils.toMap("{\"list\":\"signup/list\",\"c\":{\"d\":\"x/y?z=1\"}}");
        Map<String, String> params = new LinkedHashMap<>();
        params.put("title", "新 闻");
        // Params follow "?&", and values are percent-encoded as UTF-8 with the space as %20, so "新
        // 闻" becomes %E6%96%B0%20%E9%97%BB.
        assertEquals("http://127.0.0.1:1234/signup/list?&title=%E6%96%B0%20%E9%97%BB", ConfigureUtils.getUrl(api, "list", params));
        // With no params map, a path that already carries a query comes back unchanged after the
        // base.
        assertEquals("http://127.0.0.1:1234/x/y?z=1", ConfigureUtils.getUrl(api, "c/d"));
    }
}

package com.zenbefen.android.factory.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;

/**
 * A one-time guide: the drawable named guideName, shown full screen the first time a screen opens,
 * closed by a tap. Without such an image nothing is shown.
 */
public class GuideDialog {

    public static void checkNeedGuide(Map<String, String> module_data, Context context, String guideName) {
        // getIdentifier gives 0 when no drawable has that name.
        int res = context.getResources().getIdentifier(guideName, "drawable", context.getPackageName());
        SharedPreferences prefs = context.getSharedPreferences("guide", Context.MODE_PRIVATE);
        // The shown flag is kept per guideName in the "guide" preferences; while the image is
        // missing, the flag stays unset.
        if (res == 0 || prefs.getBoolean(guideName, false)) return;
        // The flag is set before the dialog shows, so a guide closed any other way than by a tap
        // still counts as seen.
        prefs.edit().putBoolean(guideName, true).apply();
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(context);
        image.setImageResource(res);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(image);
        dialog.show();
    }
}

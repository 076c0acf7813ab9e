package com.zenbefen.android.factory.utils.share;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.compshare.R;
import com.zenbefen.android.factory.utils.IShare;

/**
 * The edit screen a platform passes before sending (ShareUtils starts it): the text of the
 * "extra" bundle, with its link, in an editable field, and a button that sends it through the
 * platform of ShareUtils.getIShare().
 */
public class ShareEditActivity extends BaseSimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform is read once, so the button sends through the platform in place when this
        // screen opened.
        final IShare share = ShareUtils.getIShare();
        final EditText text = new EditText(this);
        text.setText(ShareUtils.getContent(this, bundle.getString("title"), bundle.getString("content"),
                bundle.getString("content_url")));
        Button send = new Button(this);
        send.setText(R.string.share_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edited text is sent, not the original content, and no location is passed.
                share.send(text.getText().toString(), null, null,
                        ShareUtils.getBitmapByByte(bundle.getByteArray("bitmap")), bundle.getString("pic_path"));
                // The screen closes at once; the outcome reaches the platform's share listener,
                // not this screen.
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(text);
        layout.addView(send);
        setContentView(layout, true);
        actionBar.setTitle(share.getName());
    }
}

/*
 * Binds each SignUpBean in the inherited items list to a row showing its title and brief. A tap
 * anywhere on the row passes the bean's outlink to Go2Util.goTo. The context given to the
 * constructor both inflates rows and is handed to Go2Util.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SignUpBean;
import com.zenbefen.android.factory.signupstyle1.R;
import com.zenbefen.android.factory.util.Go2Util;

/**
 * The sign-up rows; a tap opens the event's link.
 */
public class SignUpListAdapter extends DataListAdapter {
    private final Context mContext;

    public SignUpListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled view to reuse; a reused row keeps its
        // old text, so both texts are set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.signup_list_item, parent, false);
        }
        final SignUpBean bean = (SignUpBean) items.get(position);
        ((TextView) convertView.findViewById(R.id.signup_item_title)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(R.id.signup_item_brief)).setText(bean.getBrief());
        // A fresh listener is set on every bind so that a recycled row opens the bean it now
        // shows, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Go2Util.goTo(mContext, "", bean.getOutlink(), "", null);
            }
        });
        return convertView;
    }
}

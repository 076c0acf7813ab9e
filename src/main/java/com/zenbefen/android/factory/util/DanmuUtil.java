/*
 * Builds query-string pairs from a DanmuBean by reflection over its own declared instance fields,
 * skipping null values and URI-encoding each one.
 */
package com.zenbefen.android.factory.util;

import android.net.Uri;

import com.zenbefen.android.factory.bean.DanmuBean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Bullet-comment helpers.
 */
public class DanmuUtil {

    /** The comment's set fields as "&name=value" pairs, to append to a request address. */
    public static String getDanmuParams(DanmuBean bean) {
        StringBuilder params = new StringBuilder();
        for (Field f : DanmuBean.class.getDeclaredFields()) {
            // Static fields belong to the class rather than to the comment, so they are left out.
            if (Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            try {
                Object value = f.get(bean);
                // A field text holding "hi there" adds "&text=hi%20there"; pairs follow the order
                // reflection lists fields in, which Java does not fix.
                if (value != null) params.append('&').append(f.getName()).append('=').append(Uri.encode(value.toString()));
            } catch (IllegalAccessException e) {
                // accessible above
            }
        }
        return params.toString();
    }
}

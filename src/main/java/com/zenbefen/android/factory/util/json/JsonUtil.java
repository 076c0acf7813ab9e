package com.zenbefen.android.factory.util.json;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ReasonBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.ConvertUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Reads values from server JSON.
 */
public class JsonUtil {

    /** The value under key as a string; "" when it is missing or null. */
    public static String parseJsonBykey(JSONObject obj, String key) {
        // The null check comes first because optString on a JSON null gives the text "null" rather
        // than "".
        if (obj == null || !obj.has(key) || obj.isNull(key)) return "";
        return obj.optString(key, "");
    }

    /** The comments of a list answer; none when it is not a list. */
    public static ArrayList<CommentBean> getCommentBeanList(String json) {
        ArrayList<CommentBean> list = new ArrayList<>();
        try {
            // If the text is not an array, the list comes back empty. If an element fails midway,
            // the items read before it are kept.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) list.add(new CommentBean(array.getJSONObject(i)));
        } catch (Exception e) {
            // not a list: no comments
        }
        return list;
    }

    /** The report reasons of a list answer; none when it is not a list. */
    public static ArrayList<ReasonBean> getCommentReasonList(String json) {
        ArrayList<ReasonBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) list.add(new ReasonBean(array.getJSONObject(i)));
        } catch (Exception e) {
            // not a list: no reasons
        }
        return list;
    }

    /** The columns of a column list answer; empty when it is not a list. */
    public static ArrayList<TagBean> getTagBeanList(String json) {
        ArrayList<TagBean> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            // toBean failures are caught here as well, so a bad element ends the list at that
            // point.
            for (int i = 0; i < array.length(); i++) list.add(toBean(array.getJSONObject(i), TagBean.class));
        } catch (Exception e) {
            // not a list: no columns
        }
        return list;
    }

    /** A bean with each value put into the field of the same name (text, whole number or 0/1 switch). */
    public static <T> T toBean(JSONObject obj, Class<T> cls) {
        try {
            // The class needs an accessible no-argument constructor; otherwise the reflective
            // failure is rethrown as IllegalStateException.
            T bean = cls.newInstance();
            // Superclasses are walked too, so inherited fields are filled, and a field shadowing a
            // parent's field of the same name gets the value in both.
            for (Class<?> c = cls; c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    String key = f.getName();
                    // Static fields, missing keys and JSON nulls are skipped, which leaves the
                    // field at its initial value.
                    if (Modifier.isStatic(f.getModifiers()) || !obj.has(key) || obj.isNull(key)) continue;
                    f.setAccessible(true);
                    // Only String, int and boolean fields are set; fields of other types keep
                    // their values. optInt gives 0 for text that is not a number.
                    if (f.getType() == String.class) f.set(bean, obj.optString(key));
                    else if (f.getType() == int.class) f.setInt(bean, obj.optInt(key));
                    else if (f.getType() == boolean.class) f.setBoolean(bean, ConvertUtils.toBoolean(obj.optString(key)));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

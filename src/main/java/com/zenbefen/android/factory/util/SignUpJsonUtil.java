/*
 * Turns the sign-up list answer, a JSON array of objects, into SignUpBeans, copying each object's
 * id, title, brief and outlink through JsonUtil.parseJsonBykey in array order.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.SignUpBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses the sign-up list answer, a JSON array of events.
 */
public class SignUpJsonUtil {

    public static ArrayList<SignUpBean> getRegisterData(String json) {
        ArrayList<SignUpBean> list = new ArrayList<>();
        // An answer that is not an array, or an element that is not an object, throws here and
        // ends the loop; beans added before it stay, so the result may be partial or empty.
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                SignUpBean bean = new SignUpBean();
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
                bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
                list.add(bean);
            }
        } catch (JSONException e) {
            // not a list: no events
        }
        return list;
    }
}

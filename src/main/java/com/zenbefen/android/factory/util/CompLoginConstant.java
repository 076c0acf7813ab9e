/*
 * Holds login-flow request codes, third-party platform key strings, preference keys and a currency
 * enum, plus two helpers that call same-named methods on LoginConstant through reflection.
 */
package com.zenbefen.android.factory.util;

public class CompLoginConstant {

	public static final int RESET_PASSWORD = 8;
	public static final int BIND_BY_MOBILE = 4;
	public static final int RESET_BY_MOBILE = 9;
	public static final int UPDATE_PASSWORD = 11;
	public static final String _TENCENT = "tencent";
	public static final String _WEIXIN = "weixin";
	/**
	 * Holds the same value as _WEIXIN, so the two are interchangeable.
	 */
	public static final String _WECHAT = "weixin";
	public static final String _QQ = "qq";
	public static final String _EMAIL = "email";
	public static final String _SINA = "sina";
	public static final String _BUSINISS = "businessVerify";
	public static final String _SHOUJI = "shouji";
	public static final String OPRATION_TYPE = "opration_type";
	public static final String LAST_LOGIN_NAME = "last_login_name";

	/**
	 * The target class is resolved from its name string at run time, so there is no direct
	 * reference to LoginConstant here.
	 */
	public static void clearLoginActivities() {
		ReflectUtil.invoke("com.zenbefen.android.factory.util.LoginConstant", "clearLoginActivities");
	}

	public static void clearAll() {
		ReflectUtil.invoke("com.zenbefen.android.factory.util.LoginConstant", "clearAll");
	}

	public enum CURRENCY_TYPE {
		gold, credit1, credit2
	}
}

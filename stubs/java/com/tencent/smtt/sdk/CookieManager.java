// Stand-in for the Tencent X5 engine's CookieManager: named by the web pages' imports only.
package com.tencent.smtt.sdk;

public class CookieManager {
}

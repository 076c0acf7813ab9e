// Stand-in for the Tencent X5 engine's CookieSyncManager: named by the web pages' imports only.
package com.tencent.smtt.sdk;

public class CookieSyncManager {
}

// Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk), which no registry serves: the app
// names the type only (an unused field), so it has no members.
package com.sina.weibo.sdk.auth.sso;

public class SsoHandler {
}

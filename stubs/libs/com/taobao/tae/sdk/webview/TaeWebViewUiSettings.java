// Stand-in for the trade SDK's TaeWebViewUiSettings (no settings are used).
package com.taobao.tae.sdk.webview;

public class TaeWebViewUiSettings {
}

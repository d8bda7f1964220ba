// Stand-in for the X5 web view SDK (com.tencent.smtt): runs on the system android.webkit.WebView.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
    int a();           // error code
    CharSequence b();  // description
}

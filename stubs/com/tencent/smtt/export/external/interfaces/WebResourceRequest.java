// Stand-in for the X5 web view SDK (com.tencent.smtt): runs on the system android.webkit.WebView.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;
import java.util.Map;

public interface WebResourceRequest {
    Uri a();                  // url
    boolean b();              // is for main frame
    boolean c();              // has gesture
    String d();               // method
    Map<String, String> e();  // request headers
}

// Stand-in for CacheWebView (ren.yale.android.cachewebviewlib): MIME type from a URL's extension.
package ren.yale.android.cachewebviewlib.utils;

import android.webkit.MimeTypeMap;

public class MimeTypeMapUtils {
    public static String getMimeTypeFromUrl(String url) {
        String name = url == null ? "" : url.split("[?#]", 2)[0];
        name = name.substring(name.lastIndexOf('/') + 1);
        if (name.lastIndexOf('.') < 0) return null;
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime != null) return mime;
        return ext.equals("js") ? "application/javascript" : ext.equals("css") ? "text/css" : null;
    }
}

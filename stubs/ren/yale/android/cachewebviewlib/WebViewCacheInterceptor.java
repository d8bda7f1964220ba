// Stand-in for CacheWebView (ren.yale.android.cachewebviewlib): settings for the interceptor.
package ren.yale.android.cachewebviewlib;

import android.content.Context;

public class WebViewCacheInterceptor {
    public static class Builder {
        final Context context;
        long cacheSize = 100L * 1024 * 1024;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCacheSize(long size) {
            cacheSize = size;
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        /** Ignored: the app's own AssetInterceptor serves assets. */
        public Builder setAssetsDir(String dir) {
            return this;
        }
    }
}

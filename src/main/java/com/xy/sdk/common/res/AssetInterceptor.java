/*
 * Serves files bundled in the app's assets in place of web requests whose URL path ends with an
 * asset's relative path. The lazily created singleton needs init(context) first, which stores the
 * context and an empty pattern set. It then needs setBasePath, which walks the asset tree under
 * that folder and adds one regex per leaf entry. After that, findAsset strips the query, matches
 * the URL against the stored regexes and opens the first hit from the asset manager.
 */
package com.xy.sdk.common.res;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AssetInterceptor {
    /**
     * The volatile field makes double-checked locking in getInstance publish a fully constructed
     * object to other threads.
     */
    private static volatile AssetInterceptor instance = null;

    private HashSet<Pattern> assetPatterns;
    private String basePath = "";
    private Context context;

    public static AssetInterceptor getInstance() {
        if (instance == null) {
            synchronized (AssetInterceptor.class) {
                if (instance == null) {
                    instance = new AssetInterceptor();
                }
            }
        }

        return instance;
    }

    /**
     * An entry is treated as a file when listing it returns no children, so an empty folder also
     * gets a pattern. For example, with basePath "game", "game/js/a.js" is stripped to "js/a.js"
     * and stored as a pattern matching URLs that end in "/js/a.js". Any IOException is printed and
     * the walk of that folder stops.
     */
    private AssetInterceptor collectAssetPaths(String path) {
        try {
            String[] files = context.getAssets().list(path);
            for (String file : files) {
                String fullPath = path + File.separator + file;
                String[] subFiles = context.getAssets().list(fullPath);

                if (subFiles.length == 0) {
                    if (!TextUtils.isEmpty(basePath)) {
                        fullPath = fullPath.replace(basePath + File.separator, "");
                    }
                    // The zero-width lookbehind requires a slash before the path without including
                    // it in the match, so "xa.js" cannot match "a.js". The $ anchor ties the match
                    // to the end of the URL, and quoting makes dots and other characters literal.
                    Pattern p = Pattern.compile("(?<=/)" + Pattern.quote(fullPath) + "$");
                    assetPatterns.add(p);
                } else {
                    collectAssetPaths(fullPath);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return this;
    }

    public AssetInterceptor init(Context context) {
        this.context = context;
        assetPatterns = new HashSet<>();
        return this;
    }

    public InputStream findAsset(String url) {
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }

        try {
            if (assetPatterns != null) {
                for (Pattern p : assetPatterns) {
                    Matcher m = p.matcher(url);
                    if (m.find()) {
                        // m.group() is the relative path without the leading slash, so basePath is
                        // prefixed again to rebuild the real asset path.
                        String assetPath = TextUtils.isEmpty(basePath) ? m.group() : basePath + File.separator + m.group();
                        return openAsset(assetPath);
                    }
                }
            }
        } catch (Exception ignore) {
        }

        return null;
    }

    /**
     * Each call adds patterns and keeps earlier ones. It must follow init, because the walk uses
     * the stored context and pattern set.
     */
    public AssetInterceptor setBasePath(String basePath) {
        this.basePath = basePath;
        return collectAssetPaths(basePath);
    }

    /**
     * Returns null instead of throwing when the asset cannot be opened.
     */
    public InputStream openAsset(String pathAfterAssets) {

        try {
            return context.getAssets().open(pathAfterAssets);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

}

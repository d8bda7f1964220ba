/*
 * Keeps a fixed resource id for the app_name string in non-instantiable holder classes.
 */
package com.xy.sdk.network;

public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class StringIds {
        public static final int app_name = 2131361832;

        private StringIds() {
        }
    }
}

// Stand-in for the "Soul" HTTP client (com.ys.soul): hands on the body as text.
package com.ys.soul.callback;

public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convert(String body) {
        return body;
    }
}

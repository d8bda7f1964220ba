// Stand-in for KProgressHUD (com.kaopiz.kprogresshud): a dialog with a spinner and a label.
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD extends Dialog {
    public enum Style { SPIN_INDETERMINATE }

    private final TextView label;

    private KProgressHUD(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(40, 40, 40, 40);
        box.setBackgroundColor(0xCC000000);
        box.addView(new ProgressBar(context));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setVisibility(TextView.GONE);
        box.addView(label);
        setContentView(box);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        // The style is ignored and the plain platform spinner is always shown, whereas
        // KProgressHUD draws the indicator the style picks.
        return this;
    }

    public KProgressHUD setLabel(String text) {
        label.setText(text);
        label.setVisibility(text == null || text.isEmpty() ? TextView.GONE : TextView.VISIBLE);
        return this;
    }

    public String getLabel() {
        return label.getText().toString();
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        setCancelable(cancellable);
        return this;
    }

    public KProgressHUD setDimAmount(float amount) {
        getWindow().setDimAmount(amount);
        return this;
    }
}

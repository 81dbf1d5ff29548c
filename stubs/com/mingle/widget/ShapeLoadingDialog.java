// Stand-in for the ShapeLoadingDialog library (com.mingle.widget, "shapeloading"), which no registry serves: only the members this app calls.
package com.mingle.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a spinner above the builder's load text, which is read again on every show().
 */
public class ShapeLoadingDialog extends Dialog {

    private final Builder mBuilder;
    private final TextView mTextView;

    private ShapeLoadingDialog(Builder builder) {
        super(builder.mContext);
        mBuilder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (20 * builder.mContext.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(builder.mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        // A plain ProgressBar stands in for the library's jumping shapes and their shadow.
        layout.addView(new ProgressBar(builder.mContext));
        mTextView = new TextView(builder.mContext);
        mTextView.setText(builder.mLoadText);
        layout.addView(mTextView);
        setContentView(layout);
    }

    public Builder getBuilder() {
        return mBuilder;
    }

    @Override
    public void show() {
        mTextView.setText(mBuilder.mLoadText);
        super.show();
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mLoadText;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder loadText(CharSequence text) {
            mLoadText = text;
            return this;
        }

        public ShapeLoadingDialog build() {
            return new ShapeLoadingDialog(this);
        }
    }
}

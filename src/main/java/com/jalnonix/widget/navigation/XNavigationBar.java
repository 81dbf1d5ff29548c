/*
 * A RelativeLayout that builds its own title TextView and left Button from XML attributes when it
 * is inflated with an AttributeSet. The two-argument constructor reads the styled attributes once,
 * creates the title first and then the left button, and recycles the TypedArray after both.
 */
package com.jalnonix.widget.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnonix.R;
import com.jalnonix.util.XString;

public class XNavigationBar extends RelativeLayout{
    private TextView titleView;
    private Button leftButton;
    private Button rightButton;

    /**
     * Creates no children, so titleView and leftButton stay null when the view is built in code.
     */
    public XNavigationBar(Context context) {
        super(context);
    }

    public XNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.XNavigationBar);
        if (array != null) {
            //title
            initTitleView(context, array);

            //left
            initLeftButton(context, array);

            // Must run after both init calls, since a recycled TypedArray must no longer be read.
            array.recycle();
        }
    }

    private void initTitleView(Context context, TypedArray array) {
        titleView = new TextView(context);

        String titleText = array.getString(R.styleable.XNavigationBar_navTitle);
        if (!XString.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        titleView.setMaxLines(1);


        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The ALIGN_LEFT rule is added only if rightButton is non-null at this point.
        if (rightButton != null) {
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, rightButton.getId());
        }
        this.addView(titleView, layoutParams);
    }

    private void initLeftButton(Context context, TypedArray array) {
        leftButton = new Button(context);

        // -1 marks the attribute as absent, leaving the button's default background.
        int leftIconRes = array.getResourceId(R.styleable.XNavigationBar_navLeftIcon, -1);
        if (leftIconRes != -1) {
            leftButton.setBackgroundResource(leftIconRes);
        }

        this.addView(leftButton);
    }
}

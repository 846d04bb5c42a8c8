/*
 * An AppCompatEditText subclass that adds no behaviour; each constructor passes its arguments to
 * the matching parent constructor and keeps the parent's theming.
 */
package com.garsanix.custom_widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The app's EditText, usable from layouts (no custom font). */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyleAttr picks a theme attribute for default styling.
     */
    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

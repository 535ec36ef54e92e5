/*
 * An image button whose long press shows its content description as a short toast. The description
 * is read at press time, so a later change to it is reflected.
 */
package com.belmenix.muzodajnia.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import com.belmenix.muzodajnia.util.SingleToast;

/**
 * ImageButton that shows its current content description in a toast on long press.
 */
public class ImageButtonWithToolTip extends AppCompatImageButton {

    public ImageButtonWithToolTip(Context context) {
        super(context);
        setup();
    }

    public ImageButtonWithToolTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public ImageButtonWithToolTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    /**
     * All three constructors call this, so the listener is installed however the view is created;
     * a long-click listener set later replaces it.
     */
    private void setup() {
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CharSequence description = getContentDescription();
                // With no description the long press is not consumed, and no toast is shown.
                if (TextUtils.isEmpty(description)) {
                    return false;
                }
                SingleToast.show(getContext(), description.toString(), Toast.LENGTH_SHORT);
                return true;
            }
        });
    }
}

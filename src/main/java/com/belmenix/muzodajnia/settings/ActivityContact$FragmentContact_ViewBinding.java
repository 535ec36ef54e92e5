/*
 * Connects six views from an inflated layout to the contact fragment's fields and later
 * disconnects them. The constructor looks up each view by id, and unbind clears the same fields
 * again, so the two lists must stay in step with the fragment's bound fields.
 */
package com.belmenix.muzodajnia.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class ActivityContact$FragmentContact_ViewBinding implements Unbinder {
    private ActivityContact.FragmentContact target;

    public ActivityContact$FragmentContact_ViewBinding(ActivityContact.FragmentContact target, View source) {
        this.target = target;

        // ButterKnife throws if the id is absent or the view is not of the requested class, and
        // the quoted text names the field in that error.
        target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);
        target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", EditText.class);
        target.mUsername = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsername'", EditText.class);
        target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_numer, "field 'mPhoneNumber'", EditText.class);
        target.mSendButton = Utils.findRequiredViewAsType(source, R.id.send_button, "field 'mSendButton'", TextView.class);
        target.mCancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'mCancelButton'", TextView.class);
    }

    @Override
    public void unbind() {
        ActivityContact.FragmentContact target = this.target;
        // Only the first unbind succeeds, because it nulls target before clearing the fields. A
        // second call finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEmail = null;
        target.mMessage = null;
        target.mUsername = null;
        target.mPhoneNumber = null;
        target.mSendButton = null;
        target.mCancelButton = null;
    }
}

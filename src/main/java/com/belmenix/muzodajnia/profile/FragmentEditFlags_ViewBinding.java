/*
 * Binds FragmentEditFlags to its layout: the constructor finds each of the five views by id and
 * stores it in the matching field, and unbind clears those fields and the target so the fragment
 * no longer holds the views.
 */
package com.belmenix.muzodajnia.profile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;

public class FragmentEditFlags_ViewBinding implements Unbinder {
    private FragmentEditFlags target;

    public FragmentEditFlags_ViewBinding(FragmentEditFlags target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type,
        // naming the field in the message.
        target.mNotifEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mNotifEmail'", CheckBox.class);
        target.mNotifMms = Utils.findRequiredViewAsType(source, R.id.mms, "field 'mNotifMms'", CheckBox.class);
        target.mNotifSms = Utils.findRequiredViewAsType(source, R.id.sms, "field 'mNotifSms'", CheckBox.class);
        target.mSwitchStandard = Utils.findRequiredViewAsType(source, R.id.music_quality_standard, "field 'mSwitchStandard'", Switch.class);
        target.mSwitchMobile = Utils.findRequiredViewAsType(source, R.id.music_quality_mobile, "field 'mSwitchMobile'", Switch.class);
    }

    @Override
    public void unbind() {
        FragmentEditFlags target = this.target;
        // A second unbind is an error rather than a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNotifEmail = null;
        target.mNotifMms = null;
        target.mNotifSms = null;
        target.mSwitchStandard = null;
        target.mSwitchMobile = null;
    }
}

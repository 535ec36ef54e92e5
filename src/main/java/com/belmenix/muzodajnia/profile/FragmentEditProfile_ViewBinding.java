/*
 * Binds FragmentEditProfile to its layout: the constructor looks up the avatar, phone, email and
 * name views by id and assigns them to the fragment's fields, and unbind sets those fields and its
 * own target to null.
 */
package com.belmenix.muzodajnia.profile;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.views.AutoCircleImageView;

public class FragmentEditProfile_ViewBinding implements Unbinder {
    private FragmentEditProfile target;

    public FragmentEditProfile_ViewBinding(FragmentEditProfile target, View source) {
        this.target = target;

        // The avatar uses the platform id android.R.id.icon rather than an app id; a missing or
        // mistyped view throws with the field name in the message.
        target.mAvatar = Utils.findRequiredViewAsType(source, android.R.id.icon, "field 'mAvatar'", AutoCircleImageView.class);
        target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_numer, "field 'mPhoneNumber'", EditText.class);
        target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", EditText.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", EditText.class);
    }

    @Override
    public void unbind() {
        FragmentEditProfile target = this.target;
        // Unbinding twice throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAvatar = null;
        target.mPhoneNumber = null;
        target.mEmail = null;
        target.mName = null;
    }
}

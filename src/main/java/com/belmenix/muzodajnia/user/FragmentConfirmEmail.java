/*
 * Collects a code that confirms the user's email address. The Confirm label is full red while the
 * code field has text and faded red while it is empty. Confirm sends the trimmed code to the
 * server. A true reply refreshes the Permissions singleton and closes the host activity, a false
 * reply swaps this screen for FragmentConfirmEmailRequired in its wrong-code form, and a failure
 * shows a toast. Later simply closes the host activity.
 */
package com.belmenix.muzodajnia.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.js2p.PincodeVerifyRequest;
import com.belmenix.muzodajnia.network.RemoteCaller;
import com.belmenix.muzodajnia.network.RemoteQueries;
import com.belmenix.muzodajnia.util.Permissions;
import com.belmenix.ripple.RippleUtils;

import java.io.IOException;

public class FragmentConfirmEmail extends Fragment {

    @BindView(android.R.id.button1)
    TextView mConfirmLaterBtn;

    @BindView(android.R.id.button2)
    TextView mConfirmBtn;

    @BindView(R.id.code)
    EditText mCode;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_dialog_confirm, container, false);
        ButterKnife.bind(this, view);

        // Both colours are resolved once and captured by the watcher below, which only switches
        // between them.
        final int muzodajniaRed = MuzodajniaApp.getContext().getResources().getColor(R.color.muzodajnia_red);
        final int muzodajniaRedAlpha = MuzodajniaApp.getContext().getResources().getColor(R.color.muzodajnia_red_alpha);
        // All three callbacks apply the same rule. beforeTextChanged sees the text before the
        // edit, so the colour left after an edit comes from the later two callbacks.
        mCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() > 0) {
                    mConfirmBtn.setTextColor(muzodajniaRed);
                } else {
                    mConfirmBtn.setTextColor(muzodajniaRedAlpha);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mConfirmBtn.setTextColor(muzodajniaRed);
                } else {
                    mConfirmBtn.setTextColor(muzodajniaRedAlpha);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mConfirmBtn.setTextColor(muzodajniaRed);
                } else {
                    mConfirmBtn.setTextColor(muzodajniaRedAlpha);
                }
            }
        });

        // Leaves without confirming by closing the whole host activity, not only this fragment.
        mConfirmLaterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The click is not gated on the code length: an empty field sends an empty pincode, and
        // the colour is only a visual cue.
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pincode = mCode.getText().toString().trim();
                PincodeVerifyRequest request = new PincodeVerifyRequest(pincode);
                new RemoteCaller<>(new RemoteQueries.PostPincodeEmailRequest().withRequest(request))
                        .withOnCallCompleted(new RemoteCaller.OnCallCompleted<Boolean>() {
                            @Override
                            public void onCallSuccess(Boolean response) {
                                // The Boolean is unboxed here, so the reply is expected to be
                                // non-null.
                                if (response) {
                                    Permissions.getInst().refresh();
                                    // getActivity() is checked because the reply can arrive after
                                    // the fragment has left its activity.
                                    FragmentActivity activity = getActivity();
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                } else {
                                    FragmentActivity activity = getActivity();
                                    if (activity != null) {
                                        // Pops the last back-stack entry, then replaces the
                                        // content frame with the required screen flagged true, so
                                        // it shows the wrong-code title and text.
                                        activity.getSupportFragmentManager().popBackStack();
                                        activity.getSupportFragmentManager().beginTransaction()
                                                .replace(R.id.content_frame, FragmentConfirmEmailRequired.getInstance(true),
                                                        FragmentConfirmEmailRequired.class.getName()).commit();
                                    }
                                }
                            }

                            @Override
                            public void onCallFailed(Throwable th) {
                                // An IOException gives the network message; anything else gives
                                // the generic one.
                                if (th instanceof IOException) {
                                    Toast.makeText(MuzodajniaApp.getContext(),
                                            R.string.error_network, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(MuzodajniaApp.getContext(),
                                            R.string.error_generic, Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .query();
            }
        });
        RippleUtils.setRippleDrawable(getContext(), mConfirmBtn, R.drawable.ripple_button_rect);
        RippleUtils.setRippleDrawable(getContext(), mConfirmLaterBtn, R.drawable.ripple_button_rect);
        return view;
    }

    public static Fragment getInstance() {
        return new FragmentConfirmEmail();
    }
}

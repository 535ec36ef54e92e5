/*
 * Three entries on the start screen. Login and register each build their fragment, prepare it with
 * TransformHelper.setUp and hand it to the host activity together with the logo view. Continue
 * marks the session as not logged in, launches ActivityNetwork and finishes the welcome activity.
 * The click handlers are wired by the bind call in onCreateView, so mMuzoLogo is filled before any
 * of them can run.
 */
package com.belmenix.muzodajnia.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.login.LoginHelper;
import com.belmenix.muzodajnia.network.ActivityNetwork;
import com.belmenix.muzodajnia.transforms.TransformHelper;

/**
 * Start screen: log in, register, or continue without an account.
 */
public class FragmentWelcome extends Fragment {

    @BindView(R.id.muzo_welcome_logo)
    ImageView mMuzoLogo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        // Must come before setTransitionName, which reads mMuzoLogo and would get null without it.
        ButterKnife.bind(this, view);
        // The login screen's logo carries the same name, so the logo moves across as a shared element.
        ViewCompat.setTransitionName(mMuzoLogo, "welcome_muzo_logo");
        return view;
    }

    /**
     * The host must be ActivityWelcome; the cast in this handler and the next fails in any other
     * activity.
     */
    @OnClick(R.id.btn_login)
    void onLoginClicked() {
        Fragment fragment = FragmentLogin.getInstance();
        TransformHelper.setUp(fragment);
        // Tagged with FragmentLogin's class name: ActivityWelcome.onBackPressed looks it up by it.
        ((ActivityWelcome) getActivity()).loadFragmentWithSharedElement(fragment, mMuzoLogo, FragmentLogin.class.getName());
    }

    @OnClick(R.id.btn_register)
    void onRegisterClicked() {
        Fragment fragment = FragmentRegister.getInstance();
        TransformHelper.setUp(fragment);
        ((ActivityWelcome) getActivity()).loadFragmentWithSharedElement(fragment, mMuzoLogo, FragmentRegister.class.getName());
    }

    @OnClick(R.id.btn_continue)
    void onContinueClicked() {
        // The flag is set before ActivityNetwork is launched, and finishing afterwards takes the
        // welcome activity off the back stack.
        LoginHelper.getInstance().setContinueNotLoggedIn(true);
        ActivityNetwork.launch(getActivity());
        getActivity().finish();
    }

    public static FragmentWelcome getInstance() {
        return new FragmentWelcome();
    }
}

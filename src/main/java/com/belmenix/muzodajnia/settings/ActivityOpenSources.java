/*
 * Lists third-party licences and opens each one's text on tap. The activity shows a toolbar whose
 * up button closes it, and launch is the static way to start it. The nested preference fragment
 * loads its entries from an XML resource and gives each keyed entry a click handler. Each handler
 * reads a raw text file and starts ActivityRawTextView, passing the text and a display title in
 * the "text" and "licence" extras.
 */
package com.belmenix.muzodajnia.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivity;

public class ActivityOpenSources extends AbsActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; null before that call.
     */
    @BindView(R.id.toolbar) Toolbar mToolbar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opensources);
        // Binding must follow setContentView, since the toolbar is looked up in the layout just
        // set.
        ButterKnife.bind(this);

        // The getSupportActionBar calls below rely on the toolbar being installed here first.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        // The navigation button ends this activity directly, returning to whatever
                        // started it.
                        ActivityOpenSources.this.finish();
                    }
                }
        );
    }

    /**
     * The caller's context starts the activity, so any Context, not only an Activity, can open
     * this screen.
     */
    public static void launch(Context ctx) {
        ctx.startActivity(new Intent(ctx, ActivityOpenSources.class));
    }

    /**
     * Uses the framework PreferenceFragment, so the preference entries come from the XML loaded in
     * onCreate.
     */
    public static class FragmentSettings extends PreferenceFragment {

        /**
         * Kept public with no arguments so the system can recreate the fragment after a
         * configuration change or process restore.
         */
        public FragmentSettings() { }

        @Override public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must run before any findPreference call below. Until then no entries exist and every
            // lookup returns null.
            addPreferencesFromResource(R.xml.licenses);

            // findPreference returns null when the key is missing from the licenses XML, and
            // chaining the listener call would then throw here. Every key in this method must
            // exist in that file. The text is read only when its entry is tapped.
            findPreference("license_actionbarsherlock")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // readResource reads the whole file on the UI thread at tap time. If
                            // reading fails it returns an empty string, and the viewer then shows
                            // only the title.
                            String licenseText = ActivityRawTextView.readResource(getActivity(), R.raw.license_actionbarsherlock);
                            Intent intentLicense = new Intent(getActivity(), ActivityRawTextView.class);
                            // "text" and "licence" must match the extra keys read in
                            // ActivityRawTextView.onCreate. The whole licence text travels inside
                            // the Intent, so it is bounded by the Binder transaction size limit.
                            intentLicense.putExtra("text", licenseText);
                            intentLicense.putExtra("licence", "ActionBarSherlock");
                            getActivity().startActivity(intentLicense);
                            // Returning true marks the click as handled, so no default preference
                            // action follows.
                            return true;
                        }
                    });

            // Same flow as above. Key, raw resource and title are the only parts that change
            // between handlers.
            findPreference("license_nanohttpd")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            String licenseText = ActivityRawTextView.readResource(getActivity(), R.raw.license_nanohttpd);
                            Intent intentLicense = new Intent(getActivity(), ActivityRawTextView.class);
                            intentLicense.putExtra("text", licenseText);
                            // The title string is shown in the viewer's header only. Nothing looks
                            // it up, so it can be reworded freely.
                            intentLicense.putExtra("licence", "NanoHttpd");
                            getActivity().startActivity(intentLicense);
                            return true;
                        }
                    });

            // getActivity is evaluated at click time and serves both as the Context for reading
            // and as the starter of the viewer.
            findPreference("license_support")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            String licenseText = ActivityRawTextView.readResource(getActivity(), R.raw.license_support);
                            Intent intentLicense = new Intent(getActivity(), ActivityRawTextView.class);
                            intentLicense.putExtra("text", licenseText);
                            intentLicense.putExtra("licence", "Android Support");
                            getActivity().startActivity(intentLicense);
                            return true;
                        }
                    });

            // Adding a licence takes three matching pieces: an entry with this key in the XML, a
            // raw file, and a handler like this one.
            findPreference("license_unwind")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            String licenseText = ActivityRawTextView.readResource(getActivity(), R.raw.license_unwind);
                            Intent intentLicense = new Intent(getActivity(), ActivityRawTextView.class);
                            intentLicense.putExtra("text", licenseText);
                            intentLicense.putExtra("licence", "Unwind");
                            getActivity().startActivity(intentLicense);
                            return true;
                        }
                    });

            // The raw resource id is checked at build time, but the key string is matched only at
            // run time against the XML.
            findPreference("license_volley")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            String licenseText = ActivityRawTextView.readResource(getActivity(), R.raw.license_volley);
                            Intent intentLicense = new Intent(getActivity(), ActivityRawTextView.class);
                            intentLicense.putExtra("text", licenseText);
                            intentLicense.putExtra("licence", "Volley");
                            getActivity().startActivity(intentLicense);
                            return true;
                        }
                    });

            // Each anonymous listener captures the fragment, so it stays valid only while the
            // fragment is attached to its activity.
            findPreference("license_butterknife")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            String licenseText = ActivityRawTextView.readResource(getActivity(), R.raw.license_butterknife);
                            Intent intentLicense = new Intent(getActivity(), ActivityRawTextView.class);
                            intentLicense.putExtra("text", licenseText);
                            intentLicense.putExtra("licence", "Butterknife");
                            getActivity().startActivity(intentLicense);
                            return true;
                        }
                    });

            // The raw file is decoded as windows-1250 by readResource, so its bytes must be in
            // that encoding to display correctly.
            findPreference("license_facebook")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            String licenseText = ActivityRawTextView.readResource(getActivity(), R.raw.license_facebook);
                            Intent intentLicense = new Intent(getActivity(), ActivityRawTextView.class);
                            intentLicense.putExtra("text", licenseText);
                            intentLicense.putExtra("licence", "Facebook");
                            getActivity().startActivity(intentLicense);
                            return true;
                        }
                    });

            // The preference key and the raw resource name share the same suffix, which keeps each
            // entry traceable to its file.
            findPreference("license_glide")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            String licenseText = ActivityRawTextView.readResource(getActivity(), R.raw.license_glide);
                            Intent intentLicense = new Intent(getActivity(), ActivityRawTextView.class);
                            intentLicense.putExtra("text", licenseText);
                            intentLicense.putExtra("licence", "Glide");
                            getActivity().startActivity(intentLicense);
                            return true;
                        }
                    });

            // Starting the viewer adds it on top of this activity, and closing it returns here.
            findPreference("license_gpuimage")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            String licenseText = ActivityRawTextView.readResource(getActivity(), R.raw.license_gpuimage);
                            Intent intentLicense = new Intent(getActivity(), ActivityRawTextView.class);
                            intentLicense.putExtra("text", licenseText);
                            intentLicense.putExtra("licence", "GPUImage");
                            getActivity().startActivity(intentLicense);
                            return true;
                        }
                    });

            // The click handler is attached once in onCreate, so a recreated fragment wires all
            // entries again from scratch.
            findPreference("license_circleimageview")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            String licenseText = ActivityRawTextView.readResource(getActivity(), R.raw.license_circleimageview);
                            Intent intentLicense = new Intent(getActivity(), ActivityRawTextView.class);
                            intentLicense.putExtra("text", licenseText);
                            intentLicense.putExtra("licence", "CircleImageView");
                            getActivity().startActivity(intentLicense);
                            return true;
                        }
                    });

            // If the XML lists an entry with no handler here, tapping it does nothing beyond the
            // default preference behaviour.
            findPreference("license_jsonschema2pojo")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            String licenseText = ActivityRawTextView.readResource(getActivity(), R.raw.license_jsonschema2pojo);
                            Intent intentLicense = new Intent(getActivity(), ActivityRawTextView.class);
                            intentLicense.putExtra("text", licenseText);
                            intentLicense.putExtra("licence", "Jsonschema2pojo");
                            getActivity().startActivity(intentLicense);
                            return true;
                        }
                    });

            // Each tap reads the file anew, so repeated taps reread it from resources.
            findPreference("license_okhttp")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            String licenseText = ActivityRawTextView.readResource(getActivity(), R.raw.license_okhttp);
                            Intent intentLicense = new Intent(getActivity(), ActivityRawTextView.class);
                            intentLicense.putExtra("text", licenseText);
                            intentLicense.putExtra("licence", "OkHttp");
                            getActivity().startActivity(intentLicense);
                            return true;
                        }
                    });

            // The title may name more than one project when a single file covers them together.
            findPreference("license_rxjava")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            String licenseText = ActivityRawTextView.readResource(getActivity(), R.raw.license_rxjava);
                            Intent intentLicense = new Intent(getActivity(), ActivityRawTextView.class);
                            intentLicense.putExtra("text", licenseText);
                            intentLicense.putExtra("licence", "RxJava / RxAndroid");
                            getActivity().startActivity(intentLicense);
                            return true;
                        }
                    });

            // The extras are plain strings, so the viewer needs no access to resources to show
            // them.
            findPreference("license_viewpagerindicator")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            String licenseText = ActivityRawTextView.readResource(getActivity(), R.raw.license_viewpagerindicator);
                            Intent intentLicense = new Intent(getActivity(), ActivityRawTextView.class);
                            intentLicense.putExtra("text", licenseText);
                            intentLicense.putExtra("licence", "ViewPagerIndicator");
                            getActivity().startActivity(intentLicense);
                            return true;
                        }
                    });

            // The key uses underscores throughout, and it must match the XML key character for
            // character.
            findPreference("license_glide_transformations")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            String licenseText = ActivityRawTextView.readResource(getActivity(), R.raw.license_glide_transformations);
                            Intent intentLicense = new Intent(getActivity(), ActivityRawTextView.class);
                            intentLicense.putExtra("text", licenseText);
                            intentLicense.putExtra("licence", "Glide Transformations");
                            getActivity().startActivity(intentLicense);
                            return true;
                        }
                    });

            // One raw file and one entry cover two libraries here, as the title shows.
            findPreference("license_iocommons")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            String licenseText = ActivityRawTextView.readResource(getActivity(), R.raw.license_iocommons);
                            Intent intentLicense = new Intent(getActivity(), ActivityRawTextView.class);
                            intentLicense.putExtra("text", licenseText);
                            intentLicense.putExtra("licence", "Apache IO Commons / Commons Lang");
                            getActivity().startActivity(intentLicense);
                            return true;
                        }
                    });

            // If reading fails, the log line from readResource shows the numeric resource id, not
            // this key.
            findPreference("license_gson")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            String licenseText = ActivityRawTextView.readResource(getActivity(), R.raw.license_gson);
                            Intent intentLicense = new Intent(getActivity(), ActivityRawTextView.class);
                            intentLicense.putExtra("text", licenseText);
                            intentLicense.putExtra("licence", "Google Gson");
                            getActivity().startActivity(intentLicense);
                            return true;
                        }
                    });

            // The handler blocks the UI thread until the file has been read and the viewer's
            // Intent built.
            findPreference("license_crashlytics")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            String licenseText = ActivityRawTextView.readResource(getActivity(), R.raw.license_crashlytics);
                            Intent intentLicense = new Intent(getActivity(), ActivityRawTextView.class);
                            intentLicense.putExtra("text", licenseText);
                            intentLicense.putExtra("licence", "Crashlytics");
                            getActivity().startActivity(intentLicense);
                            return true;
                        }
                    });

            // This is the last entry wired. Entries added to the XML after it need their own
            // handler here.
            findPreference("license_fastscroller")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            String licenseText = ActivityRawTextView.readResource(getActivity(), R.raw.license_fastscroller);
                            Intent intentLicense = new Intent(getActivity(), ActivityRawTextView.class);
                            intentLicense.putExtra("text", licenseText);
                            intentLicense.putExtra("licence", "RecyclerViewFastScroller");
                            getActivity().startActivity(intentLicense);
                            return true;
                        }
                    });

        }

    }

}

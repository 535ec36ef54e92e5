/*
 * Settings screen. The activity sets its layout, binds the toolbar and makes it the action bar
 * with an up arrow that finishes the activity, while the nested FragmentSettings loads the
 * preferences from R.xml.settings. Picking the save folder starts the system tree picker, and a
 * successful result is stored through Config and shown as that entry's summary. The contact and
 * licence entries open their own activities.
 */
package com.belmenix.muzodajnia.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivity;
import com.belmenix.muzodajnia.util.Config;
import com.belmenix.muzodajnia.util.FileUtil;

/**
 * Settings screen: the player preferences over the default SharedPreferences, the download
 * folder, and the ways to the contact form and the licences.
 */
public class ActivitySettings extends AbsActivity {

    @BindView(R.id.toolbar) Toolbar mToolbar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before ButterKnife.bind, which searches the window's views for
        // the toolbar.
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);

        // getSupportActionBar below returns the bar installed here from mToolbar.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.settings);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation click only finishes this activity, so up behaves like back instead of
        // rebuilding a parent screen.
        mToolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        ActivitySettings.this.finish();
                    }
                }
        );
    }

    public static void launch(Context ctx) {
        ctx.startActivity(new Intent(ctx, ActivitySettings.class));
    }

    /**
     * Framework PreferenceFragment over R.xml.settings. The preferences persist themselves; the
     * folder, contact and licence entries are handled here.
     */
    public static class FragmentSettings extends PreferenceFragment {

        /**
         * Request code that onActivityResult matches to tell the folder picker's result from any
         * other.
         */
        private static final int REQUEST_SAVE_TREE = 41;

        public FragmentSettings() { }

        @Override public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);
            // Called here once so that the summary shows the stored folder before any pick.
            showSaveFolder();

            // findPreference returns null for a key that is absent from R.xml.settings, so each
            // key used here must exist there.
            findPreference("pref_save_folder")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // The system picker lets the user choose a directory, and its answer
                            // returns to onActivityResult under REQUEST_SAVE_TREE.
                            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_SAVE_TREE);
                            return true;
                        }
                    });

            findPreference("pref_contact")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            getActivity().startActivity(new Intent(getActivity(), ActivityContact.class));
                            return true;
                        }
                    });

            findPreference("pref_licenses")
                    .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            ActivityOpenSources.launch(getActivity());
                            return true;
                        }
                    });
        }

        /**
         * The chosen tree is kept with a persistable grant, so ServiceDownload can still write to it
         * after a restart.
         */
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A cancelled picker or an empty result leaves the stored folder unchanged.
            if (requestCode == REQUEST_SAVE_TREE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                Uri treeUri = data.getData();
                getActivity().getContentResolver().takePersistableUriPermission(treeUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Config.setSaveTreeUri(treeUri);
                showSaveFolder();
            }
        }

        private void showSaveFolder() {
            Uri treeUri = Config.getSaveTreeUri();
            // With no tree chosen, the summary falls back to Config.getSavePath; a chosen tree is
            // shown as the path FileUtil builds from it.
            findPreference("pref_save_folder").setSummary(treeUri != null ? FileUtil.getFullPathFromTreeUri(treeUri, getActivity()) : Config.getSavePath());
        }
    }
}

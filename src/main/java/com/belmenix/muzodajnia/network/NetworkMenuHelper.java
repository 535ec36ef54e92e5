/*
 * Builds and shows a popup menu for a remote item and routes the chosen entry to a listener. A
 * caller fills an Options builder with the entries it wants, then calls onMenuClicked. That method
 * turns those flags into menu items, shows the popup and, on a click, calls the matching
 * OnOptionChosenListener method. Every entry except share is gated by a login check made when the
 * item is tapped, so a logged-out user who picks one gets a toast instead of the action.
 */
package com.belmenix.muzodajnia.network;

import android.content.res.Resources;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.app.MuzodajniaApp;
import com.belmenix.muzodajnia.login.LoginHelper;

public class NetworkMenuHelper {
    private static final String TAG = NetworkMenuHelper.class.getName();

    /**
     * Entries are appended in a fixed order: add to playlist, one favorites entry, one clipboard
     * entry, download, then share, which is always present. For favorites and clipboard the stored
     * state picks the wording, so withFavoritesOption(true) yields the remove entry and
     * withFavoritesOption(false) the add entry. With an empty Options the popup holds only share.
     */
    private static PopupMenu createPopupMenu(final View view, final Options options) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        if(options.mWithAddToPlaylistOption) {
            addOption(popup, R.string.add_to_playlist);
        }
        if(options.mWithFavoritesOption) {
            if(options.mIsFavorite) {
                addOption(popup, R.string.remove_from_favorites);
            } else {
                addOption(popup, R.string.add_to_favorites);
            }
        }
        if(options.mWithClipboardOption) {
            if(options.mIsInClipboard) {
                addOption(popup, R.string.remove_from_clipboard);
            } else {
                addOption(popup, R.string.add_to_clipboard);
            }
        }
        if(options.mWithDownloadMp3Option) {
            addOption(popup, R.string.download_mp3);
        }
        addOption(popup, R.string.share);
        return popup;
    }

    /**
     * The string resource id serves as both the item id and its title, which is what lets
     * onMenuItemClick switch on R.string constants. Each id must therefore be added once per menu.
     * All items share group 0 and order 0, so they appear in the order added.
     */
    private static void addOption(final PopupMenu popup, final int stringId) {
        popup.getMenu().add(0, stringId, 0, stringId);
    }

    public static void onMenuClicked(final View view, final Options options, final OnOptionChosenListener listener) {
        PopupMenu menu = createPopupMenu(view, options);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                // Share runs directly; every other entry goes through ifLoggedIn, so login is
                // checked again when the item is tapped rather than only when the menu was built.
                switch(item.getItemId()) {
                    case R.string.share:
                        listener.shareChosen();
                        break;
                    case R.string.remove_from_favorites:
                        NetworkMenuHelper.ifLoggedIn(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRemoveFromFavoritesChosen();
                            }
                        });
                        break;
                    case R.string.add_to_favorites:
                        NetworkMenuHelper.ifLoggedIn(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAddToFavoritesChosen();
                            }
                        });
                        break;
                    case R.string.remove_from_clipboard:
                        NetworkMenuHelper.ifLoggedIn(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRemoveFromClipboardChosen();
                            }
                        });
                        break;
                    case R.string.add_to_clipboard:
                        NetworkMenuHelper.ifLoggedIn(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAddToClipboardChosen();
                            }
                        });
                        break;
                    case R.string.add_to_playlist:
                        NetworkMenuHelper.ifLoggedIn(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAddToPlaylistChosen();
                            }
                        });
                        break;
                    case R.string.download_mp3:
                        NetworkMenuHelper.ifLoggedIn(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadMp3Chosen();
                            }
                        });
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // show() throws BadTokenException when the anchor view's window is no longer valid, for
        // example after its activity has gone. The exception is only logged, so the menu simply
        // does not appear.
        try {
            menu.show();
        } catch (WindowManager.BadTokenException e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Runs the action only when LoginHelper reports a logged-in user. Otherwise it shows a short
     * need-to-log-in toast through the application context from MuzodajniaApp and drops the
     * action.
     */
    private static void ifLoggedIn(final Runnable runnable) {
        if(LoginHelper.getInstance().isLogged()) {
            runnable.run();
        } else {
            Toast.makeText(MuzodajniaApp.getContext(), R.string.need_to_log_in, Toast.LENGTH_SHORT).show();
        }
    }

    private static String getString(final View view, final int resId) {
        Resources resources = view.getContext().getResources();
        return resources.getString(resId);
    }

    /**
     * Builder of menu flags that all start false; each with* method turns one entry on and returns
     * this for chaining. Calling withFavoritesOption or withClipboardOption again overwrites the
     * stored state, so the last call wins.
     */
    public static class Options {
        private boolean mWithDownloadMp3Option;
        private boolean mWithFavoritesOption;
        private boolean mWithClipboardOption;
        private boolean mIsFavorite;
        private boolean mIsInClipboard;
        private boolean mWithAddToPlaylistOption;

        public Options withDownloadMp3Option() {
            mWithDownloadMp3Option = true;
            return this;
        }

        public Options withFavoritesOption(boolean isFavorite) {
            mWithFavoritesOption = true;
            mIsFavorite = isFavorite;
            return this;
        }

        public Options withClipboardOption(boolean isInClipboard) {
            mWithClipboardOption = true;
            mIsInClipboard = isInClipboard;
            return this;
        }

        public Options withAddToPlaylistOption() {
            mWithAddToPlaylistOption = true;
            return this;
        }
    }

    /**
     * Callback target for onMenuClicked. Every method has a default body that only logs a warning,
     * so a subclass overrides just the actions it offers. An entry shown without an override does
     * nothing but log.
     */
    public static abstract class OnOptionChosenListener {
        private static final String TAG = OnOptionChosenListener.class.getName();

        protected void onAddToPlaylistChosen() {
            logNotImplemented();
        }

        protected void shareChosen() {
            logNotImplemented();
        }

        protected void onAddToFavoritesChosen() {
            logNotImplemented();
        }

        protected void onRemoveFromFavoritesChosen() {
            logNotImplemented();
        }

        protected void onAddToClipboardChosen() {
            logNotImplemented();
        }

        protected void onRemoveFromClipboardChosen() {
            logNotImplemented();
        }

        protected void onDownloadMp3Chosen() {
            logNotImplemented();
        }

        private void logNotImplemented() {
            Log.w(TAG, "Not implemented method called!");
        }
    }
}

package com.belmenix.muzodajnia;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Base of the list screens' tests: finding the screen a tap opened, picking from popup menus. */
public abstract class ListsAppTest extends AppTest {

    /** The fragment the activity shows under this tag, once it is resumed. */
    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F shown(FragmentActivity activity, Class<F> type) {
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(type.getName());
            return f != null && f.isResumed() && f.getView() != null;
        });
        return (F) activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    /** Clicks the row (the nearest clickable view) under root that shows this text, once it is there. */
    protected static void clickText(View root, String text) {
        waitFor(() -> find(root, text) != null);
        View v = find(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens an item's popup menu (it opens after the server checks) and picks an entry. */
    protected static void pick(View menuButton, int entry) {
        choose(open(menuButton), entry);
    }

    protected static PopupMenu open(View menuButton) {
        ShadowPopupMenu.setLatestPopupMenu(null);
        menuButton.performClick();
        waitFor(() -> ShadowPopupMenu.getLatestPopupMenu() != null);
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    protected static void choose(PopupMenu popup, int entry) {
        assertNotNull("menu has no entry " + entry, popup.getMenu().findItem(entry));
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(entry));
    }

    /** Closes the screen, as Back does, before the server answers, then lets the answer come. */
    protected static void closeBeforeTheAnswer(ActivityController<?> controller) {
        controller.pause().stop().destroy();
        idleASecond();
    }

    /** Waits for a toast with this text. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }
}

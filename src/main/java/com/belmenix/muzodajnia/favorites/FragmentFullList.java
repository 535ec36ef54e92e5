package com.belmenix.muzodajnia.favorites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;

/**
 * A full list opened from a "show more" row (favourite and recommended albums and artists): a
 * toolbar with back over one list, which only changes of its favourites type reload.
 */
public abstract class FragmentFullList extends Fragment implements FavoritesChangeListener {
    @BindView(android.R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private final int mTitle;
    private final FavoritesChangeManager.Type mType;

    protected FragmentFullList(int title, FavoritesChangeManager.Type type) {
        mTitle = title;
        mType = type;
    }

    /**
     * A fresh adapter on a fresh query, so after each change the list loads again from the start.
     */
    protected abstract RecyclerView.Adapter<?> createAdapter(RecyclerView list);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_recycler_with_nice_empty, container, false);
        ButterKnife.bind(this, contentView);
        recreateAdapter();
        mToolbar.setTitle(mTitle);
        ((AbsActivityDrawer) getActivity()).onToolbarWithBackCreated(mToolbar);
        FavoritesChangeManager.getInstance().subscribeForFavoritesChangeInfo(this, mType);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FavoritesChangeManager.getInstance().unsubscribeFromFavoritesChangeInfo(this);
    }

    public void recreateAdapter() {
        mRecyclerView.setAdapter(createAdapter(mRecyclerView));
    }

    @Override
    public void onFavoritesChanged() {
        recreateAdapter();
    }
}

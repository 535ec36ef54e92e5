/*
 * Shows the remote article list as a scrolling list and opens a tapped article in the drawer
 * activity. onCreateView builds a RecyclerView whose ArticlesAdapter is fed pages by the
 * GetAllArticles query. Each bound row gets a click listener that asks the hosting
 * AbsActivityDrawer to load FragmentArticle for that article's id. The row holder is
 * package-visible because the Genres tab reuses it.
 */
package com.belmenix.muzodajnia.network;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenix.muzodajnia.R;
import com.belmenix.muzodajnia.activity.AbsActivityDrawer;
import com.belmenix.muzodajnia.adapter.EndlessRecyclerAdapter;
import com.belmenix.muzodajnia.articles.FragmentArticle;
import com.belmenix.muzodajnia.js2p.Article;
import com.belmenix.muzodajnia.views.AutoImageView;
import com.belmenix.ripple.RippleUtils;

/**
 * The Articles tab: each article opens in FragmentArticle.
 */
public class FragmentArticles extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must itself be a RecyclerView, or this cast fails; it is not attached
        // here because the fragment manager adds the returned view.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_recycler_no_inset, container, false);
        recyclerView.setAdapter(new ArticlesAdapter(recyclerView, getContext()));
        return recyclerView;
    }

    private class ArticlesAdapter extends EndlessRecyclerAdapter<Article, ItemHolder> {

        ArticlesAdapter(RecyclerView rv, Context ctx) {
            // The query object is what the endless adapter calls to fetch article pages.
            super(rv, ctx, new RemoteQueries.GetAllArticles());
        }

        @Override
        public ItemHolder onCreateViewHolderObject(ViewGroup parent, int viewType) {
            return new ItemHolder(parent);
        }

        @Override
        public void onBindViewHolderData(ItemHolder holder, final Article article, int position) {
            // Articles show no picture, so every article row hides the icon that the shared row
            // layout carries.
            holder.icon.setVisibility(View.GONE);
            holder.title.setText(article.title);
            holder.summary.setText(article.lead);
            // The listener captures this bind's article, so a recycled holder always opens the
            // article it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AbsActivityDrawer) getActivity()).loadFragment(FragmentArticle.getInstance(article.id),
                            FragmentArticle.class.getName());
                }
            });
        }
    }

    /**
     * A row of the Genres and Articles tabs: icon, title and a line of text.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder under the framework ids the row layout must use, so binding
         * needs no further lookups.
         */
        final AutoImageView icon;
        final TextView title, summary;

        ItemHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_home_item, parent, false));
            icon = itemView.findViewById(android.R.id.icon);
            title = itemView.findViewById(android.R.id.title);
            summary = itemView.findViewById(android.R.id.summary);
            // Gives every row the same rectangular press feedback.
            RippleUtils.setRippleDrawable(itemView.getContext(), itemView, R.drawable.ripple_button_rect);
        }
    }

    /**
     * Takes no arguments, so each tab page is a plain new instance.
     */
    public static FragmentArticles getInstance() {
        return new FragmentArticles();
    }
}

package com.selnenia.tweettweet.listeners;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A special OnClickListener used with RecyclerView widget (since it's not supported by default)
 */
public interface OnRecyclerClickListener {

    /**
     * Call to handle an item click event
     *
     * @param parent   The adapter in which the event was triggered
     * @param view     The triggering view
     * @param position The position of the view in the adapter
     * @param id       The row id of the item that was clicked
     * @param purpose  The purpose of the triggered event
     */
    void onItemClick(RecyclerView.Adapter parent, View view, int position, int id, int purpose);
}

/*
 * Shows a leaderboard as a RecyclerView list with one row per Leader from the LeaderBoard's list
 * and one footer row after them that works as a "load more" control. getItemCount and
 * getItemViewType put the footer at position start_offset plus the list size. onBindViewHolder
 * either fills a rank row or sets the footer to hidden, a progress bar or a load text, based on
 * mLoadingNextPage and the board's next offset. The mutating methods change the list or state
 * inside mLock and then send the matching RecyclerView notification. Clicks go through
 * ListViewHolder.onClick to the OnRecyclerClickListener with both the adapter position and the
 * list index.
 */
package com.selnenia.tweettweet.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnenia.tweettweet.AppContext;
import com.selnenia.tweettweet.R;
import com.selnenia.tweettweet.data.objects.Leader;
import com.selnenia.tweettweet.listeners.OnRecyclerClickListener;
import com.selnenia.tweettweet.server.objects.LeaderBoard;
import com.selnenia.tweettweet.widgets.FontView;
import com.obtalia.reloaded.networking.HttpImageBuffer;
import com.obtalia.reloaded.ui.lazyimage.LazyImage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class LeaderBoardRecyclerAdapter extends RecyclerView.Adapter<LeaderBoardRecyclerAdapter.ListViewHolder> {

    /**
     * Held by the mutating methods so that a change to the list, the loading flag or the next
     * offset is followed by its notification before another mutator can run.
     */
    private final Object mLock = new Object();

    /**
     * When true, each mutator notifies the RecyclerView right after it changes the data.
     */
    private boolean mNotifyOnChange = true;

    /**
     * Codes returned by getItemViewType and handed to onCreateViewHolder; LIST_LOADING is the
     * footer row.
     */
    public static interface ViewType {
        int LIST_TWEET = 0;
        int LIST_LOADING = 1;
    }

    private Context mContext;
    /**
     * The list object returned by leaderboard.getLeaders(); add, insert and clear change this same
     * object.
     */
    private ArrayList<Leader> mDataSet;
    private LeaderBoard mLeaderBoard;

    /**
     * Rows before the first leader (none) and after the last one (the footer), so position =
     * start_offset + list index; with 3 leaders, rows 0 to 2 are leaders, row 3 is the footer and
     * the count is 4.
     */
    private static final int start_offset = 0;
    private static final int end_offset = 1;
    /**
     * While true the footer shows the progress bar instead of the load text.
     */
    private boolean mLoadingNextPage = false;

    private OnRecyclerClickListener mListener;
    private HttpImageBuffer mBuffer;

    public LeaderBoardRecyclerAdapter(Context context, LeaderBoard leaderboard) {
        mContext = context;
        mLeaderBoard = leaderboard;
        mDataSet = leaderboard.getLeaders();
        mBuffer = AppContext.getImageBuffer(context);
    }

    public void setOnRecyclerClickListener(OnRecyclerClickListener listener) {
        mListener = listener;
    }

    /**
     * The footer is always the last row, so rebinding getItemCount() - 1 lets onBindViewHolder
     * pick its new state.
     */
    public void setLoadingNextPage(boolean val) {
        synchronized (mLock) {
            mLoadingNextPage = val;

            if (mNotifyOnChange)
                notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * A next offset of -1 hides the footer when not loading, so the last row is rebound to apply
     * the new value.
     */
    public void setNextOffset(int offset) {
        synchronized (mLock) {
            mLeaderBoard.setNextOffset(offset);
            if (mNotifyOnChange)
                notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ListViewHolder holder = null;
        switch (viewType) {
            case ViewType.LIST_TWEET:
                holder = new ItemViewHolder(
                        LayoutInflater
                                .from(mContext)
                                .inflate(R.layout.leaderboard_list_item, parent, false),
                        viewType, false);
                break;

            case ViewType.LIST_LOADING:
                holder = new LoadingViewHolder(
                        LayoutInflater
                                .from(mContext)
                                .inflate(R.layout.list_loading, parent, false),
                        viewType);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {

        // The type was fixed when the holder was created from getItemViewType for this position.
        int viewType = holder.getViewType();

        int absolutePosition = position;
        holder.bindItem(absolutePosition);

        switch (viewType) {
            case ViewType.LIST_TWEET:
                ItemViewHolder itemHolder = ((ItemViewHolder) holder);

                // Turns the adapter position into a list index; with start_offset 0 the two are
                // equal.
                int positionInDataSet = position - start_offset;

                Leader item = getItemInDataSet(positionInDataSet);
                holder.bindItem(absolutePosition, positionInDataSet);

                int tweetCount = item.getTweets();

                // The rank is 1-based: list index 0 shows "1".
                itemHolder.positionView.setText(String.valueOf(positionInDataSet + 1));
                itemHolder.nameView.setText(item.getName());
                // The singular string is chosen only for exactly 1; 0 and larger counts use the
                // plural, and the count is also the format argument.
                itemHolder.countView.setText(mContext.getString(tweetCount == 1 ? R.string
                        .leaderboard_tweet_count : R.string.leaderboard_tweets_count, tweetCount));
                itemHolder.priceView.setText(String.valueOf(item.getAmount()));
                itemHolder.profilePic.loadBitmap(mBuffer, item.getImage());

                break;

            case ViewType.LIST_LOADING:
                LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;

                // Loading shows the spinner; otherwise the footer is hidden when there are no
                // leaders or the next offset is -1, and shows the clickable load text when another
                // page can be fetched.
                if (mLoadingNextPage) {
                    loadingHolder.show();
                    loadingHolder.showProgress();
                } else {
                    if (mDataSet.size() == 0 || mLeaderBoard.getNextOffset() == -1)
                        loadingHolder.hide();
                    else {
                        loadingHolder.show();
                        loadingHolder.showLoadText();
                    }
                }

                break;
        }
    }

    /**
     * Footer holder: container visibility hides the row's content, and the row is clickable only
     * while the load text is shown.
     */
    private class LoadingViewHolder extends ListViewHolder {

        public View container;
        public TextView loadView;
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            itemView.setBackgroundResource(R.drawable.list_item_bg_transparent);

            container = itemView.findViewById(R.id.list_loading_container);
            loadView = (TextView) itemView.findViewById(R.id.list_loading_text);
            progressBar = (ProgressBar) itemView.findViewById(R.id.list_loading_progress_bar);
        }

        public void show() {
            container.setVisibility(View.VISIBLE);
        }

        public void hide() {
            container.setVisibility(View.GONE);
        }

        public void showProgress() {
            itemView.setClickable(false);
            progressBar.setVisibility(View.VISIBLE);
            loadView.setVisibility(View.GONE);
        }

        public void showLoadText() {
            itemView.setClickable(true);
            progressBar.setVisibility(View.GONE);
            loadView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View view) {
            // Switches to the spinner before notifying the listener, so the row shows loading as
            // soon as it is tapped.
            showProgress();
            super.onClick(view);
        }
    }

    /**
     * Rank row; the two-argument constructor defaults to clickable.
     */
    private class ItemViewHolder extends ListViewHolder {

        public FontView positionView;
        public FontView nameView;
        public FontView countView;
        public FontView priceView;
        public LazyImage profilePic;

        public ItemViewHolder(View itemView, int viewType) {
            this(itemView, viewType, true);
        }

        public ItemViewHolder(View itemView, int viewType, boolean clickable) {
            super(itemView, viewType, clickable);

            positionView = (FontView) itemView.findViewById(R.id.leaderboard_list_item_rank);
            nameView = (FontView) itemView.findViewById(R.id.leaderboard_list_item_name);
            countView = (FontView) itemView.findViewById(R.id.leaderboard_list_item_tweets_count);
            priceView = (FontView) itemView.findViewById(R.id.tweet_amount);
            profilePic = (LazyImage) itemView.findViewById(R.id.leaderboard_list_item_pic);
        }
    }

    /**
     * Base holder that keeps the view type, the clickable flag and the positions from the last
     * bind, which onClick passes on.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int absolutePosition;
        public int positionInDataSet;

        private int viewType;

        private boolean clickable;

        public ListViewHolder(View itemView, int viewType) {
            this(itemView, viewType, true);
        }

        public ListViewHolder(View itemView, int viewType, boolean clickable) {
            super(itemView);
            this.viewType = viewType;
            this.clickable = clickable;

            // A non-clickable row is disabled but keeps this listener; onClick checks the flag
            // before calling out.
            itemView.setEnabled(clickable);
            itemView.setOnClickListener(this);
        }

        public void bindItem(int absolutePosition) {
            // A list index of -1 marks a row with no leader, such as the footer.
            bindItem(absolutePosition, -1);
        }

        public void bindItem(int absolutePosition, int positionInDataSet) {
            this.positionInDataSet = positionInDataSet;
            this.absolutePosition = absolutePosition;
        }

        public int getViewType() {
            return viewType;
        }

        @Override
        public void onClick(View view) {
            // Both positions are passed so the listener can tell the footer (list index -1) from a
            // rank row.
            if (clickable && mListener != null)
                mListener.onItemClick(
                        LeaderBoardRecyclerAdapter.this,
                        view, viewType, absolutePosition, positionInDataSet);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Only the row right after the last leader is the footer; with an empty list that is
        // position 0.
        if (position == start_offset + mDataSet.size())
            return ViewType.LIST_LOADING;

        return ViewType.LIST_TWEET;
    }

    @Override
    public int getItemCount() {
        // There is always at least one row, the footer, even with no leaders.
        return start_offset + mDataSet.size() + end_offset;
    }


    public Leader getItemInDataSet(int position) {
        return mDataSet.get(position);
    }

    public int getNextOffset() {
        return mLeaderBoard.getNextOffset();
    }

    /**
     * The new leader is appended, so its row sits just before the footer: with 3 leaders, after
     * the add the count is 5 and row 3 is reported.
     */
    public void add(Leader object) {
        synchronized (mLock) {
            if (mDataSet != null) {
                mDataSet.add(object);
                if (mNotifyOnChange)
                    notifyItemInserted(getItemCount() - end_offset - 1);
            }
        }
    }

    public void addAll(Collection<? extends Leader> collection) {
        synchronized (mLock) {
            // Read before adding, this is the old footer position where the first new item lands;
            // with 3 leaders it is 3, and adding 2 fills rows 3 and 4 while the footer moves to 5.
            int index = getItemCount() - 1;
            if (mDataSet != null) {
                mDataSet.addAll(collection);
                if (mNotifyOnChange)
                    notifyItemRangeInserted(index, collection.size());
            }
        }
    }

    public void addAll(Leader... items) {
        synchronized (mLock) {
            int index = getItemCount() - 1;
            if (mDataSet != null) {
                Collections.addAll(mDataSet, items);
                if (mNotifyOnChange)
                    notifyItemRangeInserted(index, items.length);
            }
        }
    }

    /**
     * The list index is also used as the adapter position, which matches while start_offset is 0.
     */
    public void insert(Leader object, int index) {
        synchronized (mLock) {
            if (mDataSet != null) {
                mDataSet.add(index, object);
                if (mNotifyOnChange)
                    notifyItemInserted(index);
            }
        }
    }

    public void clear() {

        // The count minus one leaves out the footer, giving the number of leader rows; with 3
        // leaders, 4 + (0 - 1) = 3, so rows 0 to 2 are removed and the footer stays.
        int index = getItemCount() + (start_offset - 1);
        mDataSet.clear();

        notifyItemRangeRemoved(start_offset, index);
    }
}

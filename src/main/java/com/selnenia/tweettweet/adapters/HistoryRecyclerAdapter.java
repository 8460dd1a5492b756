/*
 * Shows a user's history as a RecyclerView list: a balance header, a claim row, a title row, one
 * row per tweet, and a trailing loading row for paging. The adapter keeps the list returned by
 * history.getTweets() and reads the History's balance and next-page offset. add, addAll, insert
 * and clear change that list in place and then report the shifted adapter positions.
 * getItemViewType maps each position to a row kind, onCreateViewHolder builds the matching holder,
 * and onBindViewHolder fills it. Clicks pass through ListViewHolder.onClick to the registered
 * OnRecyclerClickListener with the row kind and both positions, while setLoadingNextPage and
 * setNextOffset redraw only the last row.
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
import com.selnenia.tweettweet.data.Constants;
import com.selnenia.tweettweet.data.objects.Tweet;
import com.selnenia.tweettweet.listeners.OnRecyclerClickListener;
import com.selnenia.tweettweet.server.objects.History;
import com.obtalia.reloaded.networking.HttpImageBuffer;
import com.obtalia.reloaded.ui.lazyimage.LazyImage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class HistoryRecyclerAdapter extends RecyclerView.Adapter<HistoryRecyclerAdapter.ListViewHolder>{
    // Number of rows after the data set (the loading item)
    private static final int end_offset = 1;
    // Starts the list from position 3. zero based because the list starts with Header, then Claim, then Title
    private static final int start_offset = 3;

    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the values only need to differ from one another.
     */
    public interface ViewType {
        int LIST_HEADER = 0;
        int LIST_CLAIM = 1;
        int LIST_TITLE = 2;
        int LIST_TWEET = 4;
        int LIST_LOADING = 8;
    }

    private OnRecyclerClickListener mListener;
    /**
     * Held by setLoadingNextPage, setNextOffset, add, both addAll overloads and insert while each
     * changes state and sends its matching notification.
     */
    private final Object mLock = new Object();

    private Context mContext;
    private History mHistory;
    private HttpImageBuffer mBuffer;
    /**
     * The list returned by history.getTweets(), changed in place by the mutators below, so the
     * History and the adapter see the same tweets.
     */
    private ArrayList<Tweet> mDataSet;

    /**
     * Checked before each notify call in the mutators; while true, every change is reported to
     * RecyclerView at once.
     */
    private boolean mNotifyOnChange=true;

    // Will be used to check loading status of the next page
    private boolean mLoadingNextPage = false;

    /**
     * history must be non-null with a non-null tweet list, because getItemCount reads
     * mDataSet.size() on every layout pass.
     */
    public HistoryRecyclerAdapter(Context context, History history) {
        mContext = context;
        mHistory = history;
        mDataSet = history.getTweets();
        mBuffer = AppContext.getImageBuffer(context);
    }

    public void setOnRecyclerClickListener(OnRecyclerClickListener listener) {
        mListener = listener;
    }

    /**
     * The loading row is always the last position, so getItemCount() - 1 redraws only that row;
     * onBindViewHolder shows the progress bar while this flag is true.
     */
    public void setLoadingNextPage(boolean isLoadingNextPage) {
        synchronized (mLock) {
            mLoadingNextPage = isLoadingNextPage;
            if (mNotifyOnChange) notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * After this call, an offset of -1 hides the loading row whenever no page is loading, because
     * of the check in onBindViewHolder.
     */
    public void setNextOffset(int offset) {
        synchronized (mLock) {
            // The loading item reads the next offset to decide whether more pages exist
            mHistory.setNextOffset(offset);
            if (mNotifyOnChange) notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type not listed in ViewType, but getItemViewType only returns
        // listed ones.
        ListViewHolder viewHolder = null;
        switch (viewType) {
            case ViewType.LIST_HEADER:
                // Header, title and tweet rows are built with isItemClickable false, so their item
                // views are disabled and clicks never reach the listener; only the claim and
                // loading rows keep the default of true.
                viewHolder = new HeaderViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.tweets_list_header, parent, false), viewType, false);
                break;
            case ViewType.LIST_CLAIM:
                viewHolder = new ClaimViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.history_list_btn_claim, parent, false), viewType);
                break;
            case ViewType.LIST_TITLE:
                viewHolder = new TitleViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.history_list_title, parent, false), viewType, false);
                break;
            case ViewType.LIST_TWEET:
                viewHolder = new ItemViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.tweets_list_item, parent, false), viewType, false);
                break;
            case ViewType.LIST_LOADING:
                viewHolder = new LoadingViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.list_loading, parent, false), viewType);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        // The holder's own view type, fixed when it was created, picks the branch, so it always
        // matches the holder class cast to below.
        int viewType = holder.getViewType();
        // Every row is first bound with -1 as its data set index, so a click on any row that is
        // not a tweet reports -1; the tweet branch rebinds with the real index.
        int itemInDataSet = -1;
        holder.bindItem(position, itemInDataSet);

        switch (viewType) {
            case ViewType.LIST_HEADER:
                HeaderViewHolder header = (HeaderViewHolder) holder;
                // The header's extra field shows the tweet count and the total field the balance;
                // its title view is hidden on this screen.
                header.extraView.setText(String.valueOf(mHistory.getBalance().getTweetsCount()));
                header.extraTitleView.setText(mContext.getString(R.string.history_tweets_count));
                header.extraUnitView.setText(mContext.getString(R.string.times));
                header.totalView.setText(String.valueOf(mHistory.getBalance().getTotal()));
                header.titleView.setVisibility(View.GONE);
                break;
            case ViewType.LIST_CLAIM:
                ClaimViewHolder claim = (ClaimViewHolder) holder;
                int total = mHistory.getBalance().getTotal();
                boolean isClaimed = mHistory.getBalance().isClaimed();
                // The claim text shows only when the total is exactly the win threshold and has
                // not been claimed yet.
                if(!isClaimed && total == Constants.WIN_THRESHOLD) {
                    claim.textView.setVisibility(View.VISIBLE);
                } else {
                    claim.textView.setVisibility(View.GONE);
                }
                break;
            case ViewType.LIST_TITLE:
                TitleViewHolder title = (TitleViewHolder) holder;
                // An empty tweet list swaps the section title for the no-tweets text.
                if(mDataSet.size() == 0) {
                    title.textView.setText(mContext.getString(R.string.history_no_tweets));
                } else {
                    title.textView.setText(mContext.getString(R.string.history_all_times_tweets));
                }
                break;
            case ViewType.LIST_TWEET:
                ItemViewHolder item = (ItemViewHolder) holder;
                // Adapter positions are start_offset ahead of data set indexes: position 3 is
                // tweet 0 and position 5 is tweet 2.
                itemInDataSet = (position - start_offset);
                Tweet tweet = getItemInDataSet(itemInDataSet);
                holder.bindItem(position, itemInDataSet);
                item.lazyImage.loadBitmap(mBuffer, tweet.getImage());
                item.textView.setText(tweet.getText());
                item.tagsView.setText(mContext.getString(R.string.main_hash_tag));
                item.priceView.setText(String.valueOf(tweet.getPrice()));
                break;
            case ViewType.LIST_LOADING:
                LoadingViewHolder loading = (LoadingViewHolder) holder;
                // A page in progress takes precedence over the checks below, so the progress bar
                // shows even while the next offset is -1.
                if(mLoadingNextPage) {
                    loading.show();
                    loading.showProgress();
                } else {
                    // mDataSet.size() != 0 to not offer a next page while the list is empty
                    // getNextOffset() != -1 to not offer a next page if there is no more pages after this one
                    if (mDataSet.size() != 0 && mHistory.getNextOffset() != -1) {
                        loading.show();
                        loading.showLoadText();
                    } else {
                        loading.hide();
                    }
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 2 are fixed rows; any later one is the loading row if it is the last and
        // a tweet otherwise. With an empty list getItemCount() is 4, so position 3 is the loading
        // row and no tweet row exists.
        switch (position) {
            case 0:
                return ViewType.LIST_HEADER;
            case 1:
                return ViewType.LIST_CLAIM;
            case 2:
                return ViewType.LIST_TITLE;
            default:
                if (position == getItemCount() - 1) return ViewType.LIST_LOADING;
                else return ViewType.LIST_TWEET;
        }
    }

    @Override
    public int getItemCount() {
        // Data set plus the start_offset rows and 1 for the LIST_LOADING item
        return start_offset + mDataSet.size() + 1;
    }

    // This get item in dataSet
    public Tweet getItemInDataSet(int indexInDataSet) {
        // Takes a data set index, not an adapter position, so callers subtract start_offset first;
        // an index outside the list throws from ArrayList.get.
        return mDataSet.get(indexInDataSet);
    }

    /**
     * Returns the offset stored on the History; the bind code reads -1 as no further page.
     */
    public int getNextOffset() {
        return mHistory.getNextOffset();
    }

    public void add(Tweet object) {
        synchronized (mLock) {
            if (mDataSet != null) {
                mDataSet.add(object);
                // After the add, the new tweet's position is just before the loading row. With 2
                // tweets before the add it is 7 - 1 - 1 = 5.
                if (mNotifyOnChange) notifyItemInserted(getItemCount() - end_offset - 1);
            }
        }
    }

    public void addAll(Collection<? extends Tweet> collection) {
        synchronized (mLock) {
            // Read before the add: one less than the old count is the loading row's position,
            // where the new rows start. With 2 tweets the count is 6, so 3 new tweets take
            // positions 5 to 7 and the loading row moves to 8.
            int previousSize = getItemCount()-end_offset;
            if (mDataSet != null) {
                mDataSet.addAll(collection);
                if (mNotifyOnChange) notifyItemRangeInserted(previousSize, collection.size());
            }
        }
    }

    public void addAll(Tweet... items) {
        synchronized (mLock) {
            // As in the collection overload, the new items start at the old loading row position;
            // an empty array reports a range of zero rows.
            int previousSize = getItemCount()-end_offset;
            if (mDataSet != null) {
                Collections.addAll(mDataSet, items);
                if (mNotifyOnChange) notifyItemRangeInserted(previousSize, items.length);
            }
        }
    }

    public void insert(Tweet object, int index) {
        synchronized (mLock) {
            if (mDataSet != null) {
                // The list takes index as a data set index; its adapter position is start_offset
                // further on.
                mDataSet.add(index, object);
                if (mNotifyOnChange) notifyItemInserted(start_offset + index);
            }
        }
    }

    public void clear() {
        // Just to keep loading item without removing it
        int itemsCount = (getItemCount()-start_offset) - end_offset;
        mDataSet.clear();
        // To keep the header, claim and title views and only remove the list
        notifyItemRangeRemoved(start_offset, itemsCount);
    }

    /**
     * Binds the header's title, total balance and the three extra fields that onBindViewHolder
     * fills with the tweet count and its labels.
     */
    private class HeaderViewHolder extends ListViewHolder {
        public TextView titleView, extraView, extraTitleView, extraUnitView, totalView;

        public HeaderViewHolder(View itemView, int viewType) {
            this(itemView, viewType, true);
        }

        public HeaderViewHolder(View itemView, int viewType, boolean isItemClickable) {
            super(itemView, viewType, isItemClickable);
            titleView = (TextView) itemView.findViewById(R.id.tweets_list_header_title);
            totalView = (TextView) itemView.findViewById(R.id.tweets_list_header_current_balance_amount);
            extraView = (TextView) itemView.findViewById(R.id.tweets_list_header_extra_amount);
            extraTitleView = (TextView) itemView.findViewById(R.id.tweets_list_header_extra_title);
            extraUnitView = (TextView) itemView.findViewById(R.id.tweets_list_header_extra_unit);
        }
    }

    private class TitleViewHolder extends ListViewHolder {
        public TextView textView;

        public TitleViewHolder(View itemView, int viewType) {
            this(itemView, viewType, true);
        }

        public TitleViewHolder(View itemView, int viewType, boolean isItemClickable) {
            super(itemView, viewType, isItemClickable);
            // The title layout's root view is itself the TextView, so no lookup by id is needed.
            textView = (TextView) itemView;
        }
    }

    /**
     * Uses the default clickable constructor, so a tap on the claim row reaches the listener with
     * view type LIST_CLAIM.
     */
    private class ClaimViewHolder extends ListViewHolder {
        public TextView textView;

        public ClaimViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            textView = (TextView) itemView.findViewById(R.id.history_list_btn_claim);
        }
    }

    private class ItemViewHolder extends ListViewHolder {
        public LazyImage lazyImage;
        public TextView textView, tagsView, priceView;

        public ItemViewHolder(View itemView, int viewType) {
            this(itemView, viewType, true);
        }

        public ItemViewHolder(View itemView, int viewType, boolean isItemClickable) {
            super(itemView, viewType, isItemClickable);
            lazyImage = (LazyImage) itemView.findViewById(R.id.tweets_list_item_image);
            textView = (TextView) itemView.findViewById(R.id.tweets_list_item_text);
            tagsView = (TextView) itemView.findViewById(R.id.tweets_list_item_hashtag);
            priceView = (TextView) itemView.findViewById(R.id.tweet_amount);
        }
    }

    /**
     * show and hide toggle the whole container, while showProgress and showLoadText swap between
     * the spinner and the load text and set whether the row can be tapped.
     */
    private class LoadingViewHolder extends ListViewHolder {
        public View container;
        public TextView loadView;
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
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
            // With the row unclickable, further taps do not reach onClick until showLoadText makes
            // it clickable again.
            itemView.setClickable(false);
            progressBar.setVisibility(View.VISIBLE);
            loadView.setVisibility(View.GONE);
        }

        public void showLoadText() {
            itemView.setClickable(true);
            progressBar.setVisibility(View.GONE);
            loadView.setVisibility(View.VISIBLE);
        }

        // Switches to the progress bar before passing the click on
        @Override
        public void onClick(View v) {
            // The row shows the spinner before the listener runs, without waiting for
            // setLoadingNextPage(true) and a rebind.
            showProgress();
            super.onClick(v);
        }
    }

    /**
     * Base holder for every row: it keeps the fixed view type and the positions from the last
     * bindItem, which onClick passes to the listener.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int positionInDataSet, absolutePosition;
        private int viewType;
        private boolean isItemClickable;

        public ListViewHolder(View itemView, int viewType) {
            this(itemView, viewType, true);
        }

        public ListViewHolder(View itemView, int viewType, boolean isItemClickable) {
            super(itemView);
            this.viewType = viewType;
            this.isItemClickable = isItemClickable;

            // A holder made with isItemClickable false gets a disabled item view; the click
            // listener is set either way and onClick checks the flag again.
            itemView.setEnabled(isItemClickable);
            itemView.setOnClickListener(this);
        }

        public void bindItem(int absolutePosition, int positionInData) {
            this.positionInDataSet = positionInData;
            this.absolutePosition = absolutePosition;
        }

        public int getViewType() {
            return viewType;
        }

        @Override
        public void onClick(View v) {
            // If setOnRecyclerClickListener was never called, mListener is null and clicks do
            // nothing.
            if(isItemClickable && mListener != null) {
                mListener.onItemClick(HistoryRecyclerAdapter.this, v, viewType, absolutePosition, positionInDataSet);
            }
        }
    }
}

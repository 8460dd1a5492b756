/*
 * Shows the home list in a RecyclerView: a balance header, a date row, one row per tweet and a
 * trailing loading row for paging. The adapter keeps the list returned by tweets.getTweets() and
 * reads the Tweets object's balance and next-page offset. add, addAll, insert and clear change
 * that list in place and report the shifted positions. getItemViewType maps positions to row
 * kinds, onCreateViewHolder builds holders and onBindViewHolder fills them, with the header title
 * coloured by getHeaderTitleSpan. setSelectedDate redraws the date row, setLoadingNextPage and
 * setNextOffset redraw the last row, and clicks reach the OnRecyclerClickListener through
 * ListViewHolder.onClick.
 */
package com.selnenia.tweettweet.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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
import com.selnenia.tweettweet.server.objects.Tweets;
import com.obtalia.reloaded.networking.HttpImageBuffer;
import com.obtalia.reloaded.ui.lazyimage.LazyImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class HomeRecyclerAdapter extends RecyclerView.Adapter<HomeRecyclerAdapter.ListViewHolder>{
    // Number of rows after the data set (the loading item)
    private static final int end_offset = 1;
    // Starts the list from position 2. zero based because the list starts with Header and then Date
    private static final int start_offset = 2;

    /**
     * Row kinds returned by getItemViewType and switched on when creating and binding holders; the
     * values only need to differ from one another.
     */
    public interface ViewType {
        int LIST_HEADER = 0;
        int LIST_DATE = 1;
        int LIST_TWEET = 2;
        int LIST_LOADING = 4;
    }

    private OnRecyclerClickListener mListener;
    /**
     * Held by every mutator except clear while it changes state and sends the matching
     * notification.
     */
    private final Object mLock = new Object();

    private Context mContext;
    private Tweets mTweets;
    /**
     * A time in milliseconds since the epoch, formatted as dd/MM/yyyy in the date row.
     */
    private long mDate;
    private HttpImageBuffer mBuffer;
    /**
     * The list returned by tweets.getTweets(), changed in place by the mutators below.
     */
    private ArrayList<Tweet> mDataSet;

    private boolean mNotifyOnChange=true;

    // Will be used to check loading status of the next page
    private boolean mLoadingNextPage = false;

    /**
     * tweets must be non-null with a non-null list, because getItemCount reads mDataSet.size() on
     * every layout pass.
     */
    public HomeRecyclerAdapter(Context context, Tweets tweets, long date) {
        mContext = context;
        mTweets = tweets;
        mDate = date;
        mDataSet = tweets.getTweets();
        mBuffer = AppContext.getImageBuffer(context);
    }

    public void setOnRecyclerClickListener(OnRecyclerClickListener listener) {
        mListener = listener;
    }

    public void setSelectedDate(long date) {
        synchronized (mLock) {
            mDate = date;
            // The date row is always position 1, so only it is redrawn with the new date.
            if (mNotifyOnChange) notifyItemChanged(1);
        }
    }

    public void setLoadingNextPage(boolean isLoadingNextPage) {
        synchronized (mLock) {
            mLoadingNextPage = isLoadingNextPage;
            // getItemCount() - 1 is always the loading row, which shows the progress bar while
            // this flag is true.
            if (mNotifyOnChange) notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setNextOffset(int offset) {
        synchronized (mLock) {
            // The loading item reads the next offset to decide whether more pages exist
            mTweets.setNextOffset(offset);
            // After this call, an offset of -1 hides the loading row whenever no page is loading.
            if (mNotifyOnChange) notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListViewHolder viewHolder = null;
        switch (viewType) {
            case ViewType.LIST_HEADER:
                // Only the header is built with isItemClickable false; the date, tweet and loading
                // rows keep the default of true, so taps on them reach the listener.
                viewHolder = new HeaderViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.tweets_list_header, parent, false), viewType, false);
                break;
            case ViewType.LIST_DATE:
                viewHolder = new DateViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.home_list_date_picker, parent, false), viewType);
                break;
            case ViewType.LIST_TWEET:
                viewHolder = new ItemViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.tweets_list_item, parent, false), viewType);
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
        int viewType = holder.getViewType();
        // Rows other than tweets keep -1 as their data set index, and that is what a click on them
        // reports.
        int itemInDataSet = -1;
        holder.bindItem(position, itemInDataSet);

        switch (viewType) {
            case ViewType.LIST_HEADER:
                HeaderViewHolder header    = (HeaderViewHolder)holder;
                // The header's extra field shows the daily balance next to the total.
                header.dailyView.setText(String.valueOf(mTweets.getBalance().getDaily()));
                header.totalView.setText(String.valueOf(mTweets.getBalance().getTotal()));
                header.titleView.setText(getHeaderTitleSpan());
                break;
            case ViewType.LIST_DATE:
                DateViewHolder date = (DateViewHolder)holder;
                // Passing the long to format treats it as milliseconds since the epoch, shown in
                // the device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                date.textView.setText(sdf.format(mDate));

                // The total check comes first. At exactly the win threshold the contact message
                // wins, even when no daily tweets are left.
                if(mTweets.getBalance().getTotal() == Constants.WIN_THRESHOLD) {
                    date.msgView.setVisibility(View.VISIBLE);
                    date.msgView.setText(R.string.you_will_be_contacted);
                } else if (mTweets.getBalance().getDaily() == Constants.NO_MORE_TWEETS_THRESHOLD) {
                    date.msgView.setVisibility(View.VISIBLE);
                    date.msgView.setText(R.string.msg_used_all_tweets);
                } else {
                    date.msgView.setVisibility(View.GONE);
                }
                break;
            case ViewType.LIST_TWEET:
                ItemViewHolder item = (ItemViewHolder) holder;
                // Adapter positions are start_offset ahead of data set indexes: position 2 is
                // tweet 0 and position 4 is tweet 2.
                itemInDataSet = (position - start_offset);
                Tweet tweet = getItemInDataSet(itemInDataSet);
                holder.bindItem(position, itemInDataSet);
                item.lazyImage.loadBitmap(mBuffer, tweet.getImage());
                item.textView.setText(tweet.getText());
                item.priceView.setText(String.valueOf(tweet.getPrice()));
                break;
            case ViewType.LIST_LOADING:
                LoadingViewHolder loading = (LoadingViewHolder) holder;
                // A page in progress takes precedence, so the spinner shows even while the next
                // offset is -1.
                if(mLoadingNextPage) {
                    loading.show();
                    loading.showProgress();
                } else {
                    // mDataSet.size() != 0 to not offer a next page while the list is empty
                    // getNextOffset() != -1 to not offer a next page if there is no more pages after this one
                    if (mDataSet.size() != 0 && mTweets.getNextOffset() != -1) {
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
        // Positions 0 and 1 are fixed rows; a later one is the loading row if it is the last. With
        // an empty list the count is 3, so position 2 is the loading row.
        switch (position) {
            case 0:
                return ViewType.LIST_HEADER;
            case 1:
                return ViewType.LIST_DATE;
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
        // Takes a data set index, not an adapter position; an index outside the list throws from
        // ArrayList.get.
        return mDataSet.get(indexInDataSet);
    }

    private SpannableStringBuilder getHeaderTitleSpan() {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        String title = mContext.getString(R.string.home_title);
        String slice1 = mContext.getString(R.string.home_title_slice_and);
        String slice2 = mContext.getString(R.string.home_title_slice_amount);
        spannableBuilder.append(title);
        // The whole title is coloured light blue first, then the two slices are coloured dark
        // blue.
        spannableBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_light)), 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Each slice must appear in the title: indexOf finds only the first match, and a missing
        // slice gives -1, which setSpan rejects by throwing.
        spannableBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_dark)), title.indexOf(slice1), title.indexOf(slice1) + slice1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_dark)), title.indexOf(slice2), title.indexOf(slice2) + slice2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableBuilder;
    }

    public int getNextOffset() {
        return mTweets.getNextOffset();
    }

    public void add(Tweet object) {
        synchronized (mLock) {
            if (mDataSet != null) {
                mDataSet.add(object);
                // With 2 tweets before the add the count becomes 5, so the new tweet is reported
                // at 5 - 1 - 1 = 3, just before the loading row.
                if (mNotifyOnChange) notifyItemInserted(getItemCount() - end_offset - 1);
            }
        }
    }

    public void addAll(Collection<? extends Tweet> collection) {
        synchronized (mLock) {
            // Read before the add: with 2 tweets the count is 5, so new items start at position 4
            // and the loading row moves past them.
            int previousSize = getItemCount()-end_offset;
            if (mDataSet != null) {
                mDataSet.addAll(collection);
                if (mNotifyOnChange) notifyItemRangeInserted(previousSize, collection.size());
            }
        }
    }

    public void addAll(Tweet... items) {
        synchronized (mLock) {
            // As in the collection overload, the old loading row position is where the items array
            // starts.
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
        // To keep the header and date views and only remove the list
        notifyItemRangeRemoved(start_offset, itemsCount);
    }

    private class HeaderViewHolder extends ListViewHolder {
        public TextView titleView, dailyView, totalView;

        public HeaderViewHolder(View itemView, int viewType) {
            this(itemView, viewType, true);
        }

        public HeaderViewHolder(View itemView, int viewType, boolean isItemClickable) {
            super(itemView, viewType, isItemClickable);
            titleView = (TextView) itemView.findViewById(R.id.tweets_list_header_title);
            dailyView = (TextView) itemView.findViewById(R.id.tweets_list_header_extra_amount);
            totalView = (TextView) itemView.findViewById(R.id.tweets_list_header_current_balance_amount);
        }
    }

    /**
     * Holds the formatted date and the message view that onBindViewHolder shows or hides from the
     * balance.
     */
    private class DateViewHolder extends ListViewHolder {
        public TextView textView;
        public TextView msgView;

        public DateViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            textView = (TextView) itemView.findViewById(R.id.home_list_date_picker_date);
            msgView = (TextView) itemView.findViewById(R.id.home_list_date_picker_msg);
        }
    }

    /**
     * Uses the default clickable constructor, so taps on a tweet reach the listener with its data
     * set index.
     */
    private class ItemViewHolder extends ListViewHolder {
        public LazyImage lazyImage;
        public TextView textView, tagsView, priceView;

        public ItemViewHolder(View itemView, int viewType) {
            super(itemView, viewType);
            lazyImage = (LazyImage) itemView.findViewById(R.id.tweets_list_item_image);
            textView = (TextView) itemView.findViewById(R.id.tweets_list_item_text);
            tagsView = (TextView) itemView.findViewById(R.id.tweets_list_item_hashtag);
            priceView = (TextView) itemView.findViewById(R.id.tweet_amount);
        }
    }

    /**
     * show and hide toggle the container, while showProgress and showLoadText swap the spinner and
     * load text and set clickability.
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
            // With the row unclickable, taps do not reach onClick until showLoadText runs again.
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
            // The spinner appears before the listener runs, without waiting for
            // setLoadingNextPage(true) and a rebind.
            showProgress();
            super.onClick(v);
        }
    }

    /**
     * Base holder for every row, keeping the fixed view type and the positions from the last
     * bindItem for onClick.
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

            // A non-clickable holder gets a disabled item view; the listener is set regardless and
            // onClick checks the flag again.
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
            // With no listener registered, mListener is null and clicks do nothing.
            if(isItemClickable && mListener != null) {
                mListener.onItemClick(HomeRecyclerAdapter.this, v, viewType, absolutePosition, positionInDataSet);
            }
        }
    }
}

/*
 * Adapter that marks a loading row by holding a null entry in its item list. getItemViewType
 * reports the loading type for a null entry. addLoadingItem and removeLoadingItem append and drop
 * an entry at the end and notify the RecyclerView. Padding and spinner size are computed once in
 * the constructor from the given height and width, and the loading view holder applies them when
 * it is built.
 */
package com.solnotix.statusstoriesaver.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnotix.statusstoriesaver.R;
import com.solnotix.statusstoriesaver.model.DataOnline;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter that can show a loading item at the end of its list
 */
public class LoadingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int typeItem = 0;
    private final int typeLoading = 1;
    private int padding;

    private List<?> items = new ArrayList<>();
    private Context context;
    private int iconSize;

    public LoadingAdapter(Context context, List<DataOnline> items, int width, int height) {
        // The caller's list is kept by reference, so adding or removing the loading entry changes
        // that same list.
        this.items = items;
        this.context = context;

        // 2.083 percent of the height, cut to an int: a height of 1920 gives 39.9936, so 39.
        this.padding = (int) (((double)height) * (2.083) / 100.0);
        // 15.625 percent of the width: a width of 1080 gives 168.75, so 168.
        this.iconSize = (int) (((double)width) * (15.625) / 100.0);
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int i) {
        return this.items.get(i) == null ? this.typeLoading : this.typeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return this.typeLoading == i
                ? new LoadingAdapter.LoadingViewHolder(
                LayoutInflater.from(this.context).inflate(R.layout.layout_loading_item, viewGroup, false))
                : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        //do nothing
    }

    public void addLoadingItem() {
        // The list must accept null and support add. The new entry's position is the old size.
        this.items.add(null);
        this.notifyItemInserted(this.items.size() - 1);
    }

    public void removeLoadingItem() {
        // Removes by index, so it drops the last entry whatever it holds, and an empty list throws
        // IndexOutOfBoundsException. After removal, size() equals the removed position.
        this.items.remove(this.items.size() - 1);
        this.notifyItemRemoved(this.items.size());
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView text;
        LinearLayout layoutMain;

        LoadingViewHolder(View itemView) {
            super(itemView);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progress_loading);
            this.progressBar.getLayoutParams().height = iconSize;
            this.progressBar.getLayoutParams().width = iconSize;

            this.text = (TextView) itemView.findViewById(R.id.txt_load);
            // Left gap of one fifth of the spinner size, by integer division: 168 gives 33.
            this.text.setPadding(iconSize / 5, 0 , 0, 0);

            this.layoutMain = (LinearLayout) itemView.findViewById(R.id.layout_main);
            this.layoutMain.setPadding(0, padding, 0, padding);
        }
    }
}

package com.bravevan.news.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Shows the items of another adapter several to a row. Each row is a horizontal LinearLayout of
 * equal-width cells built by the wrapped adapter, so the cells keep their own click handling and
 * their positions in the wrapped adapter.
 */
public class MultiItemRowListAdapter extends BaseAdapter {

    private final Context mContext;
    private final ListAdapter mAdapter;
    private final int mItemsPerRow;
    private final int mCellSpacing;

    /**
     * @param cellSpacing gap in pixels between neighbouring cells of a row
     */
    public MultiItemRowListAdapter(Context context, ListAdapter adapter, int itemsPerRow, int cellSpacing) {
        mContext = context;
        mAdapter = adapter;
        mItemsPerRow = itemsPerRow;
        mCellSpacing = cellSpacing;
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public int getCount() {
        return (mAdapter.getCount() + mItemsPerRow - 1) / mItemsPerRow;
    }

    /**
     * The first item of the row.
     */
    @Override
    public Object getItem(int position) {
        return mAdapter.getItem(position * mItemsPerRow);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // Every cell weighs 1 of itemsPerRow, so the cells of a short last row keep their width.
            row.setWeightSum(mItemsPerRow);
            // The wrapped adapter's view type of each cell, so a cell is only recycled for its own type.
            row.setTag(new int[mItemsPerRow]);
        }
        int[] cellTypes = (int[]) row.getTag();
        int cells = Math.min(mItemsPerRow, mAdapter.getCount() - position * mItemsPerRow);
        for (int i = 0; i < cells; i++) {
            int itemPosition = position * mItemsPerRow + i;
            int type = mAdapter.getItemViewType(itemPosition);
            View oldCell = row.getChildAt(i);
            View cell = mAdapter.getView(itemPosition, oldCell != null && cellTypes[i] == type ? oldCell : null, row);
            cellTypes[i] = type;
            if (cell != oldCell) {
                if (oldCell != null) {
                    row.removeViewAt(i);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                params.leftMargin = i > 0 ? mCellSpacing : 0;
                row.addView(cell, i, params);
            }
        }
        while (row.getChildCount() > cells) {
            row.removeViewAt(row.getChildCount() - 1);
        }
        return row;
    }
}

package co.quaretro.nearbox.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.SortedSet;

/**
 * Adapter over a live SortedSet. Sets have no index access, so a snapshot array of the set is kept
 * and rebuilt on notifyDataSetChanged; getCount and getItem then cost no iteration. Whoever changes
 * the set has to call notifyDataSetChanged before the list reads it again.
 */
public abstract class AbstractEfficientSortedSetAdapter<T> extends BaseAdapter {

    private final SortedSet<T> dataSet;
    private Object[] items;

    public AbstractEfficientSortedSetAdapter(Context context, SortedSet<T> dataSet) {
        this.dataSet = dataSet;
        this.items = dataSet.toArray();
    }

    @Override
    public void notifyDataSetChanged() {
        items = dataSet.toArray();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getItem(int position) {
        return (T) items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

/*
 * Wraps one inflated page view and caches child lookups by id, so repeated findView calls on a
 * reused page skip the tree search.
 */
package app.wallpaper.video.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 每个item 的 view 的复用类。
 * <p>
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> viewCache;

    public ItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.viewCache = new SparseArray<>();
    }

    public static ItemViewHolder create(Context context, ViewGroup parent, int layoutId) {
        // The view is inflated against the parent but not attached, since the pager adds it in
        // instantiateItem.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ItemViewHolder(context, itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int resId) {
        View view = viewCache.get(resId);
        // A null lookup result is cached but still reads as a miss, so it is searched again next
        // time. The cast is unchecked: a wrong type fails at the caller's assignment.
        if (view == null) {
            view = itemView.findViewById(resId);
            viewCache.put(resId, view);
        }

        return (T) view;
    }

    public View getItemView() {
        return itemView;
    }

}

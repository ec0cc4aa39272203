/*
 * Makes a plain list, which may be null, usable as an ItemProvider. A null list reports size 0,
 * and getItem reads directly from the list.
 */
package app.wallpaper.video.list;

import java.util.List;

/**
 * An {@link ItemProvider} over a list.
 */
public class ListItemProvider<T> implements ItemProvider<T> {
    private final List<T> items;

    public ListItemProvider(List<T> items) {
        this.items = items;
    }

    @Override
    public int size() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // The position is not checked, so callers keep it between 0 and size() minus 1, and never
        // call this on a null list.
        return items.get(position);
    }
}

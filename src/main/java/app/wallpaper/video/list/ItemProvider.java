package app.wallpaper.video.list;

/**
 * data source 的父类， 为 {@link BasePagerAdapter} 提供数据
 */
public interface ItemProvider<T> {
    /**
     * size() is the pager's page count; getItem takes positions 0 to size() - 1.
     */
    int size();

    T getItem(int position);
}

/*
 * Pager adapter base that reuses page views per item type and defers binding until the pager asks
 * for it. instantiateItem pops a holder from the pool for the position's type, creating one when
 * the pool is empty, and records it by position. destroyItem removes the view, calls unbindItem
 * and pushes the holder back. The PageChangeListener, registered in the constructor and removed by
 * release, turns onPageBind and onPageSelected into bindItem and onItemSelected. When the page has
 * no holder yet, it stores the position so that instantiateItem makes the call once the holder
 * exists.
 */
package app.wallpaper.video.list;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.soldaren.common.view.hvviewpager.HvPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager 的父类，支持viewPager回收， 子类需要实现具体的数据绑定和数据解绑到 view。
 * <p>
 */
public abstract class BasePagerAdapter<T> extends HvPagerAdapter {
    protected Activity activity;

    protected ItemProvider<T> items;

    /**
     * Holders of the pages now instantiated, keyed by position; the listener looks here to decide
     * between making a call now and deferring it.
     */
    private SparseArray<ItemViewHolder> viewHolders = new SparseArray<>();

    /**
     * Free holders per item type, used as a stack: the last one added is reused first.
     */
    private SparseArray<List<ItemViewHolder>> recycledHolders = new SparseArray<>();

    /**
     * Positions whose bind arrived before their holder existed; instantiateItem binds them and
     * drops them from here.
     */
    private List<Integer> positionsToBind = new ArrayList<>();


    private PageChangeListener pageListener;

    /**
     * Only one deferred selection is kept. A later selection of another page without a holder
     * replaces it, and a selection of a page with a holder clears it.
     */
    private Integer pendingPosition = null;

    public BasePagerAdapter(Activity activity, ItemProvider<T> items) {
        this(activity, items, 0);
    }

    /**
     * The listener added here stays registered until release is called.
     */
    public BasePagerAdapter(Activity activity, ItemProvider<T> items, int threadPoolSize) {
        this.activity = activity;
        this.items = items;

        pageListener = new PageChangeListener();
        addPageChangeListener(pageListener);
    }

    /**
     * 获取 item 个数
     */
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int type = getItemType(position);
        // 获取回收的对象列表
        List<ItemViewHolder> holders = recycledHolders.get(type);
        if (holders == null) {
            holders = new ArrayList<>();
            recycledHolders.put(type, holders);
        }
        // 如果列表为空，新建一个holder对象
        if (holders.isEmpty()) {
            ItemViewHolder holder = createViewHolder(container, type);
            holders.add(holder);
        }

        // Taking the element at the end keeps removal cheap; when the pool was empty, this is the
        // holder just created.
        ItemViewHolder holder = holders.get(holders.size() - 1);
        holders.remove(holders.size() - 1);
        viewHolders.put(position, holder);

        if (positionsToBind.contains(position)) {
            // Integer.valueOf makes this remove the value itself, not the element at index
            // position.
            positionsToBind.remove(Integer.valueOf(position));
            bindItem(holder, getItem(position), position);
        }

        // The null check comes first because comparing a null Integer with an int would unbox it
        // and throw. Binding runs before selection, so onItemSelected sees a filled view.
        if (pendingPosition != null && pendingPosition == position) {
            pendingPosition = null;
            onItemSelected(holder, getItem(position), position);
        }

        container.addView(holder.getItemView());
        // The view itself is the page key, which isViewFromObject matches by identity.
        return holder.getItemView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

        ItemViewHolder holder = viewHolders.get(position);
        viewHolders.remove(position);

        // Unbinding happens before the holder returns to the pool, so resources are freed before
        // another position can take it.
        unbindItem(holder, getItem(position), position);

        int type = getItemType(position);
        List<ItemViewHolder> holders = recycledHolders.get(type);
        if (holders == null) {
            holders = new ArrayList<>();
            recycledHolders.put(type, holders);
        }
        holders.add(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * 解绑数据到 view 上，子类可以实现该方法, 在此处进行资源的释放。
     */
    protected void unbindItem(ItemViewHolder holder, T item, int position) {
        // do nothing
    }

    /**
     * 将数据绑定到 view 上，子类必须实现。
     */
    protected abstract void bindItem(ItemViewHolder holder, T item, int position);

    /**
     * 当 item 被选中时被调用。若此时页面的 view 还未创建，则在 view 创建后再调用。
     * 注意：子类实现此类时，可以在此处进行资源的加载
     */
    protected abstract void onItemSelected(ItemViewHolder holder, T item, int position);

    public void release() {

        if (pageListener != null) {
            removePageChangeListener(pageListener);
        }
    }

    /**
     * Every position gets the same type by default, so all pages share one pool.
     */
    protected int getItemType(int position) {
        return Integer.MAX_VALUE - 1;
    }

    protected abstract int getLayoutId(int itemType);

    protected ItemViewHolder createViewHolder(ViewGroup container, int itemType) {
        int layoutId = getLayoutId(itemType);
        // Zero or negative layout ids are refused before inflating.
        if (layoutId <= 0) {
            throw new IllegalArgumentException("layoutId can not be null");
        }

        return ItemViewHolder.create(container.getContext(), container, layoutId);
    }

    protected T getItem(int position) {
        return items.getItem(position);
    }

    public class PageChangeListener extends SimpleOnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageBind(int position) {
            // view 尚未创建时，先放到待绑定的列表里，view 创建后再执行 bindItem 方法
            if (viewHolders == null) {
                return;
            }
            ItemViewHolder holder = viewHolders.get(position);
            if (holder != null) {
                bindItem(holder, getItem(position), position);
            } else {
                positionsToBind.add(position);
            }
        }

        // 当选中一个 item 时，回调方法
        @Override
        public void onPageSelected(int previousPosition, int position) {
            if (viewHolders == null) {
                return;
            }

            // view 尚未创建时，先记录该位置，view 创建后再执行 onItemSelected 方法
            ItemViewHolder holder = viewHolders.get(position);
            if (holder == null) {
                pendingPosition = position;
            } else {
                pendingPosition = null;
                onItemSelected(holder, getItem(position), position);
            }
        }
    }
}

/*
 * Default footer that gives LoadMoreView the quick_view_load_more layout and the IDs of its
 * loading, failure and end views.
 */
package app.ui.loadmore;

import app.resources.IdResources;
import app.resources.LayoutResources;

/**
 * 默认的加载更多视图。
 */
public final class QuickViewLoadMoreView extends LoadMoreView {

    @Override public int getLayoutId() {
        return LayoutResources.quick_view_load_more;
    }

    @Override protected int getLoadingViewId() {
        return IdResources.load_more_loading_view;
    }

    @Override protected int getLoadFailViewId() {
        return IdResources.load_more_load_fail_view;
    }

    @Override protected int getLoadEndViewId() {
        return IdResources.load_more_load_end_view;
    }
}

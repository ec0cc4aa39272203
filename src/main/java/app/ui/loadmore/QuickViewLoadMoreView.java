package app.ui.loadmore;

import app.adapter.Ids;
import app.adapter.Layouts;

/**
 * 默认的加载更多视图。
 */
public final class QuickViewLoadMoreView extends LoadMoreView {

    /**
     * Supplies the layout and the three view ids that the base class shows and hides by status.
     */
    @Override public int getLayoutId() {
        return Layouts.quick_view_load_more;
    }

    @Override protected int getLoadingViewId() {
        return Ids.load_more_loading_view;
    }

    @Override protected int getLoadFailViewId() {
        return Ids.load_more_load_fail_view;
    }

    @Override protected int getLoadEndViewId() {
        return Ids.load_more_load_end_view;
    }
}

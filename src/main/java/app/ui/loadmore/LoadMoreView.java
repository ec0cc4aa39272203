/*
 * Base for a load-more footer whose loading, failed and ended child views are shown or hidden
 * according to a single int status. convert reads the status and makes at most one of the three
 * visible, using view IDs that subclasses supply along with the layout. An end view ID of 0 means
 * there is no end view.
 */
package app.ui.loadmore;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 用于定制数据加载各个状态的视图，子类可以完全自定义样式。
 */
public abstract class LoadMoreView {

    /**
     * 1 hides all three views, 2 shows loading, 3 shows failure and 4 shows the end view; any
     * other value leaves the views as they were.
     */
    private int loadMoreStatus = 1;
    private boolean loadEndMoreGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }
    
    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }
    
    public final boolean isLoadEndMoreGone() {
        // With no end view (ID 0) this reports true, whatever loadEndMoreGone holds.
        if (getLoadEndViewId() == 0) {
            return true;
        }
        return loadEndMoreGone;
    }

    public void convert(BaseViewHolder holder) {
        switch (loadMoreStatus){
            case 1:
                // 默认：全部隐藏
                convertLoading(holder,false);
                convertLoadFail(holder,false);
                convertLoadEnd(holder,false);
                break;
            case 2:
                // 加载中
                convertLoading(holder,true);
                convertLoadFail(holder,false);
                convertLoadEnd(holder,false);
                break;
            case 3:
                // 加载失败
                convertLoading(holder,false);
                convertLoadFail(holder,true);
                convertLoadEnd(holder,false);
                break;
            case 4:
                // 加载结束
                convertLoading(holder,false);
                convertLoadFail(holder,false);
                convertLoadEnd(holder,true);
                break;
        }
    }

    private void convertLoading(BaseViewHolder holder,boolean visible) {
        holder.setVisible(getLoadingViewId(),visible);
    }

    private void convertLoadFail(BaseViewHolder holder,boolean visible) {
        holder.setVisible(getLoadFailViewId(),visible);
    }

    private void convertLoadEnd(BaseViewHolder holder,boolean visible) {
        int loadEndId = getLoadEndViewId();
    	// Skipped when the ID is 0, so setVisible is never called with 0.
    	if (loadEndId != 0) {
            holder.setVisible(loadEndId,visible);
        }
    }

    public abstract int getLayoutId();
    protected abstract int getLoadingViewId();
    protected abstract int getLoadFailViewId();
    /**
     * 结束视图的id，若不需要则返回0
     * */
    protected abstract int getLoadEndViewId();
}

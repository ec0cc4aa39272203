/*
 * Connects RecyclerView's ItemTouchHelper callbacks to a BaseItemDraggableAdapter. Rows of view
 * type 273, 546, 819 or 1365 get no movement flags and skip the start, end, swipe and overlay
 * steps. Every other row passes its gesture events on to the adapter. Starting a drag or swipe
 * puts a Boolean tag on the item view, and clearView reads those tags to send the matching end
 * call and reset them, which keeps start and end paired for each view.
 */
package app.ui.dragswipe;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import android.support.v7.widget.helper.ItemTouchHelper;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;

import app.resources.IdResources;

public class DragAndSwipeCallback extends ItemTouchHelper.Callback {
	private BaseItemDraggableAdapter itemDragAndSwipe;

	public DragAndSwipeCallback(BaseItemDraggableAdapter itemDragAndSwipe) {
		this.itemDragAndSwipe = itemDragAndSwipe;
	}

	/**
	 * 拖拽移动的阈值
	 * */
	private float moveThreshold = .1f;
	/**
	 * 滑动删除的阈值
	 * */
	private float swipeThreshold = .7f;
	/**
	 * 设置可以拖拽的方向
	 */
	private int dragFlags = 15;
	/**
	 * 设置可以滑动的方向
	 */
	private int swipeFlags = ItemTouchHelper.END;
	
	/**
	 * 不可以拖拽的ItemType
	 */
	private boolean isFixedItem(RecyclerView.ViewHolder viewHolder){
		// A row whose view type is one of these four values counts as fixed.
		int itemType = viewHolder.getItemViewType();
		if (itemType == 273 || 
				itemType == 546 ||
				itemType == 819 ||
				itemType == 1365) {
			return true;
		}
		return false;
	}
	
	/**
	 * 返回拖拽移动的阈值
	 */
	@Override
	public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
		return moveThreshold;
	}
	
	
	/**
	 * 开始拖拽、删除时
	 */
	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && !isFixedItem(viewHolder)) {
			// 2：开始拖拽
			itemDragAndSwipe.onItemDragStart(viewHolder);
			// This tag is what lets clearView know a drag started on this view; it stays set until
			// clearView resets it to false.
			viewHolder.itemView.setTag(IdResources.BaseQuickAdapter_dragging_support, true);
		} else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && !isFixedItem(viewHolder)) {
			// 1：开始滑动
			itemDragAndSwipe.onItemSwipeStart(viewHolder);
			viewHolder.itemView.setTag(IdResources.BaseQuickAdapter_swiping_support, true);
		}
		// The base call runs after the adapter is told, and it runs for every action state,
		// including idle.
		super.onSelectedChanged(viewHolder, actionState);
	}
	
	/**
	 * 删除或者拖拽完成时
	 */
	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		// Fixed rows never received tags, so they are skipped after the base clearView has already
		// run.
		if (isFixedItem(viewHolder)) {
			return;
		}
		// The null check covers views on which no drag has ever started; a false tag means the
		// drag has already ended.
		if (viewHolder.itemView.getTag(IdResources.BaseQuickAdapter_dragging_support) != null
				&& (Boolean) viewHolder.itemView.getTag(IdResources.BaseQuickAdapter_dragging_support)) {
			itemDragAndSwipe.onItemDragEnd(viewHolder);
			viewHolder.itemView.setTag(IdResources.BaseQuickAdapter_dragging_support, false);
		}
		// The drag and swipe tags are checked separately, so a view with both tags set gets both
		// end calls.
		if (viewHolder.itemView.getTag(IdResources.BaseQuickAdapter_swiping_support) != null
				&& (Boolean) viewHolder.itemView.getTag(IdResources.BaseQuickAdapter_swiping_support)) {
			itemDragAndSwipe.onItemSwipeClear(viewHolder);
			viewHolder.itemView.setTag(IdResources.BaseQuickAdapter_swiping_support, false);
		}
	}
	
	/**
	 * 拖拽的位置变化时
	 */
	@Override
	public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
			int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
		super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
		// The adapter is told of each swap after the base class handles it, and it receives only
		// the two holders, not their positions.
		itemDragAndSwipe.onItemDragMoving(viewHolder, target);
	}
	
	/**
	 * 让item无法拖拽 例如头部和尾部
	 */
	@Override
	public int getMovementFlags(RecyclerView recyclerView,
			RecyclerView.ViewHolder viewHolder) {
		if (isFixedItem(viewHolder)) {
			// Zero flags stop ItemTouchHelper from starting either gesture on a fixed row.
			return makeMovementFlags(0, 0);
		} else {
			return makeMovementFlags(dragFlags, swipeFlags);
		}
	}
	
	/**
	  * 是否启用由适配器决定
	  */
	@Override
	public boolean isLongPressDragEnabled() {
		return itemDragAndSwipe.isLongPressDragEnabled();
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		// Swiping by touch is off whatever swipeFlags holds, so onSwiped and the swipe drawing run
		// only for a swipe started directly through ItemTouchHelper.
		return false;
	}
	
	/**
	 * 只有类型相同的item之间才能互相拖放
	 */
	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
			RecyclerView.ViewHolder target) {
		// A drop is allowed only between rows that share a view type; returning false leaves the
		// item where it is.
		return viewHolder.getItemViewType() == target.getItemViewType();
	}
	

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		if (!isFixedItem(viewHolder)) {
			itemDragAndSwipe.onItemSwiped(viewHolder);
		}
	}

	/**
	  * 返回滑动阈值，超出此阈值执行滑动删除
	  */
	@Override
	public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
		return swipeThreshold;
	}

	@Override
	public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
			float dX, float dY, int actionState, boolean isCurrentlyActive) {
		super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState,
				isCurrentlyActive);
		if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && !isFixedItem(viewHolder)) {
			View itemView = viewHolder.itemView;
			c.save();
            // Clips to the strip the item has uncovered and moves the origin to the corner of that
            // strip. With dX = 40 the strip runs from left to left+40 and the origin is at the
            // item's left edge. With dX = -40 it runs from right-40 to right and the origin is at
            // right-40. With dX = 0 the else branch runs with an empty strip.
            if (dX > 0) {
                // Right side
                c.clipRect(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + dX, itemView.getBottom());
                c.translate(itemView.getLeft(), itemView.getTop());
            } else {
                // Left side
                c.clipRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                c.translate(itemView.getRight() + dX, itemView.getTop());
            }
            itemDragAndSwipe.onItemSwiping(c, viewHolder, dX, dY,  isCurrentlyActive);
            // Restoring removes the clip and the translation, so later drawing on this canvas is
            // not affected.
            c.restore();
		}
	}
}

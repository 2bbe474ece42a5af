/*
 * Adds drag-to-reorder and swipe-to-remove to the recycler adapter through an ItemTouchHelper
 * attached to the given RecyclerView during construction. A gesture is only enabled while its
 * listener is set. The callback reads the item at the holder's adapter position before the
 * collection changes, then changes the collection, notifies the adapter and finally informs the
 * listener. With a null collection a gesture changes nothing and no listener is called.
 */
package com.obravia.android.bindable.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.obravia.android.collections.observable.IObservableCollection;

public class MovableBindableRecyclerViewAdapter<T> extends BindableRecycleViewAdapter<T> {
    private ItemTouchHelper itemTouchHelper;
    private RecyclerView recyclerView;
    @Nullable
    private SwipeListener<T> swipeListener;
    @Nullable
    private ItemDragListener<T> itemDraglistener;

    public interface SwipeListener<T> {
        void onSwiped(T element, int position, int direction);
    }

    public interface ItemDragListener<T> {
        void onItemDragged(T element, int posFrom, int posTo);
    }

    public MovableBindableRecyclerViewAdapter(@NonNull Context context, @LayoutRes int defaultLayoutId, @Nullable IObservableCollection<T> collection, @NonNull RecyclerView recyclerView) {
        super(context, defaultLayoutId, collection);
        this.recyclerView = recyclerView;
        init();
    }

    private void init() {
        // The callback is created again on each call of getMovementFlags, so setting or clearing a
        // listener at any time switches that gesture on or off.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                int dragFlags = 0;
                int swipeFlags = 0;

                if (isDragEnabled()) {
                    // Drag is vertical only, and swipe is horizontal only, in either direction.
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                if (isSwipeEnabled()) {
                    swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
                }
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // The item is read before onItemMoved removes it, so it still sits at the source
                // position. Returning true tells the helper that the move was accepted.
                onItemMoved(getItem(viewHolder.getAdapterPosition()), viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                onItemSwiped(getItem(viewHolder.getAdapterPosition()), viewHolder.getAdapterPosition(), direction);
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public void setSwipeListener(@Nullable SwipeListener<T> swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void setItemDraglistener(@Nullable ItemDragListener<T> itemDraglistener) {
        this.itemDraglistener = itemDraglistener;
    }

    /**
     * Starts a drag on demand, for example from a drag handle, instead of waiting for a long
     * press.
     */
    public void startDrag(@NonNull RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    protected boolean isDragEnabled() {
        return itemDraglistener != null;
    }

    protected boolean isSwipeEnabled() {
        return swipeListener != null;
    }

    private void onItemMoved(T element, int posFrom, int posTo) {
        if (getCollection() != null) {
            // Remove first, then insert. With 5 items, moving 1 to 3 removes index 1, which leaves
            // 4 items, and inserts at 3.
            getCollection().remove(posFrom);
            // Clamps only above the shrunken size. posTo equal to the size appends at the end.
            if (posTo > getCollection().size()) {
                posTo = getCollection().size();
            }
            getCollection().add(element, posTo);
            // The listener receives the clamped target position.
            notifyItemMoved(posFrom, posTo);
            fireItemDragged(element, posFrom, posTo);
        }
    }

    private void onItemSwiped(T element, int position, int direction) {
        if (getCollection() != null) {
            // The listener is told the element and its old position after it has been removed.
            getCollection().remove(position);
            notifyItemRemoved(position);
            fireItemSwiped(element, position, direction);
        }
    }

    private void fireItemSwiped(T element, int pos, int direction) {
        if (swipeListener != null) {
            swipeListener.onSwiped(element, pos, direction);
        }
    }

    private void fireItemDragged(T element, int posFrom, int posTo) {
        if (itemDraglistener != null) {
            itemDraglistener.onItemDragged(element, posFrom, posTo);
        }
    }
}

package be.obnonia.imok.core.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Base of the presenters: holds the view it is attached to.
 *
 * @param <V> the view type
 */
public abstract class CorePresenter<V> {

    private V mView;

    /**
     * Attach the presenter to a view, or detach it with null.
     */
    public void attachView(@Nullable V view) {
        mView = view;
        if (view != null)
            onViewAttached(view);
    }

    @Nullable
    public V getView() {
        return mView;
    }

    protected void onViewAttached(@NonNull V view) {
    }
}

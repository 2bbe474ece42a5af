package com.obravia.android.viewmodel;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Parent class for View Models
 */
public abstract class BaseViewModel {

    //various keys for properties that are frequently used
    public static final String KEY_BUSY = "isBusy";
    private Handler mHandler;
    private boolean mIsbusy = false;

    /**
     * Supporting the change events
     */
    protected transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * Adds the Listener for the property changes
     *
     * @param propertyName name of the property, for which the listener is set
     * @param listener     the listener to be set
     */
    public void addPropertyChangeListener(@NonNull String propertyName, @NonNull PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Removes the Listener for the property changes
     *
     * @param propertyName name of the property, for which the listener should be removed
     * @param listener     the listener to be removed
     */
    public void removePropertyChangeListener(@NonNull String propertyName, @NonNull PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Fires the property change event
     *
     * @param propertyName name of the property to be changed
     * @param newValue     new value for the property to be set to
     */
    public void firePropertyChanged(@NonNull final String propertyName, @Nullable final Object newValue) {
        firePropertyChanged(propertyName, null, newValue);
    }

    /**
     * The same as firePropertyChanged by guarantees the events run on Main thread.
     *
     * @see #firePropertyChanged(String, Object)
     */
    public void firePropertyChangedOnMain(@NonNull final String propertyName, @Nullable final Object newValue) {
        if (isMainThread()) {
            firePropertyChanged(propertyName, newValue);
        } else {
            checkHandler();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    firePropertyChanged(propertyName, newValue);
                }
            });
        }
    }

    /**
     * The same as firePropertyChanged by guarantees the events run on Main thread.
     *
     * @see #firePropertyChanged(String, Object)
     */
    public void firePropertyChangedOnMain(@NonNull final String propertyName, @Nullable final Object oldValue, @Nullable final Object newValue) {
        if (isMainThread()) {
            firePropertyChanged(propertyName, oldValue, newValue);
        } else {
            checkHandler();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    firePropertyChanged(propertyName, oldValue, newValue);
                }
            });
        }
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Fires the property change event
     *
     * @param propertyName name of the property to be changed
     * @param oldValue     old value, that was set before
     * @param newValue     new value for the property to be set to
     */
    public void firePropertyChanged(@NonNull final String propertyName, @Nullable final Object oldValue, @Nullable final Object newValue) {
        changeSupport.firePropertyChange(new PropertyChangeEvent(BaseViewModel.this, propertyName, oldValue, newValue));
    }

    /**
     * Check the callback handler
     */
    private void checkHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Sets the isBusy flag in case the View Model has operations progressing and returns data back.
     * And sets the fires the property changed event for isBusy
     *
     * @param isBusy whether the View Model has some operations in progress
     */
    public void setIsBusy(boolean isBusy) {
        if (mIsbusy != isBusy) {
            mIsbusy = isBusy;
            firePropertyChanged(KEY_BUSY, mIsbusy);
        }
    }

    /**
     * Returns whether the View Model is busy like loading data from the Server or Database
     *
     * @return is busy or not
     */
    public boolean isBusy() {
        return mIsbusy;
    }

    public void clean() {
        // Override this method in child ViewModels to do some cleanup.
    }
}

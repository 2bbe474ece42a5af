/*
 * Pairs one header value with an observable collection of children and exposes both through
 * IGroup; both are set once in the constructor.
 */
package com.obravia.android.bindable.adapters.grouped;

import android.support.annotation.NonNull;

import com.obravia.android.collections.observable.IObservableCollection;

public class Group<HEADER, COLLECTION extends IObservableCollection> implements IGroup {
    @NonNull
    private HEADER mHeader;
    @NonNull
    private COLLECTION mCollection;

    public Group(@NonNull HEADER header, @NonNull COLLECTION collection) {
        this.mHeader = header;
        this.mCollection = collection;
    }

    @NonNull
    @Override
    public HEADER getHeader() {
        return mHeader;
    }

    @Override
    public IObservableCollection getChilds() {
        return mCollection;
    }
}

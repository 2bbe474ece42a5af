/*
 * Defines a group as a header value plus an observable collection of children.
 */
package com.obravia.android.bindable.adapters.grouped;

import com.obravia.android.collections.observable.IObservableCollection;

public interface IGroup<HEADER, COLLECTION extends IObservableCollection> {

    HEADER getHeader();

    COLLECTION getChilds();
}

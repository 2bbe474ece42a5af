/*
 * Maps an element and its position to a value of another type.
 */
package com.obravia.android.bindable.adapters;

public interface IParseProxy<T, U> {
    U onParse(int position, T element);
}

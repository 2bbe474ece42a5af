/*
 * Two sort directions, descending and ascending.
 */
package com.obravia.android.orm.util;

/**
 * Order
 */
public enum Order {
    DESC,
    ASC
}

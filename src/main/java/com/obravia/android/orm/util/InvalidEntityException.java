package com.obravia.android.orm.util;

/**
 * InvalidEntityException
 */
public class InvalidEntityException extends RuntimeException {
}

/*
 * A single check a Validator applies; false rejects the target.
 */
package com.obravia.android.input.validation.rules;

import android.support.annotation.NonNull;

public interface IRule {
    boolean validate(@NonNull Object target);
}

/*
 * Base rule that validates an object by walking every field declared on its class and on each
 * superclass. Each field goes to the subclass's validateAnnotation, and the walk stops at the
 * first false. Subclasses may call validate again on field values to recurse, and the identity set
 * of objects still in progress stops cycles.
 */
package com.obravia.android.input.validation.rules.annotationvalidators.validators;

import android.support.annotation.NonNull;

import com.obravia.android.input.validation.rules.IRule;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public abstract class AbstractAnnotationValidator implements IRule {
    protected static final String TAG = "obravia_validator";

    /** Objects being validated now, so that a back-reference to one of them is not followed again */
    private final Set<Object> mValidating = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    /**
     * Return false to fail the whole object; called once per declared field, private and static
     * ones included, from the most derived class upward.
     */
    abstract public boolean validateAnnotation(@NonNull Field target, @NonNull Object targetObject);

    @Override
    public boolean validate(@NonNull Object target) {
        // Membership is by identity, not equals, so two equal but distinct objects are each
        // validated.
        if (!mValidating.add(target)) {
            return true; // reached again through a back-reference: its validation is already under way
        }
        try {
            for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (!validateAnnotation(field, target)) {
                        return false;
                    }
                }
            }

            return true;
        } finally {
            // Removing in finally lets the same object be validated again later, e.g. when two
            // sibling fields refer to it rather than a cycle.
            mValidating.remove(target);
        }
    }

    protected void log(@NonNull String error) {
        ServiceProvider.get(LoggingService.class).log(TAG, error);
    }

}

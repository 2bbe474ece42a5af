package com.obravia.android.input.validation.rules.annotationvalidators.validators;

import android.support.annotation.NonNull;

import com.obravia.android.input.validation.rules.IRule;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

import java.lang.reflect.Field;

public abstract class AbstractAnnotationValidator implements IRule {
    protected static final String TAG = "obravia_validator";

    abstract public boolean validateAnnotation(@NonNull Field target, @NonNull Object targetObject);

    @Override
    public boolean validate(@NonNull Object target) {
        for (Field field : target.getClass().getDeclaredFields()) {
            if (!validateAnnotation(field, target)) {
                return false;
            }
        }

        return true;
    }

    protected void log(@NonNull String error) {
        ServiceProvider.get(LoggingService.class).log(TAG, error);
    }

}

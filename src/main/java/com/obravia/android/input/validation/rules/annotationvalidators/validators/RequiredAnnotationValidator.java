/*
 * Fails validation when a field marked Required holds null, and otherwise recurses into the
 * field's value through validate. For an Iterable value it validates each element instead, and a
 * null element also fails. Unmarked fields pass without being read, and access checks are lifted
 * only while reading and restored afterwards.
 */
package com.obravia.android.input.validation.rules.annotationvalidators.validators;

import android.support.annotation.NonNull;

import com.obravia.android.input.validation.rules.annotationvalidators.annotations.Required;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

import java.lang.reflect.Field;

public class RequiredAnnotationValidator extends AbstractAnnotationValidator {

    @Override
    public boolean validateAnnotation(@NonNull Field field, Object target) {
        if (field.isAnnotationPresent(Required.class)) {
            boolean isAccessible = field.isAccessible();
            try {
                if (!isAccessible) {
                    field.setAccessible(true);
                }

                // A private field can be read because accessibility was switched on above; for a
                // static field the target argument is ignored.
                Object objectfield = field.get(target);
                if (objectfield == null) {
                    ServiceProvider.get(LoggingService.class).log(this, String.valueOf(target.getClass()) + " has field: " + field.getName() +
                            " and should not be null ! -> Tostring: " + target.toString());
                    return false;
                }
                else {
                    ServiceProvider.get(LoggingService.class).log(TAG, "Validating: " + field.getName());

                    Object childObject = field.get(target);
                    // For an Iterable only the elements are validated, not the collection object
                    // itself; an empty one passes.
                    if (childObject instanceof Iterable) {

                        Iterable lstChildObject = (Iterable) childObject;

                        for (Object childListObject : lstChildObject) {
                            // Elements and non-Iterable values are validated whole by walking
                            // their declared fields; values whose classes carry no Required
                            // fields, such as String, pass.
                            if (childListObject == null || !validate(childListObject)) {
                                return false;
                            }
                        }
                    }
                    else if (!validate(childObject)) {
                        return false;
                    }
                }
            }
            catch (IllegalAccessException e) {
                log(e.toString());
                return false;
            }
            finally {
                // Restores the flag seen before on every return path, so an already accessible
                // field stays so and the others are closed again.
                field.setAccessible(isAccessible);
            }
        }

        return true;
    }


}

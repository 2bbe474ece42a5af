/*
 * Checks a non-null object against an ordered set of rules, logging and returning false at the
 * first rule that rejects it. Builder collects the rules, optionally the required-annotation rule,
 * and build hands that set straight to the private constructor.
 */
package com.obravia.android.input.validation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.input.validation.rules.IRule;
import com.obravia.android.input.validation.rules.annotationvalidators.validators.RequiredAnnotationValidator;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;

import java.util.LinkedHashSet;

public class Validator {
    /**
     * Iterates in insertion order, so rules run in the order the builder added them.
     */
    private LinkedHashSet<IRule> mValidationRules;

    private Validator(@NonNull LinkedHashSet<IRule> rules) {
        mValidationRules = rules;
    }

    private Validator() {
    }

    public boolean validate(@Nullable Object target) {
        if (target != null) {
            // Stops at the first failing rule, so later rules are not evaluated for that target.
            for (IRule rule : mValidationRules) {
                if (!rule.validate(target)) {
                    ServiceProvider.get(LoggingService.class).log(this, "Validate failed for " + target.getClass().getSimpleName() + " against "
                            + rule.getClass().getSimpleName());
                    return false;
                }
            }

            return true;
        }
        else {
            // A null target fails without consulting any rule.
            ServiceProvider.get(LoggingService.class).log(this, "Can't validate null objects");
            return false;
        }
    }

    public static class Builder {
        /**
         * Starts empty, so a builder used without useDefaultRules yields a validator that accepts
         * every non-null target.
         */
        private LinkedHashSet<IRule> mRules = new LinkedHashSet<>();

        public Builder() {
        }

        public Builder useDefaultRules() {
            // Replaces any earlier set with a new one holding only the required-annotation rule,
            // rather than adding to it.
            mRules = new LinkedHashSet<IRule>() {{
                add(new RequiredAnnotationValidator());
            }};

            return this;
        }

        public Validator build() {
            return new Validator(mRules);
        }
    }
}

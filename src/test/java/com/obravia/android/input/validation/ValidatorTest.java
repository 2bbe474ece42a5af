/*
 * Checks the validator's default rules for the Required annotation. It covers plain fields, nested
 * objects, lists of objects, null input, inherited fields and a cycle of required back-references.
 * Each case changes one field on an otherwise valid object and expects validate to return false.
 */
package com.obravia.android.input.validation;

import com.obravia.android.input.validation.rules.annotationvalidators.annotations.Required;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    static class Address {
        @Required String street;
        String box;

        Address(String street) {
            this.street = street;
        }
    }

    static class Person {
        @Required String name = "Ann";
        @Required Address home = new Address("Main street");
        @Required List<Address> others = new ArrayList<>();
        String nickname;
    }

    /**
     * Parent and Child point at each other, so walking required references without tracking
     * visited objects would never end.
     */
    static class Parent {
        @Required Child child = new Child(this);
    }

    static class Child {
        @Required Parent parent;

        Child(Parent parent) {
            this.parent = parent;
        }
    }

    @Test
    public void requiredBackReferencesAreValidatedOnce() {
        // Returning true shows the cycle is walked once and both required references count as set.
        assertTrue(new Validator.Builder().useDefaultRules().build().validate(new Parent()));
    }

    @Test
    public void defaultRulesFindEmptyRequiredFieldsAlsoInNestedObjectsAndLists() {
        Validator validator = new Validator.Builder().useDefaultRules().build();
        Person person = new Person();
        person.others.add(new Address("Side street"));
        // Fields without Required (box, nickname) may stay null and the object still passes.
        assertTrue(validator.validate(person));

        person.name = null;
        assertFalse(validator.validate(person));
        person.name = "Ann";
        person.home.street = null;
        // A null required field inside a nested object fails the outer object.
        assertFalse(validator.validate(person));
        person.home.street = "Main street";
        person.others.add(new Address(null));
        // One element with a null required street makes the whole list, and so the person, fail.
        assertFalse(validator.validate(person));
        person.others = null;
        // A null required list fails as well.
        assertFalse(validator.validate(person));

        // A null object is reported as invalid rather than throwing.
        assertFalse(validator.validate(null));

        Person employee = new Person() { }; // a subclass: the required fields are its superclass's
        employee.name = null;
        assertFalse(validator.validate(employee));
    }
}

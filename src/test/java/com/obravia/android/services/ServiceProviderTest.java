/*
 * Exercises ServiceProvider's static registry. A service registered by implementation class is
 * built on the first get and then kept. A service registered by instance is handed back as is. A
 * name keeps an entry apart from the unnamed one for the same interface. An interface with no
 * registration yields a proxy whose methods answer with default values, and the same proxy comes
 * back on later gets.
 */
package com.obravia.android.services;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ServiceProviderTest {

    interface Greeter extends IService {
        String greet();
    }

    public static class Hello implements Greeter {
        @Override
        public String greet() {
            return "hello";
        }
    }

    /**
     * Never registered, so get falls back to the proxy. Its object-returning and int-returning
     * methods show the two kinds of default, null and 0.
     */
    interface Unregistered extends IService {
        String name();

        int count();
    }

    @Test
    public void getReturnsWhatWasRegistered() {
        ServiceProvider.register(Greeter.class, Hello.class);
        Greeter built = ServiceProvider.get(Greeter.class);
        assertEquals("hello", built.greet());
        assertSame("built once, then kept", built, ServiceProvider.get(Greeter.class));

        Greeter instance = new Hello();
        ServiceProvider.register(Greeter.class, "instance", instance);
        ServiceProvider.register(Greeter.class, "lazy", Hello.class);
        assertSame(instance, ServiceProvider.get(Greeter.class, "instance"));
        Greeter lazy = ServiceProvider.get(Greeter.class, "lazy");
        // A named class registration builds its own instance, separate from the one built for the
        // unnamed key.
        assertNotSame(built, lazy);
        assertSame(lazy, ServiceProvider.get(Greeter.class, "lazy"));
        // Registering named entries leaves the unnamed one untouched.
        assertSame(built, ServiceProvider.get(Greeter.class));

        // Registering an instance under the unnamed key replaces the instance built from the class
        // earlier.
        ServiceProvider.register(Greeter.class, instance);
        assertSame(instance, ServiceProvider.get(Greeter.class));
    }

    @Test
    public void unregisteredInterfaceGivesDoNothingProxy() {
        Unregistered proxy = ServiceProvider.get(Unregistered.class);
        assertNull(proxy.name());
        assertEquals(0, proxy.count());
        assertSame(proxy, ServiceProvider.get(Unregistered.class));
    }
}

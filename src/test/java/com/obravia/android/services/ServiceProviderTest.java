package com.obravia.android.services;

import com.obravia.android.services.logging.InMemoryLoggingService;
import com.obravia.android.services.logging.LoggingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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

    interface Unregistered extends IService {
        String name();
    }

    @Test
    public void getReturnsWhatWasRegistered() {
        LoggingService logs = new InMemoryLoggingService();
        ServiceProvider.register(LoggingService.class, logs);
        assertSame(logs, ServiceProvider.get(LoggingService.class));

        ServiceProvider.register(Greeter.class, Hello.class);
        Greeter built = ServiceProvider.get(Greeter.class);
        assertEquals("hello", built.greet());
        assertSame("built once, then kept", built, ServiceProvider.get(Greeter.class));

        Greeter tagged = new Hello();
        ServiceProvider.register(Greeter.class, "other", tagged);
        assertSame(tagged, ServiceProvider.get(Greeter.class, "other"));
        assertSame(built, ServiceProvider.get(Greeter.class));
        ServiceProvider.register(Greeter.class, "lazy", Hello.class);
        Greeter lazy = ServiceProvider.get(Greeter.class, "lazy");
        assertTrue(lazy instanceof Hello);
        assertNotSame(built, lazy);
        assertSame(lazy, ServiceProvider.get(Greeter.class, "lazy"));
    }

    @Test
    public void unregisteredInterfaceGivesDoNothingProxy() {
        Unregistered proxy = ServiceProvider.get(Unregistered.class);
        assertNull(proxy.name());
        assertSame(proxy, ServiceProvider.get(Unregistered.class));
    }
}

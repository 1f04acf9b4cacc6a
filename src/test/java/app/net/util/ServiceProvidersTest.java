/*
 * Checks ServiceProviders against four Codec classes whose priority() also decides availability,
 * since the AVAILABLE filter rejects a negative priority. The test expects available providers
 * sorted by descending priority with ties broken by class name descending. It also expects first()
 * to return the top provider or null, and a listed class that is not a Codec to raise
 * ServiceConfigurationError caused by ClassCastException.
 */
package app.net.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.ServiceConfigurationError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ServiceProviders picks the available providers by priority (package-private class, hence this package). */
@RunWith(RobolectricTestRunner.class)
public class ServiceProvidersTest {
    public interface Codec { int priority(); }
    public static class Gzip implements Codec { public int priority() { return 5; } }
    public static class Brotli implements Codec { public int priority() { return 3; } }
    public static class Zstd implements Codec { public int priority() { return 3; } }
    /**
     * Priority -1 fails the availability check, so Broken must never appear in any result.
     */
    public static class Broken implements Codec { public int priority() { return -1; } }

    static final ServiceProviders.ProviderFilter<Codec> AVAILABLE = new ServiceProviders.ProviderFilter<Codec>() {
        public boolean isAvailable(Codec c) { return c.priority() >= 0; }
        public int getPriority(Codec c) { return c.priority(); }
    };

    @Test
    public void providersByPriority() {
        ClassLoader loader = getClass().getClassLoader();
        List<Codec> found = ServiceProviders.getProviders(Codec.class,
                Arrays.<Class<?>>asList(Brotli.class, Broken.class, Gzip.class, Zstd.class), loader, AVAILABLE);
        // Four candidates with Broken dropped: Gzip at 5, then the two at 3.
        assertEquals(3, found.size());
        assertTrue(found.get(0) instanceof Gzip);
        assertTrue(found.get(1) instanceof Zstd); // equal priorities: class names descending
        assertTrue(found.get(2) instanceof Brotli);
        assertTrue(ServiceProviders.first(Codec.class, Arrays.<Class<?>>asList(Brotli.class, Gzip.class), loader, AVAILABLE) instanceof Gzip);
        assertNull(ServiceProviders.first(Codec.class, Arrays.<Class<?>>asList(Broken.class), loader, AVAILABLE));
        try {
            // String is not a Codec, so loading it as a provider must fail instead of being
            // skipped.
            ServiceProviders.getProviders(Codec.class, Arrays.<Class<?>>asList(String.class), loader, AVAILABLE);
            fail();
        } catch (ServiceConfigurationError e) {
            assertTrue(e.getCause() instanceof ClassCastException);
        }
    }
}

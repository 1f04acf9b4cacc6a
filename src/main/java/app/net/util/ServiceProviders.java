package app.net.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

final class ServiceProviders {
    /**
     * c must be a subtype of klass and have a public no-arg constructor. Any failure, including
     * the cast, is wrapped in ServiceConfigurationError with the cause kept.
     */
    static <T> T instantiate(final Class<T> klass, final Class<?> c) {
        try {

            return c.asSubclass(klass)
                    .getConstructor()
                    .newInstance();

        } catch (final Throwable e) {
            throw new ServiceConfigurationError(
                    String.format("Provider %s could not be instantiated %s", c.getName(), e), e);
        }
    }

    /**
     * Instantiates eagerly in the order of clses. The first failure stops the whole call.
     */
    static <T> Iterable<T> instantiateAll(final Class<T> klass, final Iterable<Class<?>> clses) {
        List<T> result = new ArrayList<>();
        for (Class<?> cls : clses) {
            result.add(instantiate(klass, cls));
        }
        return result;
    }


    public static <T> Iterable<T> load(Class<T> klass, ClassLoader loader) {

        Iterable<T> providers = ServiceLoader.load(klass, loader);

        // If the given loader finds no provider, the lookup is retried with
        // ServiceLoader.load(klass), which uses the thread context class loader.
        if (!providers.iterator().hasNext()) {
            providers = ServiceLoader.load(klass);
        }

        return providers;
    }

    static boolean isAndroid(final ClassLoader loader) {
        try {
            // Passing false means the class is looked up without being initialized. Only an
            // Exception such as ClassNotFoundException means not Android; an Error propagates.
            Class.forName("android.app.Application", false, loader);
            return true;
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * Returns the provider with the highest priority among those accepted by {@code filter},
     * or {@code null} if there is none.
     *
     * @param service the interface type
     * @param defaultImplClasses the implementation classes instantiated on Android
     * @param loader the classloader used to look up providers
     * @param filter a criteria to filter providers
     * @param <T> service type
     * @return the selected provider, or {@code null}
     */
    public static <T> T first(final Class<T> service,
                              final Iterable<Class<?>> defaultImplClasses,
                              final ClassLoader loader,
                              final ProviderFilter<T> filter) {
        final List<T> list = getProviders(service, defaultImplClasses, loader, filter);

        if (list.isEmpty()) {
            return null;
        }
        // The list is sorted by descending priority, so index 0 holds the highest priority.
        return list.get(0);
    }

    /**
     * Returns the providers accepted by {@code filter}, in descending order of priority.
     * <p>
     * On Android the {@code defaultImplClasses} are instantiated with their default constructors;
     * elsewhere the providers come from {@link ServiceLoader}.
     * Providers of equal priority are ordered by class name, descending.
     *
     * @param service the interface type
     * @param defaultImplClasses the implementation classes instantiated on Android
     * @param loader the classloader used to look up providers
     * @param filter a criteria to filter providers
     * @param <T> service type
     * @return the unmodifiable providers list
     */
    public static <T> List<T> getProviders(final Class<T> service,
                                           final Iterable<Class<?>> defaultImplClasses,
                                           final ClassLoader loader,
                                           final ProviderFilter<T> filter) {

        // On Android the loader is used only for detection; providers come solely from
        // defaultImplClasses.
        final Iterable<T> loadedServiceList = isAndroid(loader)
                ? instantiateAll(service, defaultImplClasses)
                : load(service, loader);

        final List<T> list = new ArrayList<>();

        for (final T provider : loadedServiceList) {
            // The filter runs before any priority is read, because getPriority is only valid for
            // providers that are available.
            if (!filter.isAvailable(provider)) {
                continue;
            }
            list.add(provider);
        }
        // Reversing an ascending comparison gives descending order: priorities 5, 3 and 3 sort as
        // 5 first, then the two 3s by class name, descending. Priorities are subtracted, so their
        // difference must fit in an int.
        Collections.sort(list, Collections.reverseOrder(new Comparator<T>() {
            @Override
            public int compare(final T p1, final T p2) {
                final int c = filter.getPriority(p1) - filter.getPriority(p2);
                if (c == 0) {
                    return p1.getClass().getName().compareTo(p2.getClass().getName());
                }
                return c;
            }
        }));
        return Collections.unmodifiableList(list);
    }


    public interface ProviderFilter<T> {
        /**
         * Filter for found providers.
         *
         * @param provider found provider
         * @return true if should be used.
         */
        boolean isAvailable(final T provider);

        /**
         * Priority of the provider.
         * The priority value for two providers is only valid, if
         * <code>isAvailable()</code> is true for both.
         *
         * @param provider found provider
         * @return the priority. A high value means high priority.
         */
        int getPriority(final T provider);
    }
}

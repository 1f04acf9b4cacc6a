/*
 * Finds every compiled *Binding class in the two binding packages and inflates each one that has a
 * static inflate(LayoutInflater, ViewGroup, boolean) into a fresh FrameLayout. It then checks that
 * the single inflated child is what the getRoot methods return. Every public instance field must
 * be non-null and lie inside that root, and nested bindings are checked the same way. Binding the
 * class to an empty FrameLayout must fail with the missing-view message. The bound set collects
 * every binding visited, at the top level or nested, and at the end it must equal the set found on
 * disk.
 */
package com.telbeza.lonestar.views;

import static org.junit.Assert.*;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.telbeza.Lonestar.willseye.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each binding class inflates its layout and binds every view it names. */
@RunWith(RobolectricTestRunner.class)
public class ViewBindingsTest {
    /**
     * Holds the name of every binding class checked, including those reached only as a field of
     * another binding. JUnit makes a new test instance for each test method, so the set starts
     * empty.
     */
    private final Set<String> bound = new TreeSet<>();

    /**
     * Walks up the parent chain from v and returns true on reaching root, which includes v == root
     * itself. It returns false once a parent is not a View, meaning the top of the hierarchy was
     * passed without meeting root.
     */
    private static boolean within(View v, View root) {
        while (v != root) {
            if (!(v.getParent() instanceof View)) return false;
            v = (View) v.getParent();
        }
        return true;
    }

    /** Every public field of the binding is set and lies under root; included bindings are checked the same way. */
    private void checkFields(Object binding, View root) throws Exception {
        bound.add(binding.getClass().getName());
        for (Field f : binding.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            Object value = f.get(binding);
            assertNotNull(binding.getClass().getSimpleName() + "." + f.getName(), value);
            // A value that is not a View is taken as the binding of an included layout. Its fields
            // are checked against the same root, because the include is inflated inside it.
            if (value instanceof View) assertTrue(f.getName(), within((View) value, root));
            else checkFields(value, root);
        }
    }

    @Test
    public void everyBindingInflatesAndBindsItsLayout() throws Exception {
        // The ContextThemeWrapper applies AppTheme_NoActionBar to every view this inflater
        // creates.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme_NoActionBar));
        Set<String> all = new TreeSet<>();
        for (String pkg : new String[]{"app/binding", "binding"}) {
            // This listing works only when the compiled classes sit in a directory: new File(URI)
            // throws for a URI that is not a file URI, such as one inside a jar.
            for (String file : new File(getClass().getClassLoader().getResource(pkg).toURI()).list()) {
                // For example, "app/binding" and "HomeActivityBinding.class" give the class name
                // "app.binding.HomeActivityBinding".
                if (file.endsWith("Binding.class")) all.add(pkg.replace('/', '.') + "." + file.replace(".class", ""));
            }
        }
        for (String name : all) {
            Class<?> cls = Class.forName(name);
            Method inflate;
            try {
                inflate = cls.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            } catch (NoSuchMethodException included) {
                continue; // the layout of an <include>, bound by the binding of the layout around it
            }
            FrameLayout parent = new FrameLayout(inflater.getContext());
            // The receiver is null because inflate is static. Passing true attaches the inflated
            // root to parent, which is why the root is read back from parent rather than from the
            // binding.
            Object binding = inflate.invoke(null, inflater, parent, true);
            View root = parent.getChildAt(0);
            assertEquals(name, 1, parent.getChildCount());
            for (Method m : cls.getMethods()) {
                // Matching on the prefix also covers the bridge method that a covariant getRoot
                // override produces, so both the typed getRoot and the View-returning one must
                // give the same root.
                if (m.getName().startsWith("getRoot")) assertSame(name, root, m.invoke(binding));
            }
            checkFields(binding, root);
            // Bound to another layout, the binding names the view it misses.
            try {
                // The empty FrameLayout has no children, so bind's first lookup of a required view
                // finds nothing. Reflection wraps bind's exception in InvocationTargetException,
                // and reaching fail means bind returned normally.
                cls.getMethod("bind", View.class).invoke(null, new FrameLayout(inflater.getContext()));
                fail(name);
            } catch (InvocationTargetException e) {
                assertTrue(name, e.getCause().getMessage().startsWith("Missing required view with ID: "));
            }
        }
        // A binding found on disk that is neither inflatable nor held as a field by some inflated
        // binding is missing from bound, and this check fails on it.
        assertEquals(all, bound);
    }
}

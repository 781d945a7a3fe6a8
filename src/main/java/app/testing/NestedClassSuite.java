package app.testing;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.runners.Suite;
import org.junit.runners.model.RunnerBuilder;

/**
 * A {@link Suite} that runs the tests in the public, concrete nested classes
 * of the test class, without naming the classes in an annotation.
 */
public class NestedClassSuite extends Suite {

    /**
     * Constructs a new instance of {@link Suite} for the provided
     * test class.
     *
     * @param klass   The test class.
     * @param builder The builder.
     * @throws Throwable When the suite cannot be created.
     */
    public NestedClassSuite(Class<?> klass, RunnerBuilder builder) throws Throwable {
        // getClasses() returns only public member classes, including inherited ones, so non-public
        // nested classes never run.
        super(builder, klass, getConcreteClasses(klass.getClasses()));
    }

    /**
     * Get the concrete nested classes.
     *
     * @param classes all nested classes
     * @return the concrete nested classes
     */
    private static Class<?>[] getConcreteClasses(Class<?>[] classes) {
        List<Class<?>> filteredClasses = new ArrayList<>(classes.length);
        for (Class<?> klass : classes) {
            // Interfaces also carry the abstract modifier, so they are skipped together with
            // abstract classes.
            if (!Modifier.isAbstract(klass.getModifiers())) {
                filteredClasses.add(klass);
            }
        }
        return filteredClasses.toArray(new Class<?>[filteredClasses.size()]);
    }
}

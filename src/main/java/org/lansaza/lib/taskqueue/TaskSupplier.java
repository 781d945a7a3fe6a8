/*
 * Generic supplier whose single method get returns a value of type T.
 */
package org.lansaza.lib.taskqueue;

public interface TaskSupplier<T> {
    T get();
}

/*
 * Attaches an arbitrary tag object; the setter returns T for chaining.
 */
package app.builder;

public interface TaggableBuilder<T> {
    Object getTag();

    T setTag(Object tag);
}

/*
 * Selection state accessors whose setter returns T so calls can chain.
 */
package app.builder;

public interface SelectableBuilder<T> {
    boolean isSelected();

    T setSelected(boolean selected);
}

/*
 * Adds image holder accessors to TextBuilder, with the setter returning T.
 */
package app.builder;

public interface ImageTextBuilder<T> extends TextBuilder<T> {
    holder.ImageHolder getImage();

    T setImage(holder.ImageHolder imageHolder);
}

/*
 * Text accessors with setText overloads for a string, a holder or an int, each returning T.
 */
package app.builder;

public interface TextBuilder<T> {
    holder.TextHolder getText();

    T setText(String nameText);

    T setText(holder.TextHolder text);

    T setText(int nameRes);
}

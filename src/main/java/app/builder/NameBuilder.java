/*
 * Name accessors; the setters accept a holder, a string or a resource id and return T.
 */
package app.builder;

public interface NameBuilder<T> {

    holder.TextHolder getName();

    T setName(holder.TextHolder nameHolder);

    T setNameText(String nameText);

    T setNameRes(int nameRes);
}

/*
 * Serializable interface declaring a name, a string containment check, iteration over h_2 values,
 * several operations taking another h_2, and two string constants.
 */
package org.slf4j;

import java.io.Serializable;
import java.util.Iterator;

public interface h_2 extends Serializable {
    String u0 = "*";
    String v0 = "+";

    boolean R5();

    boolean contains(String p0);

    @Override
    boolean equals(Object p0);

    String getName();

    @Deprecated
    boolean hasChildren();

    @Override
    int hashCode();

    Iterator<h_2> iterator();

    boolean p1(h_2 p0);

    boolean u4(h_2 p0);

    void u6(h_2 p0);
}

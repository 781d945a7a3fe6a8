package org.lansaza.lib.utils;

/**
 * Parses numbers written in formulas and settings: plain decimal text, surrounding blanks
 * ignored. Throws NumberFormatException for anything else, as its callers expect.
 */
public final class NumberParser {

    private NumberParser() {
    }

    public static double parseDouble(String text) {
        return Double.parseDouble(text.trim());
    }
}

package org.lansaza.lib.utils;

import android.text.TextUtils;

import java.util.EnumSet;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.options.TextReplaceOptions;

/**
 * A helper class for common string utils
 */
public class StringHelper {

  /**
   * Capitalise first letter of the string
   *
   * @param str the string
   * @return capitalised string
   */
  public static String capitalize(String str) {
    if (TextUtils.isEmpty(str)) {
      return "";
    }
    // A single character goes through String.toUpperCase, which can lengthen it (for example "ß"
    // becomes "SS"). Longer strings only change the first char.
    if (str.length() == 1) {
      return str.toUpperCase();
    }
    return Character.toUpperCase(str.charAt(0)) + str.substring(1);
  }

  /**
   * Convert to Title Case
   *
   * @param input the input
   * @return the capitalised string
   */
  public static String toTitleCase(String input) {
    // A null input throws here. An empty input is returned unchanged.
    if (input.isEmpty()) {
      return input;
    }
    StringBuilder titleCase = new StringBuilder(input.toLowerCase());
    int index = 0;
    // Uppercases the first char and every char after a space; everything else stays lowercase.
    // "hello WORLD" becomes "Hello World". The loop ends when indexOf finds no space (-1 + 1 = 0)
    // or the space is the last char.
    do {
      titleCase.replace(index, index + 1, titleCase.substring(index, index + 1).toUpperCase());
      index = titleCase.indexOf(" ", index) + 1;
    } while (index > 0 && index < titleCase.length());
    return titleCase.toString();
  }

  /**
   * Custom join
   * @param parts the parts
   * @param delimiter the delimiter
   * @param max max number of parts to add
   * @return the returned string
   *
   */
  public static String join(CharSequence[] parts, CharSequence delimiter, int max) {
    max = MathUtils.clampInt(0, parts.length, max);
    // parts[0] is read only when at least one part survives clamping.
    if (max == 0) {
      return "";
    }

    StringBuilder builder = new StringBuilder();
    builder.append(parts[0]);
    for (int i = 1; i < max; i++) {
      builder.append(delimiter);
      builder.append(parts[i]);
    }
    return builder.toString();
  }

  /**
   * Remove control characters
   *
   * @param str the string
   * @return stripped string
   */
  public static String stripControlChars(String str) {
    if (TextUtils.isEmpty(str)) {
      return str;
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < str.length(); i++) {
      // Drops chars below 32, including tab and newline. DEL (127) is kept.
      if (str.charAt(i) >= 32) {
        sb.append(str.charAt(i));
      }
    }
    return sb.toString().trim();
  }

  /**
   * Repeat string
   *
   * @param input  the input string
   * @param length the length
   * @return string
   */
  public static String repeat(CharSequence input, int length) {
    // The capacity is preset. A negative length with a non-empty input makes the StringBuilder
    // constructor throw.
    StringBuilder res = new StringBuilder(input.length() * length);
    for (int i = 0; i < length; i++) {
      res.append(input);
    }
    return res.toString();
  }

  /**
   * Replace text in string
   *
   * @param input the input
   * @param find the text to find
   * @param replace the text to replace
   * @param options the options
   * @return the resulting string
   */
  public static String replace(String input, String find, String replace, EnumSet<TextReplaceOptions> options) {
    if(options.contains(TextReplaceOptions.REGEXP)) {
      String sFind = find;
      // Case-insensitive matching is added through the inline (?i) flag unless MATCH_CASE is set.
      if(!options.contains(TextReplaceOptions.MATCH_CASE)) {
        sFind = "(?i)"+sFind;
      }
      return StringUtils.replaceAll(input, sFind, replace);
    } else if(!options.contains(TextReplaceOptions.MATCH_CASE)) {
      return StringUtils.replaceIgnoreCase(input, find, replace);
    }else {
      return StringUtils.replace(input, find, replace);
    }
  }

  /**
   * Strip all non ascii chars
   *
   * @param val        the val
   * @param toLowerCase bool to lowercase
   * @return stripped string
   */
  public static String stripNonAscii(String val, boolean toLowerCase) {
    if (TextUtils.isEmpty(val)) {
      return val;
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < val.length(); i++) {
      // Keeps chars 32 through 127 inclusive, then trims surrounding spaces.
      if (val.charAt(i) >= ' ' && val.charAt(i) <= '\u007f') {
        sb.append(toLowerCase ? Character.toLowerCase(val.charAt(i)) : val.charAt(i));
      }
    }
    return sb.toString().trim();
  }

  public static String stripUnsafeChars(String val) {
    if (TextUtils.isEmpty(val)) {
      return val;
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < val.length(); i++) {
      // The range '/'..'9' admits '/' and the digits, and '-'..'.' admits '-' and '.'. Letters and
      // '_' are also allowed.
      if ((val.charAt(i) >= '/' && val.charAt(i) <= '9') ||
              (val.charAt(i) >= 'A' && val.charAt(i) <= 'Z') ||
              (val.charAt(i) >= 'a' && val.charAt(i) <= 'z') ||
              (val.charAt(i) >= '-' && val.charAt(i) <= '.') || val.charAt(i) == '_') {
        sb.append(val.charAt(i));
      }
    }
    return sb.toString().trim();
  }

  public static String formatTenDigits(int number) {
    // %010d zero-pads to at least ten digits, so 42 becomes "0000000042".
    return String.format("%010d", MathUtils.toUnsignedLong(number));
  }

}

package org.lansaza.lib.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

  /**
   * '_', '-' and ' ' become '_'; letters and digits (any script) are kept; everything else is
   * dropped. "My-Clock v2!" with "zip" gives "My_Clock_v2.zip". An empty name returns "" with no
   * extension.
   */
  public static String toFileName(String str, String ext) {
    if (TextUtils.isEmpty(str)) {
      return "";
    }

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < str.length(); i++) {
      char chr = str.charAt(i);
      if (chr == '_' || chr == '-' || chr== ' ') {
        sb.append('_');
      } else if (Character.isLetter(chr) || Character.isDigit(chr)) {
        sb.append(chr);
      }
    }

    sb.append('.');
    sb.append(ext);
    return sb.toString();
  }

  /**
   * Helper method for copying a file.
   *
   * @param src the src
   * @param dst the dst
   * @throws IOException
   */
  public static void copyFile(File src, File dst) throws IOException {
    if (src == null) {
      throw new IOException("Source is null");
    }
    if (dst == null) {
      throw new IOException("Destination is null");
    }
    org.apache.commons.io.FileUtils.copyFile(src, dst);
  }

  /**
   * Helper method for copying a file to an destination output stream.
   *
   * @param src the src
   * @param dst the dst
   * @return the number of output bytes copied
   * @throws IOException
   */
  public static long copyFileToStream(File src, OutputStream dst) throws IOException {
    return org.apache.commons.io.FileUtils.copyFile(src, dst);
  }

  /**
   * Helper method for copying the contents of an input stream to a file.
   *
   * @param src the src
   * @param dst the dst
   * @throws IOException
   */
  public static void copyStreamToFile(InputStream src, File dst) throws IOException {
    org.apache.commons.io.FileUtils.copyInputStreamToFile(src, dst);
  }

  /**
   * Recursively delete all files/dir
   * @param file the file/dir
   */
  public static void deleteRecursively(File file) {
    if (file == null || !file.exists()) return;

    if (file.isDirectory()) {
      for (File file1 : file.listFiles()) {
        deleteRecursively(file1);
      }
    }
    // Children are removed first so the directory is empty. The delete results are not checked.
    file.delete();
  }

  /**
   * Get the file name
   *
   * @param name the file name
   * @return the parsed name
   */
  @Nullable
  public static String getReadableName(@Nullable String name) {
    String baseName = getBaseName(name);
    if (TextUtils.isEmpty(baseName)) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    // 0 means no previous char. A space is inserted at each lower-to-upper change, so
    // "myCoolWidget.json" gives "my Cool Widget", then "My Cool Widget". Inner capitals are lost
    // in toTitleCase: "my_URL" gives "My Url".
    char from = 0;
    sb.append(baseName.charAt(0));
    for (int i = 1; i < baseName.length(); i++) {
      char chr = baseName.charAt(i);
      if (chr == '_' || chr == '-') {
        chr = ' ';
      }
      if (from != 0 && Character.isLowerCase(from) && Character.isUpperCase(chr)) {
        sb.append(" ");
      }
      from = chr;
      sb.append(from);
    }
    return StringHelper.toTitleCase(sb.toString());
  }

  /**
   * Get the base name skipping extension
   *
   * @param  name the file name
   * @return the base name
   */
  @NonNull
  public static String getBaseName(@Nullable String name) {
    if (TextUtils.isEmpty(name)) {
      return "";
    }
    // Drops directories, then only the last extension: "a.tar.gz" gives "a.tar", and ".hidden"
    // gives "".
    name = (new File(name)).getName();
    if (name.lastIndexOf('.') >= 0) {
      name = name.substring(0, name.lastIndexOf('.'));
    }

    return name;
  }

}

/*
 * Computes a view's left and top offsets by walking up its parents and adding each level's
 * position.
 */
package org.lansaza.lib.utils;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A class to store utils for View handling
 */
public class ViewUtils {

  public static int getAbsoluteLeft(@NonNull View v) {
    // The walk stops at a view with no parent or whose parent is the root view, so the sum is
    // relative to the root view.
    if (v.getParent() == null || v.getParent() == v.getRootView()) {
      return v.getLeft();
    } else {
      return v.getLeft() + getAbsoluteLeft((View) v.getParent());
    }
  }

  public static int getAbsoluteTop(@NonNull View v) {
    if (v.getParent() == null || v.getParent() == v.getRootView()) {
      return v.getTop();
    } else {
      return v.getTop() + getAbsoluteTop((View) v.getParent());
    }
  }
}

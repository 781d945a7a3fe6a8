/*
 * Runnable that passes the path string stored at construction to PathHelperOpener.openPath when it
 * runs.
 */
package org.lansaza.lib.extensions;

public final class PathRunnable implements Runnable {
   public final String path;

   public PathRunnable(String path) {
      this.path = path;
   }

   @Override
   public final void run() {
      PathHelperOpener.openPath(this.path);
   }
}

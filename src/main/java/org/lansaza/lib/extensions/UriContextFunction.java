/*
 * Three-argument Kotlin callback that puts the root DocumentFile captured at construction in front
 * of a Context and two Uri arguments, then delegates to DocumentExtKt.resolveUriContext.
 */
package org.lansaza.lib.extensions;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import kotlin.jvm.functions.Function3;

public final class UriContextFunction implements Function3 {
   public final DocumentFile root;

   public UriContextFunction(DocumentFile root) {
      this.root = root;
   }

   @Override
   public final Object invoke(Object context, Object uri, Object otherUri) {
      return DocumentExtKt.resolveUriContext(this.root, (Context) context, (Uri) uri, (Uri) otherUri);
   }
}

/*
 * Two-argument Kotlin callback that holds six values fixed at construction. These are a predicate,
 * a parent and a child DocumentFile, a transform, a Context and a recursive flag. On each call it
 * passes all six ahead of the DocumentFile and List it receives to DocumentExtKt.filterChildren.
 */
package org.lansaza.lib.extensions;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import java.util.List;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ListFilterFunction implements Function2 {
   public final Function2 predicate;
   public final DocumentFile parent;
   public final DocumentFile child;
   public final Function3 transform;
   public final Context context;
   public final boolean recursive;

   public ListFilterFunction(Function2 predicate, DocumentFile parent, DocumentFile child, Function3 transform, Context context, boolean recursive) {
      this.predicate = predicate;
      this.parent = parent;
      this.child = child;
      this.transform = transform;
      this.context = context;
      this.recursive = recursive;
   }

   @Override
   public final Object invoke(Object document, Object children) {
      // Both untyped arguments are cast first, so a caller that passes anything other than a
      // DocumentFile and a List gets a ClassCastException before filterChildren runs.
      return DocumentExtKt.filterChildren(this.predicate, this.parent, this.child, this.transform, this.context, this.recursive, (DocumentFile) document, (List) children);
   }
}

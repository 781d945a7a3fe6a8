/*
 * Two-argument Kotlin callback that passes the list captured at construction, then the
 * DocumentFile and child List it receives, to DocumentExtKt.collectChildren and returns that
 * result.
 */
package org.lansaza.lib.extensions;

import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function2;

public final class ListCollector implements Function2 {
   public final ArrayList list;

   public ListCollector(ArrayList list) {
      this.list = list;
   }

   @Override
   public final Object invoke(Object document, Object children) {
      return DocumentExtKt.collectChildren(this.list, (DocumentFile) document, (List) children);
   }
}

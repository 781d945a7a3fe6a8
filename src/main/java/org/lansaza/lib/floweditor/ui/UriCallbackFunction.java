/*
 * One-argument callback that casts its input to Uri and forwards it, after the stored callback, to
 * FlowEditorUITaskParamsKt.emitUriChange.
 */
package org.lansaza.lib.floweditor.ui;

import android.net.Uri;

import kotlin.jvm.functions.Function1;

public final class UriCallbackFunction implements Function1 {
   public final Function1 callback;

   public UriCallbackFunction(Function1 callback) {
      this.callback = callback;
   }

   @Override
   public final Object invoke(Object uri) {
      return FlowEditorUITaskParamsKt.emitUriChange(this.callback, (Uri) uri);
   }
}

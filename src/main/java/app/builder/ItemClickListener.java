/*
 * Callback that receives the clicked FastAdapterItem together with its item view.
 */
package app.builder;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(FastAdapterItem item, View itemView);
}

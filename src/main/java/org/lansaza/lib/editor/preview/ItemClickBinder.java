/*
 * Turns a navigation bar item click into a call to the static
 * PreviewFragment.onNavigationItemClick, passing along the fragment it holds.
 */
package org.lansaza.lib.editor.preview;

import android.view.View;

public final class ItemClickBinder implements PreviewNavigationBar.OnItemClickListener {
    public final PreviewFragment fragment;

    public ItemClickBinder(PreviewFragment previewFragment) {
        this.fragment = previewFragment;
    }

    @Override
    public void onItemClick(View view, int i) {
        PreviewFragment.onNavigationItemClick(this.fragment, view, i);
    }
}

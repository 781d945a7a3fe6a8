/*
 * Handles SearchView close events by passing them to the held TextSearchView's notifyCloseClicked.
 */
package org.lansaza.lib.widget;

import androidx.appcompat.widget.SearchView;

public final class TextSearchQueryListener implements SearchView.OnCloseListener {
    public final TextSearchView searchView;

    public TextSearchQueryListener(TextSearchView textSearchView) {
        this.searchView = textSearchView;
    }

    @Override // androidx.appcompat.widget.SearchView.OnCloseListener
    public final boolean onClose() {
        // A true result stops SearchView's default clear-and-collapse on close.
        return this.searchView.notifyCloseClicked();
    }
}

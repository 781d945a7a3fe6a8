/*
 * Click listener bound to one StoragePickCard; each click passes that card and the clicked view to
 * the static StoragePickCard.onPickButtonClick.
 */
package org.lansaza.lib.loader.model;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    public final StoragePickCard owner;

    public ButtonClickListener(StoragePickCard owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        StoragePickCard.onPickButtonClick(this.owner, view);
    }
}

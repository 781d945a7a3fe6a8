/*
 * Wraps an AbstractListDialog and forwards each selection callback a to the owner's
 * onSortItemSelected. It then returns true, whatever the owner did.
 */
package org.lansaza.lib.editor.dialogs;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Forwards list selections to the owning dialog
 */
public final class ItemSelectListener implements MaterialDialog.j
{
	public final AbstractListDialog owner;

	public ItemSelectListener(final AbstractListDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean a(final MaterialDialog dialog, final View view, final int which, final CharSequence text)
	{
		this.owner.onSortItemSelected(dialog, view, which, text);
		return true;
	}
}

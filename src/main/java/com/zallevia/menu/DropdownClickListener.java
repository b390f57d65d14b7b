/*
 * Relays a dialog item click to the owning DropdownButton, and to that button's DropdownListener
 * only when the button accepts the index.
 */
package com.zallevia.menu;

import android.content.DialogInterface;

final class DropdownClickListener implements DialogInterface.OnClickListener {
	final DropdownButton owner;
	
	DropdownClickListener(DropdownButton btn) {
		owner=btn;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int item) {
		if(owner.setSelectedIndex(item)) {
			if(owner.listener!=null) {
				owner.listener.onItemSelected(owner, item);
			}
		}
	}
}

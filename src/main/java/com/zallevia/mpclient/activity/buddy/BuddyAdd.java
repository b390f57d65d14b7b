/*
 * Form for adding a buddy by name. The accept button sends the typed name to the server and
 * finishes with RESULT_OK, while the cancel button only finishes. onInit finds the views in the
 * layout given by getLayoutId and wires both buttons.
 */
package com.zallevia.mpclient.activity.buddy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zallevia.mpclient.activity.ServerActivity;
import com.zallevia.onlinepool.R;

public class BuddyAdd extends ServerActivity
{
    private Button acceptButton;
    private Button cancelButton;
    /**
     * Read by BuddyAddAcceptListener when accept is pressed.
     */
    EditText nameInput;
    
    @Override
    protected final int getLayoutId() {
        return R.layout.buddies_add;
    }

    @Override
    protected final void onInit(Bundle savedInstanceState) {
        nameInput = (EditText)this.findViewById(R.id.edit_buddy_name);
        
        acceptButton = (Button)this.findViewById(R.id.btn_buddyadd_accept);
        acceptButton.setOnClickListener(new BuddyAddAcceptListener(this));
        cancelButton = (Button)this.findViewById(R.id.btn_buddyadd_cancel);
        cancelButton.setOnClickListener(new BuddyAddCancelListener(this));
        // Until a name is sent, the calling activity hears that nothing was added.
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected final void onTeardown() {
    }
}

package com.zallevia.mpclient.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;

import com.zallevia.general.AndroidUtils;
import com.zallevia.mpclient.callbacks.ConnectionListener;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.onlinepool.R;

/**
 * A dialog that shows up when the application is connecting to the main
 * server.
 *
 */
public abstract class ConnectDialog extends ProgressDialog implements ConnectionListener
{
    /** this is set to true when we either got an answer and dismissed the dialog or canceled it */
    private boolean dismissed = false;
    /** the Activity to which the {@link Intent} will be sent or showing alerts */
    protected final Activity activity;
    /** holds the application context */
    final MPContext context;
    /** An intent to relay to an Activity when connection successful. */
    final Intent intent;
    /** Posts the display operations to the thread that created the dialog. */
    private final Handler handler;
    /** The game server with which the application is connecting */
    final MPServer connection;
    
    /**
     * Registers as a connection listener and starts connecting before the dialog is shown. The
     * Handler binds to the calling thread's Looper, so construct this on a thread that has one,
     * normally the UI thread.
     */
    public ConnectDialog(Activity parentAct, MPContext context, Intent i) {
        super(parentAct);
        this.activity = parentAct;
        this.context = context;
        this.intent = i;
        handler = new Handler();
        
        // Set window properties.
        this.setCanceledOnTouchOutside(false);
        
        // Connect to server.
        connection = this.context.getServer();
        // Register before connect() so no callback fired during connecting is missed.
        connection.addConnectionListener(this);
        connection.connect();
        
        this.setMessage(context.getResources().getString(R.string.serv_connecting));
        this.show();
    }
        
    public ConnectDialog(Activity parentAct, MPContext context) {
        this(parentAct, context, null);
    }
    
    /**
     * Marks the dialog finished and unregisters it, so a late onLoggedIn is ignored. onDismissed then
     * runs after the listener is removed.
     */
    @Override
    public synchronized void dismiss() {
        super.dismiss();
        dismissed = true;
        connection.removeConnectionListener(this);
        onDismissed();
    }
    
    /**
     * Sets dismissed so a later onLoggedIn neither dismisses again nor starts the activity.
     */
    @Override
    public synchronized void cancel() {
        super.cancel();
        dismissed = true;
        // abort the connecting process
        connection.shutdown();
    }
    
    @Override
    public final void onConnected()
    {
    }
    
    @Override
    public final void onDisconnected()
    {
    }
    
    /**
     * Prompts for an update when the installed version code is below the server's. For example,
     * installed 12 and required 14 shows the prompt; 14 and 14 does not.
     */
    @Override
    public final synchronized void onClientVersion(int clientVersion)
    {
    	int v = AndroidUtils.getVersionCode(context);
    	if(v < clientVersion) {
    		// Post operation newer version of application detected 
    		handler.post(new ShowUpdatePromptTask(this));
    	}
    }
    
    /**
     * Treated as the end of the connect attempt. Both UI steps are posted to the handler thread.
     * onReady is called directly instead, so it can run before the posted dismiss and activity
     * start.
     */
    @Override
    public final synchronized void onLoggedIn() {
        if (dismissed == true) return;
        
        // read the installed version code
        int versionC = AndroidUtils.getVersionCode(context);
        
        // Connecting to server finished
        handler.post(new DismissDialogTask(this));
        // client is newer or equal?
        if (versionC >= connection.getClientVersion()) {
            // start activity after finishing dialog
            if (intent != null) handler.post(new StartActivityTask(this));
            // Skipped when the installed version is older, because the update prompt handles that
            // case.
            onReady();
        }
    }
    
    /**
     * This method is called when the connecting process complete.
     * It only gets executed if the connection process was not aborted and one 
     * ended with version matching.
     */
    public abstract void onReady();
    
    /**
     * This method is called after the dialog is dismissed.
     */
    public abstract void onDismissed();
}

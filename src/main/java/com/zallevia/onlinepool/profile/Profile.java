/*
 * Shows one player's profile, taking the player id from the "playerid" extra that start puts on
 * the intent. If the application has no GameService connection, the activity finishes at once;
 * otherwise it finds the info and games fragments in the layout, makes the info fragment load the
 * player, and loads games too when the layout holds the games fragment. When it doesn't, a
 * ProfileChooser driven by a tab bar in the header switches between the two fragments. Results
 * from editor and picker activities come back in onActivityResult, which sends the new
 * description, or a downscaled avatar as Base64 PNG, to the server as "p:" commands.
 */
package com.zallevia.onlinepool.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zallevia.mpclient.client.MpClient;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;
import com.zallevia.onlinepool.multiplayer.HeaderFragment;
import com.zallevia.onlinepool.multiplayer.HeaderListener;
import com.zallevia.onlinepool.multiplayer.TabBar;
import com.zallevia.onlinepool.multiplayer.TabContent;
import com.zallevia.service.GameService;
import com.zallevia.util.Logger;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Profile extends FragmentActivity implements HeaderListener
{
	private PoolContext context;
	FragmentActivity activity;
	private Handler handler;
	
	GameService connection;
	private MpClient session;
	private FragmentManager fragmentManager;
	// views
    private HeaderFragment header;
    private TabBar tabs;
    private TabContent chooser;
	
	private ProfileGamesFragment gamesFragment;
	ProfileInfoFragment infoFragment;
	
	/**
	 * Stays -1 when the intent has no "playerid" extra; onCreateOptionsMenu compares it with the
	 * own player id.
	 */
	long playerId;
	
	/**
	 * Item dialog listing Name, Description and Avatar; opened from the edit menu item, with the
	 * choice handled by EditChoiceListener.
	 */
	private AlertDialog editDialog;

	/**
	 * Built non-cancelable, so it closes only through its accept or return button.
	 */
	AlertDialog termsDialog;
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);

		activity = this;
		context = (PoolContext)getApplicationContext();

		handler = new Handler();
		
		connection = context.getConnection();
		if(connection != null)
		{
			session = connection.getClient();
		}
		
		// -1 is the fallback when the extra is missing.
		playerId = getIntent().getLongExtra("playerid", -1);

		// finish() does not return, so the else branch is what keeps the rest of setup from
		// running without a connection; onDestroy checks for null for the same reason.
		if(connection == null)
		{
			Logger.log("Profile: started without server");
			this.finish();
		}
		else
		{
			// Order matters: index 0 is the info fragment and index 1 the games fragment, and the
			// same array is handed to ProfileChooser.
			final String[] fragment_tags =
				{
					context.getResources().getString(R.string.tag_frag_profile_info), 
					context.getResources().getString(R.string.tag_frag_profile_games), 
				};

			fragmentManager = this.getSupportFragmentManager();
			
	        header = (HeaderFragment)fragmentManager.findFragmentById(R.id.frag_header);
	        
			infoFragment = (ProfileInfoFragment)fragmentManager.findFragmentByTag(fragment_tags[0]);
			
			gamesFragment = (ProfileGamesFragment) fragmentManager.findFragmentByTag(fragment_tags[1]);

			// The layout must contain the info fragment under the first tag; loadPlayer fills it
			// from the client's cached data and then asks the server for the full profile.
			infoFragment.loadPlayer(playerId);
			
			// A layout with both fragments shows them side by side, so no tabs are needed.
			if(gamesFragment != null)
			{
				gamesFragment.loadGames(playerId);
			}
			else
			{
				// no games fragment in this layout, switch between the fragments by tabs
				chooser = new ProfileChooser(this, activity, fragment_tags, "profile_chooser");
				
				String[] items = new String[]{"Info", "Games"};
				tabs = new TabBar(this, this);
				// The same labels serve as both arguments.
				tabs.setItems(items, items);
	            header.showTab(tabs);
			}
            
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setMessage(getResources().getString(R.string.pic_terms))
            .setCancelable(false)
            .setTitle(getResources().getString(R.string.pic_terms_title))
            .setPositiveButton(
            		getResources().getString(R.string.btn_alright), 
            		new TermsAcceptListener(this))
            .setNegativeButton(
            		getResources().getString(R.string.btn_return), 
            		new TermsCancelListener(this));
            
            termsDialog = builder.create();
            
            final CharSequence[] edit_items = {"Name", "Description", "Avatar"};
            
            AlertDialog.Builder edit_dialog_builder = new AlertDialog.Builder(this);
            edit_dialog_builder.setTitle(getResources().getString(R.string.menu_edit_profile));
            edit_dialog_builder.setItems(edit_items, new EditChoiceListener(this));
            editDialog = edit_dialog_builder.create();
            
			// Registered only after all views and dialogs exist; onDestroy undoes it.
			connection.register(this);
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if(connection != null)
		{
			connection.unregister(this);
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);

    	// Request code 3 carries a new description, request code 2 a picked image.
    	if(resultCode == Activity.RESULT_OK)
    	{
        	if(requestCode == 3)
        	{
        		// The text is forwarded unchanged in the "p:descr:" command and shown in the info
        		// fragment.
        		final String bundle = data.getStringExtra("text");
        		String msg = "Profile: set descr " + bundle;
        		
        		connection.send("p:descr:"+bundle);
        		
        		infoFragment.setDescr(bundle);
        	}

        	if(requestCode == 2)
        	{
    			Uri uri = data.getData();

    			// Resolves the picked content Uri to a file path through the media store's DATA
    			// column so BitmapFactory can decode it.
    			String[] filePathColumn = { MediaStore.Images.Media.DATA };
    			Cursor cursor = getContentResolver().query(uri,
    					filePathColumn, null, null, null);
    			
    			if(cursor != null)
    			{
    				cursor.moveToFirst();
    				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
    				String filename = cursor.getString(columnIndex);
    				cursor.close();

    				String msg = "Profile: try open file "+filename;

    				BitmapFactory.Options options = new BitmapFactory.Options();
    				// With inJustDecodeBounds the first decode reads only the image size into
    				// options and allocates no pixels.
    				options.inJustDecodeBounds = true;

    				BitmapFactory.decodeFile(filename, options);

    				int width = options.outWidth;
    				int height = options.outHeight;

    				int factor = 1;

    				// smallest sample size that brings both sides down to 210 px
    				for(int i = 1;; i++)
    				{
    					// Integer division; factor ends equal to the first i at which both sides
    					// divided by i+1 are at most 210. For 1000x600: 500, 333 and 250 keep
    					// growing factor, then 1000/5 = 200 and 600/5 = 120 stop the loop with
    					// factor 4.
    					if(width / (i + 1) > 210.0f ||
    							height / (i + 1) > 210.0f)
    					{
    						factor++;
    					}
    					else
    					{
    						break;
    					}
    				}

    				// Fresh options, so the second decode loads pixels instead of only the bounds.
    				options = new BitmapFactory.Options();

    				options.inSampleSize = factor;

    				Bitmap bitmap = BitmapFactory.decodeFile(filename, options);
    				
    				if(bitmap != null)
    				{
	    				float scale = 1.0f;
	    				
	    				float bitmapWidth = bitmap.getWidth();
	    				float bitmapHeight = bitmap.getHeight();
	    				
	    				// Scales the longer side to 70 px: a 250x150 bitmap gets scale 70/250 =
	    				// 0.28 and becomes 70x42.
	    				if(bitmapWidth > bitmapHeight)
	    				{
	    					scale = 70.0f/(float)bitmapWidth;
	    				}
	    				else
	    				{
	    					scale = 70.0f/(float)bitmapHeight;
	    				}
	    				
	    				msg = "Profile: image sample "+factor+" w "+bitmapWidth+" h "+bitmapHeight+" scale "+scale;
	
	    				Matrix matrix = new Matrix();
	    				matrix.postScale(scale, scale);   
	    				// setScale replaces the matrix, so the postScale before it has no lasting
	    				// effect and the matrix is a plain uniform scale.
	    				matrix.setScale(scale, scale);
	    				
	    				Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	    				// At scale 1 createBitmap returns the same bitmap, which is still to be sent.
	    				if (scaled != bitmap) bitmap.recycle();
	    				
	    				ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    				scaled.compress(Bitmap.CompressFormat.PNG, 100, baos);
	    				byte[] array = baos.toByteArray();
	
	    				// The PNG bytes are Base64-encoded and sent as text after the "p:simg:"
	    				// prefix.
	    				String bundle_string = new String(Base64.encodeBase64(array));
	    				
	    				msg = "Profile: encoded string size: " + bundle_string.getBytes().length;
	    				
	    				connection.send("p:simg:"+bundle_string);
	    				
	    				try {
							baos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}   				
	    				
	    				scaled.recycle();
    				}
    			}
        	}
    	}
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.profile_main, menu);
		
		// Editing is offered only on the user's own profile.
		if(context.getOwnPlayerId() != playerId)
		{
			menu.removeItem(R.id.menu_item_profile_edit);
		}
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
        {
        	case R.id.menu_item_profile_edit:
        	{ 
        		editDialog.show();
                return true;
        	}
        	default:
                // Returning false leaves unknown items to the default handling.
                return false;
        }
	}

    public final void setHeaderText(String text)
    {
    	header.setTitle(text);
    }
    
	/**
	 * Besides "playerid" the intent carries the current time under "ud", which this class never
	 * reads.
	 */
	public static void start(Activity context, long playerId)
	{
		context.startActivity(new Intent(context, Profile.class)
    	.putExtra("ud", System.currentTimeMillis())
    	.putExtra("playerid", playerId));
	}
    
    @Override
    public final void onTabSelected(TabBar tb, int index) 
    {
    	// tabs is null in layouts with both fragments, so only the chooser's own tab bar reaches
    	// select.
    	if(tb == tabs)
    	{
        	chooser.select(index);
    	}
    }
}

/*
 * Shows one player's profile, chosen by the "playerid" extra, as an info tab and a games tab.
 * onInit finds the fragments by their tags and passes each one the id; when the games fragment is
 * not found, it builds a pager adapter and a tab chooser in the header instead. onInit also builds
 * a terms dialog and an edit dialog whose options other listeners handle. onActivityResult sends a
 * new description, or a picked image that is shrunk, PNG-encoded and Base64-encoded, to the
 * server. The edit menu item is removed unless the server's own guid equals the shown player id.
 */
package com.zallevia.mpclient.activity.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import com.zallevia.general.StringUtils;
import com.zallevia.mpclient.activity.ServerActivity;
import com.zallevia.mpclient.activity.lobby.FragmentChooser;
import com.zallevia.mpclient.activity.lobby.HeaderFragment;
import com.zallevia.mpclient.activity.lobby.ImageTextChooser;
import com.zallevia.mpclient.activity.lobby.TabListener;
import com.zallevia.onlinepool.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Profile extends ServerActivity implements TabListener {
	private HeaderFragment headerFragment;
	private ProfileGamesFragment gamesFragment;
	ProfileInfoFragment infoFragment;

	private FragmentManager fragmentManager;
	private ImageTextChooser tabs;
	private FragmentChooser tabAdapter;

	AlertDialog termsDialog;
	private AlertDialog editDialog;
	long playerId;

	@Override
	protected final void onInit(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// A missing extra gives -1, which both fragments treat as no player and so skip their
		// server requests.
		playerId = intent.getLongExtra("playerid", -1);

		String[] fragmentTags = { activity.getResources().getString(R.string.tag_frag_profile_info),
				activity.getResources().getString(R.string.tag_frag_profile_games) };
		fragmentManager = getSupportFragmentManager();
		headerFragment = (HeaderFragment) fragmentManager.findFragmentById(R.id.frag_header);
		// infoFragment is used below without a null check, so the layout must provide it under its
		// tag.
		infoFragment = (ProfileInfoFragment) fragmentManager.findFragmentByTag(fragmentTags[0]);
		gamesFragment = (ProfileGamesFragment) fragmentManager.findFragmentByTag(fragmentTags[1]);
		infoFragment.setPlayerId(playerId);
		// When the games fragment is found by tag it only gets the id. Otherwise a pager adapter
		// named "profile_chooser" and an Info/Games tab chooser are built, and picks on that
		// chooser reach onTabSelected.
		if (gamesFragment != null) {
			gamesFragment.setPlayerId(playerId);
		} else {
			tabAdapter = new ProfilePagerAdapter(this, this, fragmentTags, "profile_chooser");
			String[] tabTexts = { "Info", "Games" };
			tabs = new ImageTextChooser(this, this);
			tabs.setTextChoices(tabTexts, tabTexts);
			headerFragment.appendTab(tabs);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Because the dialog is not cancelable, back does not close it; only its accept or return
		// button does.
		builder.setMessage(getResources().getString(R.string.pic_terms)).setCancelable(false)
				.setTitle(getResources().getString(R.string.pic_terms_title))
				.setPositiveButton(getResources().getString(R.string.btn_alright), new ProfileTermsAcceptListener(this))
				.setNegativeButton(getResources().getString(R.string.btn_return), new ProfileDialogCancelListener(this));
		termsDialog = builder.create();

		// The item order Name, Description, Avatar gives the indexes that ProfileOptionsListener
		// receives.
		final CharSequence[] items = { "Name", "Description", "Avatar" };
		final AlertDialog.Builder editBuilder = new AlertDialog.Builder(this);
		editBuilder.setTitle(getResources().getString(R.string.menu_edit_profile));
		editBuilder.setItems(items, new ProfileOptionsListener(this));
		editDialog = editBuilder.create();
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.profile;
	}

	@Override
	protected final void onTeardown() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled, so a cancelled edit or pick changes nothing.
		if (resultCode == Activity.RESULT_OK) {

			// Request code 3 returns the new description in the "text" extra. It is sent to the
			// server (escaped, as ':' separates the fields of "p:descr:") and also shown locally.
			if (requestCode == 3) {
				String descr = data.getStringExtra("text");
				String descrMessage = "Profile: set descr " + descr;

				server.setDescription(StringUtils.removeLineBreaks(StringUtils.escapeColons(descr)));
				this.infoFragment.setDescription(descr);
			}

			// Request code 2 carries a picked image URI, and its file path is read from the media
			// store's DATA column.
			if (requestCode == 2) {
				Uri selectedImageUri = data.getData();
				String[] projection = { android.provider.MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);

				// A null cursor, or one without a row or a DATA column, means the image can't be
				// resolved, and nothing is sent.
				if (cursor != null) {
					boolean hasRow = cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndex(projection[0]);
					String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;

					// The cursor is closed on every path past the null check, before the
					// missing-path case returns.
					cursor.close();
					if (picturePath == null) {
						return;
					}

					String fileMessage = "Profile: try open file " + picturePath;

					BitmapFactory.Options o = new BitmapFactory.Options();
					// This first decode only fills o with the image bounds and allocates no
					// pixels.
					o.inJustDecodeBounds = true;

					// Example: for 1000x800, scale becomes 4 because 1000/4 = 250 is still above
					// 210 and 1000/5 = 200 is not, so the decode comes out about 250x200. If the
					// bounds read fails, the outputs are -1, the loop never runs and scale stays
					// 1.
					int scale = 1;
					final int w = 210;
					final int h = 210;

					BitmapFactory.decodeFile(picturePath, o);
					int origWidth = o.outWidth;
					int origHeight = o.outHeight;

					// smallest sample size that keeps the decoded image around 210px
					while (origWidth / (scale + 1) > w || origHeight / (scale + 1) > h) {
						scale++;
					}

					BitmapFactory.Options options3 = new BitmapFactory.Options();
					// BitmapFactory may round a sample size down to a power of two, so a scale of
					// 3 decodes like 2.
					options3.inSampleSize = scale;
					Bitmap loaded = BitmapFactory.decodeFile(picturePath, options3);

					if (loaded != null) {
						float sampleWidth = loaded.getWidth();
						float sampleHeight = loaded.getHeight();
						float scalePercent;

						// The longer side is scaled to 70px, which keeps the aspect ratio. For
						// 250x200, scalePercent = 70/250 = 0.28, giving 70x56.
						if (sampleWidth > sampleHeight) {
							scalePercent = 70f / sampleWidth;
						} else {
							scalePercent = 70f / sampleHeight;

						}
						String scaleMessage = "Profile: image sample " + scale + " w " + sampleWidth + " h "
								+ sampleHeight + " scale " + scalePercent;
						Matrix matrix2 = new Matrix();
						matrix2.postScale(scalePercent, scalePercent);
						// setScale replaces the matrix, so the result is a plain scale by
						// scalePercent either way.
						matrix2.setScale(scalePercent, scalePercent);

						Bitmap downscaled = Bitmap.createBitmap(loaded, 0, 0, loaded.getWidth(), loaded.getHeight(),
								matrix2, true);

						// At scale 1 createBitmap returns the same bitmap, which is still to be sent.
						if (downscaled != loaded) loaded.recycle();
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						downscaled.compress(Bitmap.CompressFormat.PNG, 100, bos);
						byte[] bArray = bos.toByteArray();
						// The PNG bytes go out Base64-encoded after the "p:simg:" prefix in a
						// single send call.
						String toSend = new String(org.apache.commons.codec.binary.Base64.encodeBase64(bArray));
						String encodedMessage = "Profile: encoded string size: " + toSend.getBytes().length;
						server.send("p:simg:" + toSend);

						try {
							bos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// When createBitmap returned loaded itself, this recycle frees that one
						// bitmap.
						downscaled.recycle();
					}
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.profile_main, menu);

		if (server.getGuid() != playerId) {
			menu.removeItem(R.id.menu_item_profile_edit);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;
		// Only the edit item is handled here; other items return false, which leaves them to the
		// framework.
		switch (item.getItemId()) {
		case R.id.menu_item_profile_edit:
			this.editDialog.show();
			result = true;
			break;
		}
		return result;
	}

	/**
	 * ProfileInfoFragment calls this to show the player's cached name in the header.
	 */
	public final void setHeaderTitle(String title) {
		this.headerFragment.setTitle(title);
	}

	/**
	 * The "ud" timestamp extra gives each intent a distinct value, and "playerid" is the extra
	 * that onInit reads.
	 */
	public static void open(Activity context, long playerId) {
		Intent intent = new Intent(context, Profile.class);
		intent.putExtra("ud", System.currentTimeMillis());
		intent.putExtra("playerid", playerId);
		context.startActivity(intent);
	}

	@Override
	public final void onTabSelected(ImageTextChooser view, int item) {

		// Picks from any other chooser are ignored; tabAdapter is only built alongside tabs in
		// onInit.
		if (view == this.tabs) {
			this.tabAdapter.showFragment(item);
		}
	}
}

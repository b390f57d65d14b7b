/*
 * End-of-game result screen run as an Activity. It takes the finished game from the application's
 * PoolContext, and the win flag, duration, strike count and submit flag from the launching intent.
 * It then fills in the result, time, score and strikes. Return finishes the screen. Submit
 * disables both buttons and creates a WinConnectDialog only once. A result for request code 1
 * posts SubmitReplayTask. When onReplaySubmitted is called, the session is closed and cleaned up
 * and DismissAndFinishTask is posted.
 */
package com.zallevia.onlinepool.gameview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zallevia.game.Game;
import com.zallevia.helpers.Logger;
import com.zallevia.listeners.OnlineGameClient;
import com.zallevia.listeners.ReplayListener;
import com.zallevia.mpclient.Enums.PlayerStatus;
import com.zallevia.mpclient.activity.ConnectDialog;
import com.zallevia.mpclient.callbacks.EntryValueListener;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;

//============================================================================================================
public class WinDialog extends Activity implements View.OnClickListener, ReplayListener, EntryValueListener 
//============================================================================================================
{
  // ui
  private TextView resultText;
  private TextView strikesText;
  private TextView durationText;
  private TextView infoText;
  private Button submitButton;
  private Button returnButton;
  
  private Handler handler;
  
  PoolContext poolContext;
  /**
   * Both self and listener hold this activity. self is passed to the connect dialog and used when
   * removing the replay listener.
   */
  WinDialog self;
  
  OnlineGameClient session = null;
  Game game = null;
  EntryValueListener listener;
  ProgressDialog progressDialog = null;
  
  //============================================================
  @Override
  public void onCreate(Bundle savedInstanceState) 
  //============================================================
  {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.dialog_win);
    self = this;
    listener = this;
    
    handler = new Handler();
    
    poolContext = (PoolContext) getApplicationContext();
    game = poolContext.getGame(); 
    // With no game the views stay unfilled, and the early return skips setResult, so the caller
    // gets the default result.
    if (game == null) { Logger.log("WinDialog: game null"); return; }
    
    Intent intent = getIntent();
    resultText = (TextView)findViewById(R.id.txt_sp_submit_win);
    boolean win = intent.getBooleanExtra("win", false);
    // Missing extras read as false, so by default the screen shows a loss and hides the submit
    // controls.
    boolean submit = intent.getBooleanExtra("submit", false);
    // In a two-player game the winner is the table's winner. Other types use the "win" extra.
    switch (game.gameType)
    {
    case SP_TWO_PLAYERS:
      // The winner is compared by identity with player 1. Any other winner, including none, is
      // shown as Player 2.
      if (game.getTable().getWinner() == game.getPlayer1())
      {
        resultText.setText("Player 1 wins!");
      }
      else
      {
        resultText.setText("Player 2 wins!");
      }
      break;
      
    default:
      if (win) resultText.setText(poolContext.getResources().getString(R.string.game_win));
      else resultText.setText(poolContext.getResources().getString(R.string.game_lose));
      break;
    }
    
    long duration = intent.getLongExtra("dur", 0);
   
    // Duration is in milliseconds. Example: 125300 gives minutes 2 and msec 5300, so seconds is
    // "5", padded to "05", shown as "2:05 min.".
    long minutes = duration / 60000;
    int msec = (int)(duration - 60000L*minutes); 
    String seconds = String.valueOf(msec/1000);
    if (seconds.length()<2) seconds = "0"+seconds;
    durationText = (TextView)findViewById(R.id.txt_windialog_duration);
    durationText.setText(minutes + ":" + seconds + " min.");
    
    TextView scoreText = (TextView)findViewById(R.id.txt_windialog_score);
    // The score shown is always player 1's, whichever side won.
    scoreText.setText(""+game.getPlayer1().mScore);
    
    strikesText = (TextView)findViewById(R.id.txt_windialog_strikes);
    // The strike count comes from the intent and defaults to 0.
    strikesText.setText( ""+ intent.getIntExtra("str", 0));
    
    // dialog buttons
    submitButton = (Button)findViewById(R.id.btn_submit);
    submitButton.setOnClickListener(this);
    returnButton = (Button)findViewById(R.id.btn_return);
    returnButton.setOnClickListener(this);
    infoText = (TextView)findViewById(R.id.txt_info);
    // Without the submit flag, the submit button and its info text take no space, leaving only
    // return.
    if (!submit)
    {
      submitButton.setVisibility(View.GONE);
      infoText.setVisibility(View.GONE);
    }
    
    // Reached only when a game exists.
    this.setResult(Activity.RESULT_OK);
  }
  
  //============================================================
  @Override
  public void onClick(View v) 
  //============================================================
  {
    // return button      
    if (v == returnButton)
    {
      this.finish();
    }    
    
    // submit button 
    if (v == submitButton)
    {
      // Both buttons are disabled so neither can be pressed again while submitting.
      returnButton.setEnabled(false);
      submitButton.setEnabled(false);
      
      // The connect dialog is created at most once, so a repeated submit click creates no second
      // dialog.
      if (connectDialog == null)
      { 
        connectDialog = new WinConnectDialog(this, self, poolContext);
      } 
    }
  }
  
  private ConnectDialog connectDialog;
  /**
   * Posting through the handler created in onCreate runs SubmitReplayTask on the main thread.
   */
  final void postSubmitReplay() { handler.post(new SubmitReplayTask(this)); }
  
  //============================================================
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent i) 
  //============================================================
  {
    switch (requestCode)
    {
    // Request code 1 submits the replay whatever resultCode came back.
    case 1: 
      postSubmitReplay();
      break;
    }
  }
 
  //============================================================
  @Override
  public final void onReplaySubmitted() 
  //============================================================
  {
    // The game is closed and the replay reset before the listeners are removed. The UI close is
    // posted so it runs on the handler's thread.
    session.close();
    session.getPlayerData().clear();
    session.getPlayerData().removeListener(this);
    session.removeReplayListener(self);
    handler.post(new DismissAndFinishTask(this));
  }

  //============================================================
  @Override public final void onStringUpdated(long id, String s) { }
  /**
   * The EntryValueListener updates are ignored, and this screen reacts to none of them.
   */
  @Override public final void onStatusUpdated(long id, PlayerStatus s) { }
  @Override public final void onIntUpdated(long id, int s) { }
  @Override public final void onBitmapUpdated(long id, Bitmap s) { }
}

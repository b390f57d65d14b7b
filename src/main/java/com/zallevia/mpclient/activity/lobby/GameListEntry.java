/*
 * List entry for one game that holds its game package, extra data and id, and builds one of
 * several row layouts from them. Each bind method inflates a fresh row, fills its views from the
 * game and stores the row, so getView returns whichever bind ran last. Profile and tournament rows
 * work out the result and rating change from the viewer's player id. The highscore row shows the
 * score and avatar for non-MP games, and the lobby row shows elapsed time. Static helpers open the
 * long-press menus.
 */
package com.zallevia.mpclient.activity.lobby;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.general.DateUtils;
import com.zallevia.mpclient.GameExtraPkg;
import com.zallevia.mpclient.GameInfoPkg;
import com.zallevia.mpclient.activity.MPContext;
import com.zallevia.mpclient.callbacks.EntryDataStore;
import com.zallevia.mpclient.callbacks.MPServer;
import com.zallevia.mpclient.list.ListAdapterEntry;
import com.zallevia.onlinepool.R;

/**
 * List item showing game info
 *
 */
public final class GameListEntry implements ListAdapterEntry {
    
    public final GameInfoPkg game;
    public final GameExtraPkg extra;
    /**
     * Game id, or -1 for an entry built with the no-argument constructor.
     */
    public final long id;
    
    private LinearLayout row;
    // winView is only used on profile overlay
    private TextView namesView;
    private TextView durationView;
    private TextView winView;
    private TextView scoreView;
    private TextView typeView;
    private TextView descrView;
    private TextView ratingView;
    
    /**
     * Only bindHighscoreRow sets this, so setAvatar does nothing for rows bound another way.
     */
    private ImageView avatarView = null;
    private ImageView secondAvatarView = null;
    
    /**
     * Placeholder entry with no game: only bindEmptyRow, getId and getView work on it, because the
     * other binds read game.
     */
    public GameListEntry() {
        game = null;
        id = -1L;
        extra = null;
    }
    
    public GameListEntry(GameInfoPkg _game) {
        game = _game;
        // game must be non-null, since its id is read here.
        id = game.getId();
        extra = game.getGameExtra();
    }
    
    /**
     * Binds a profile row to this game.
     */
    public final void bindProfileRow(final MPContext m, final long guid) {
        LayoutInflater inflater = (LayoutInflater) m.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        row = (LinearLayout) inflater.inflate(R.layout.listrow_game_profile, null);
        namesView = (TextView)row.findViewById(R.id.txt_listrow_game_names);
        namesView.setText(game.mPlayer1.mPlayerName + " - " + game.mPlayer2.mPlayerName);
        
        // Duration
        Button b = (Button)row.findViewById(R.id.txt_listrow_game_time);
        b.setText(DateUtils.formatDuration(game.mDuration));
        // Tapping the duration button spectates this game's replay through the context's server.
        b.setOnClickListener(new WatchReplayClickListener(this, m));
        
        // Result
        boolean won = game.mPlayerWon == guid;
        // Rating change of the viewer's side: player1's rating if guid is player1, otherwise
        // player2's, even when guid matches neither player.
        int pts = game.mPlayer1.mPlayerId == guid ? game.mRatingPlayer1 : game.mRatingPlayer2;
        typeView = (TextView)row.findViewById(R.id.txt_listrow_game_type);
        typeView.setText(m.getNameResolver().resolve(extra));        
        winView = (TextView)row.findViewById(R.id.txt_listrow_game_win);
        
        // A loss gets no plus sign, so pts of -12 reads "Lost, -12" and a win of 8 reads "Won,
        // +8".
        String wintxt = won ? "Won, +" : "Lost, ";
        winView.setText(wintxt + pts);
    }
    
    /**
     * Binds a game row to this game.
     * 
     * Layout:
     * [Player1] - [Player2]
     * | GameType, result | rating diff |
     * @param guid     Own player id. Used for result and rating selection.
     */
    public final void bindTournamentRow(Activity activity, MPServer server, long guid) {
        MPContext m = (MPContext) activity.getApplicationContext();
        
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        row = (LinearLayout) inflater.inflate(R.layout.listrow_game_tournament, null);
        namesView = (TextView)row.findViewById(R.id.txt_listrow_game_names);
        namesView.setText(game.mPlayer1.mPlayerName + " - " + game.mPlayer2.mPlayerName);
        
        // Any value of mPlayerWon other than guid is shown as Lost.
        boolean won = game.mPlayerWon == guid;
        int points = game.mPlayer1.mPlayerId == guid ? game.mRatingPlayer1 : game.mRatingPlayer2;
        String res = won ? "Won" : "Lost";
        
        // Description
        descrView = (TextView)row.findViewById(R.id.txt_descr);
        descrView.setText(m.getNameResolver().resolve(extra) + ", " + res);
        
        // Rating
        ratingView = (TextView)row.findViewById(R.id.txt_rating);
        String prefix = "";
        // Zero and positive changes get a plus, so 0 becomes "+0" and 15 becomes "+15"; negatives
        // keep their own minus sign.
        if (points >= 0) {prefix = "+";}
        ratingView.setText(prefix + points);
        
        // Long-pressing the row opens the menu offering both players' profiles and the replay.
        row.setOnLongClickListener(new GameLongClickListener(this, activity, server));
    }
    
    /**
     * Provides an empty row instance.
     * @param c Context
     */
    public final void bindEmptyRow(Context c) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only the row is set; no child views are looked up or filled.
        row = (LinearLayout) inflater.inflate(R.layout.listrow_game_tournament_empty, null);        
    }
    
    /**
     * Binds highscore row
     * 
     * @param dataStore Source of player avatars
     */
    public final void bindHighscoreRow(Context c, EntryDataStore dataStore) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        row = (LinearLayout) inflater.inflate(R.layout.listrow_game_highscore, null);
        namesView = (TextView)row.findViewById(R.id.txt_listrow_game_names);
        // Time
        durationView = (TextView)row.findViewById(R.id.txt_listrow_game_time);
        durationView.setText(DateUtils.formatDuration(game.mDuration));
        
        // Score
        scoreView = (TextView)row.findViewById(R.id.txt_listrow_game_score);
        
        String p1Name = "";
        avatarView = (ImageView)row.findViewById(R.id.img_listrow_game_avatar_pl1);
        
        // MP games show both names and drop the avatar, and every other type shows player1's score
        // and avatar.
        switch (game.mGameType) {
            case MP:
                String p2Name = "";
                p1Name = game.mPlayer1.mPlayerName;
                p2Name = game.mPlayer2.mPlayerName;
                p1Name += " - " + p2Name;
                // The avatar is taken out of the row, and the score text stays as inflated.
                row.removeView(avatarView);
                break;
            default:
                scoreView.setText(c.getResources().getString(R.string.gameitem_score) + " " + game.mScorePlayer1);
                p1Name = game.mPlayer1.mPlayerName;
                // Uses the store's bitmap when it has one and otherwise the standard avatar;
                // setAvatar can replace it later.
                Bitmap img1 = dataStore.getBitmap(game.mPlayer1.mPlayerId);
                if (img1 != null) {
                    avatarView.setImageBitmap(img1);
                }
                else {
                    avatarView.setImageResource(R.drawable.avatar_std);
                }
                break;
        }
        namesView.setText(p1Name);
    }
    
    /**
     * Binds a lobby row to this game.
     * 
     * Layout:
     * [Player1] - [Player2]
     * [ (mm:ss) ]
     */
    public final void bindLobbyRow(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        row = (LinearLayout) inflater.inflate(R.layout.listrow_game_lobby, null);
        namesView = (TextView)row.findViewById(R.id.txt_name);
        namesView.setText(game.mPlayer1.mPlayerName + " - " + game.mPlayer2.mPlayerName);
        
        // Duration
        long t;
        // An end stamp of zero or less means the game is still running, so elapsed time is
        // measured up to now.
        if (game.mTsEnded <= 0) {
            t = System.currentTimeMillis() - game.mTsStart;
        }
        else {
            t = game.mTsEnded - game.mTsStart; 
        }
        // Splits milliseconds into whole minutes and seconds and drops the rest: 125500 ms gives
        // min 2, remain 5500, sec 5.
        long min = t / 60000;
        int remain = (int) (t - min * 60000);
        long sec = remain / 1000;
        
        String secStr = DateUtils.padTwoDigits((int)sec);
        
        // Row
        TextView v = (TextView)row.findViewById(R.id.txt_duration);
        String duration = min + ":" + secStr;
        v.setText(duration);
    }
    
    
    @Override
    public final long getId() { return id; }
    
    /**
     * Returns the bound row view.
     */
    @Override
    public final View getView() { return row; }
    
    /**
     * Has an effect only after a highscore row has been bound; otherwise the bitmap is ignored.
     */
    public final void setAvatar(Bitmap avatar) {
        if (avatarView != null) {
            avatarView.setImageBitmap(avatar);
        }
    }
    
    /**
     * Two-item menu: item 0 opens p1Id's profile and item 1 spectates, with p2Id passed as the
     * listener's opponent id.
     */
    public static final void showGameMenu(Activity activity, long p1Id, long p2Id, MPServer server) {
        CharSequence[] items = new  CharSequence[] {"Profile", "Watch replay"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(null);
        builder.setItems(items, new GameMenuClickListener(activity, p1Id, server, p2Id));			         
        
        // Create dialog
        AlertDialog menu = builder.create();
        menu.show();
    }
    
    /**
     * The click index passed to ProfileDialogListener refers to this order: two profiles, then the
     * replay.
     */
    public static final void showPlayerMenu(Activity activity, long p1Id, long p2Id,
            String p1Name, String p2Name, long gId, MPServer server) {
        CharSequence[] items = new  CharSequence[] {"Profile " + p1Name, "Profile " + p2Name, "Watch replay"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(null);
        builder.setItems(items, new ProfileDialogListener(activity, p1Id, p2Id, server, gId));                 

        // Create dialog
        AlertDialog menu = builder.create();
        menu.show();
    }
}

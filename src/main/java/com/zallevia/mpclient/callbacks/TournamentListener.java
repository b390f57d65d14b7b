/*
 * onTournamentStats passes the score bonus, the minimum level and the types as one string.
 */
package com.zallevia.mpclient.callbacks;

public interface TournamentListener {

 public void onTournamentReset();

 public void onTournamentWon();

 public void onTournamentStats(int scoreBonus,int minLevel,String types);
}

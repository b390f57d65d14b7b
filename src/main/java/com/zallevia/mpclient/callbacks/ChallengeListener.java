/*
 * onChallenge receives the challenger's id and display name; onChallengeClosed carries no data
 * about which challenge ended.
 */
package com.zallevia.mpclient.callbacks;

/**
 * Hears of challenges: one that another player sends, and the end of an open challenge.
 */
public interface ChallengeListener
{
    public void onChallenge(long challengerId, String challengerName);
    public void onChallengeClosed();
}

/*
 * Copies a received ProfilePkg into the info fragment's views and the activity header. Most values
 * come straight from the packet, but the rating is read from the server's cached player data and a
 * miss triggers a request instead. The description is cleaned and filtered before display, and the
 * win percentage is derived locally.
 */
package com.zallevia.mpclient.activity.profile;

import com.zallevia.general.DateUtils;
import com.zallevia.general.StringUtils;
import com.zallevia.mpclient.ProfilePkg;
import com.zallevia.mpclient.filter.ProfanityLists;

final class ProfileInfoUpdater implements Runnable
{
    final ProfileInfoFragment fragment;
    final ProfilePkg profileData;

    ProfileInfoUpdater(ProfileInfoFragment fragment, ProfilePkg profileData)
    {
        this.fragment = fragment;
        this.profileData = profileData;
    }

    @Override
    public final void run()
    {
        // Played games are not sent but summed; for example, 7 won and 3 lost gives 10.
        int gamesPlayed = profileData.mGamesLost+profileData.mGamesWon;

        fragment.playedView.setText(""+gamesPlayed);

        int rating = fragment.server.getPlayerData().getIntValue(fragment.playerId);

        // request the entry if it is not known yet
        if (rating >= 0)
            fragment.ratingView.setText(""+rating);
        else
            fragment.server.requestGameRating(fragment.playerId);

        // A null or empty description leaves whatever text the view already had.
        if ((profileData.mDescr != null)&&(profileData.mDescr.length()>0))
        {
            // Colons are unescaped before line breaks are stripped, then words from
            // ProfanityLists.bannedWords are masked.
            String process = StringUtils.removeLineBreaks(StringUtils.unescapeColons(profileData.mDescr));
            process = StringUtils.maskWords(ProfanityLists.bannedWords, process);

            fragment.descrView.setText(process);
        }

        fragment.profileActivity.setHeaderTitle(profileData.mName);
        fragment.joinedView.setText(DateUtils.formatDateTime(profileData.mTsJoined));
        fragment.lastSeenView.setText(DateUtils.formatDateTime(profileData.mTsLast));
        fragment.rankView.setText(""+profileData.mRank);

        // Float division truncated toward zero: 7 of 10 gives 70 and 2 of 3 gives 66. With no
        // games played, 0/0 is NaN, which the long cast turns into 0, so "0%" is shown.
        long winRate = (long)(((float)profileData.mGamesWon) / ((float)gamesPlayed) * 100.0f);
        fragment.winsView.setText(winRate+"%");
    }
}

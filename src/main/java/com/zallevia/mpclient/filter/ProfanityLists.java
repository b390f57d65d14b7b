/*
 * Static word lists for filtering text and names supplied by players.
 */
package com.zallevia.mpclient.filter;

public final class ProfanityLists
{
    /**
     * Lower-case entries that ProfileInfoUpdater hands to StringUtils.maskWords to mask words in
     * profile descriptions before display.
     */
    public static final String[] bannedWords = new String[]{
        "pussy", "dick", "fuck", "sex", "lesbian",
        "cunt", "penis", "nude", "gay", "horny",
        "porn", "cock", "whore", "anal", "cum",
        "shemale", "femdom", "fag", "faggot", "shit",
        "bitch", "nigger", "nigga", "asshole", "ficken",
        "schlampe", "arschloch", "hure", "tits", "piss",
        "motherfucker", "nazi", "hitler", "racist", "deepthroat",
        "titties", "muschi", "rape", "pedo", "rapist"
    };

    /**
     * Capitalised names, unlike the lower-case bannedWords, so any code matching against them must
     * choose its own case handling.
     */
    public static final String[] reservedNames = new String[]{
        "Brant", "Admin", "Administrator", "Owner", "Moderator",
        "Mod", "Developer", "Server", "BinLaden", "Dart",
        "Darts3D", "Pool", "BrantsPool", "BrantPool", "AlQaida"
    };
}

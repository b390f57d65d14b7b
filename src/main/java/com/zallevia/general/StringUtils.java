package com.zallevia.general;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Set of utilities to work with Strings
 *
 */
public final class StringUtils
{

    public final static String[] SYMBOLS = new String[]{"&", "-", "/",
            "#", "+", "~", "!", "@", "$", "%", "*"};

    public static String formatCount(long aCount)
    {
        // Only counts above 10000 are shortened, and the remainder is truncated. So 10000 stays
        // "10000", while 15999 gives "15k".
        return aCount > 10000 ? aCount / 1000 + "k" : aCount + "";
    }

    /**
     * Will replace words in aText with a random set of symbols matching the length of the words
     * in aBadWords
     *
     * @param aBadWords List of bad words
     * @param aText     Input string
     * @return Censored string
     */
    public static String maskWords(String[] aBadWords, String aText)
    {
        Random r = new Random();

        int wordCount = aBadWords.length;

        for (int i = 0; i < wordCount; i++)
        {
            String word = aBadWords[i];

            int wordLength = word.length();

            // There is one random replacement per word, so every match of that word gets the same
            // symbols.
            String replacement = "";

            for (int j = 0; j < wordLength; j++)
            {
                replacement += SYMBOLS[r.nextInt(SYMBOLS.length)];
            }

            // The word acts as a case-insensitive regular expression, and it also matches inside
            // longer words.
            aText = Pattern.compile(aBadWords[i], Pattern.CASE_INSENSITIVE).matcher(aText).replaceAll(Matcher.quoteReplacement(replacement));
        }

        return aText;
    }

    /**
     * Removes any linebreaks from the text, returns text without linebreaks or original
     * if there are no line breaks in the text
     *
     * @param aTxt
     */
    public static String removeLineBreaks(String aTxt)
    {
        // Removes the ".NL." marker as well as "\n". A "\r" is kept.
        return aTxt.replace(".NL.", "").replace("\n", "");
    }

    public static String escapeColons(String str)
    {
        // Escape each field before joining with ":" so that splitUnescaped restores it. For
        // example, "b:c" travels as "b{56ZS2}c".
        return (str == null) ? null : str.replace(":", "{56ZS2}");
    }

    public static String unescapeColons(String str)
    {
        return (str == null) ? null : str.replace("{56ZS2}", ":");
    }

    public static String[] splitUnescaped(String str)
    {
        // String.split drops trailing empty fields, so "a:b::" gives two entries.
        String[] data = str.split(":");
        for (int i = 0; i < data.length; i++)
        {
            data[i] = unescapeColons(data[i]);
        }
        return data;
    }

}

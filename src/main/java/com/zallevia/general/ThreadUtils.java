package com.zallevia.general;

/**
 * Set thread to sleep for a time
 */
public final class ThreadUtils
{
    public static void sleep(long aMillis)
    {
        try
        {
            Thread.sleep(aMillis);
        }
        catch (InterruptedException e)
        {
            // An interrupt ends the sleep early. It is only printed, and the method returns
            // normally.
            e.printStackTrace();
        }
    }
}

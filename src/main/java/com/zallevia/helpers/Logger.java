/*
 * Writes a message to Android's log at error level under the tag pool when android.util.Log can be
 * loaded, and to standard error otherwise.
 */
package com.zallevia.helpers;

import android.util.Log;

public final class Logger 
{
	public static void log(String msg) 
	{
		boolean isProd = false;
		try
		{
			if(Class.forName("android.util.Log") != null)
				isProd = true;
		} catch (ClassNotFoundException e)
		{
			isProd = false;
		}
		if(!isProd)
			System.err.println(msg);
		else
			Log.e("pool", msg);
	}

}

package com.zallevia.general;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AndroidUtils
{
  public static int getVersionCode(Context context)
  {
    // Stays -1 when the package manager does not know this package.
    int versionCode = -1;
    try
    {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
          PackageManager.GET_META_DATA);
      versionCode = packageInfo.versionCode;
    }
    catch (PackageManager.NameNotFoundException e)
    {
    }

    return versionCode;
  }
  
  /**
   * Returns a string representation of aString converted with the MD5
   * algorithm
   * 
   * @param aString
   */
  final public static String md5(String aString)
  {
    String digest = "";
    if (aString == null)
    {
      // A null input yields the text "ERROR" instead of a hash.
      digest = "ERROR";
    }
    else
    {
      try
      {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.reset();
        // getBytes() uses the platform default charset.
        md.update(aString.getBytes());
        byte[] result = md.digest();
        // buffer to read the bytes.
        StringBuffer buf = new StringBuffer();

        // The & 0xFF reads each byte as 0..255, so negative bytes do not expand to eight hex
        // digits, and each byte is padded to two. For example, -1 gives "ff" and 5 gives "05".
        for (int i = 0; i < result.length; i++)
        {
          // creates hex string on byte at a time.
          buf.append(String.format("%02x", result[i] & 0xFF));
        }

        digest = buf.toString();
      }
      catch (NoSuchAlgorithmException e)
      {
        e.printStackTrace();
      }
    }

    // If MD5 is unavailable, this is an empty string.
    return digest;
  }
  
}

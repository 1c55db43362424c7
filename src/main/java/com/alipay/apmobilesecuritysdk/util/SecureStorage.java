package com.alipay.apmobilesecuritysdk.util;

import android.content.Context;
import android.os.Environment;
import android.support.v4.media.session.MediaSessionCompat;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import lib.core.security.module.common.support.crypto.CipherUtil;

public class SecureStorage
{
  public static String getPreference(Context paramContext, String paramString1, String paramString2)
  {
    String str = null;
    if ((paramContext != null) && (!MediaSessionCompat.b_5(paramString1)) && (!MediaSessionCompat.b_5(paramString2))) {
      try
      {
        paramString1 = paramContext.getSharedPreferences(paramString1, 0).getString(paramString2, "");
        if (MediaSessionCompat.b_5(paramString1)) {
          return null;
        }
        paramString1 = CipherUtil.decrypt(CipherUtil.getKey(), paramString1);
        str = paramString1;
      }
      catch (Throwable localThrowable) {}
    }
    return str;
  }
  
  public static String getFileValue(String paramString1, String paramString2)
  {
    synchronized (SecureStorage.class)
    {
      if ((!MediaSessionCompat.b_5(paramString1)) && (!MediaSessionCompat.b_5(paramString2))) {
        try
        {
          String localObject = MediaSessionCompat.b(paramString1);
          if (MediaSessionCompat.b_5(localObject)) {
            return null;
          }
          paramString1 = new JSONObject(localObject).getString(paramString2);
          if (MediaSessionCompat.b_5(paramString1)) {
            return null;
          }
          return CipherUtil.decrypt(CipherUtil.getKey(), paramString1);
        }
        catch (Throwable localThrowable)
        {
          return null;
        }
      }
      return null;
    }
  }
  
  public static void putPreference(Context paramContext, String paramString1, String paramString2, String paramString3)
  {
    if ((!MediaSessionCompat.b_5(paramString1)) && (!MediaSessionCompat.b_5(paramString2)) && (paramContext != null)) {
      try
      {
        paramString3 = CipherUtil.encrypt(CipherUtil.getKey(), paramString3);
        Map<String, String> localHashMap = new HashMap<>();
        localHashMap.put(paramString2, paramString3);
        MediaSessionCompat.a(paramContext, paramString1, localHashMap);
      }
      catch (Throwable localThrowable) {}
    }
  }
  
  // Builds the encrypted entry, then clears the stored system property and deletes the external config file.
  public static void putFileValue(String paramString1, String paramString2, String paramString3)
  {
    synchronized (SecureStorage.class)
    {
      if ((!MediaSessionCompat.b_5(paramString1)) && (!MediaSessionCompat.b_5(paramString2)))
      {
        try
        {
          String str2 = MediaSessionCompat.b(paramString1);
          JSONObject localJSONObject = new JSONObject();
          if (MediaSessionCompat.e_5(str2)) {
            try
            {
              localJSONObject = new JSONObject(str2);
            }
            catch (Exception localException)
            {
              localJSONObject = new JSONObject();
            }
          }
          localJSONObject.put(paramString2, CipherUtil.encrypt(CipherUtil.getKey(), paramString3));
          localJSONObject.toString();
          try
          {
            System.clearProperty(paramString1);
          }
          catch (Throwable localThrowable2) {}
          if (MediaSessionCompat.a_15())
          {
            String str1 = ".SystemConfig" + File.separator + paramString1;
            try
            {
              if (MediaSessionCompat.a_15())
              {
                File localFile = new File(Environment.getExternalStorageDirectory(), str1);
                if ((localFile.exists()) && (localFile.isFile())) {
                  localFile.delete();
                }
              }
            }
            catch (Exception localException) {}
          }
        }
        catch (Throwable localThrowable1) {}
        return;
      }
      return;
    }
  }
}

package com.alipay.apmobilesecuritysdk.util;

import android.content.Context;
import android.os.Environment;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import lib.core.security.module.common.support.crypto.CipherUtil;

public class SecureStorage
{
  public static String getPreference(Context paramContext, String paramString1, String paramString2)
  {
    String str = null;
    if ((paramContext != null) && (!TextUtils.isEmpty(paramString1)) && (!TextUtils.isEmpty(paramString2))) {
      try
      {
        paramString1 = paramContext.getSharedPreferences(paramString1, 0).getString(paramString2, "");
        if (TextUtils.isEmpty(paramString1)) {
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
      if ((!TextUtils.isEmpty(paramString1)) && (!TextUtils.isEmpty(paramString2))) {
        try
        {
          String localObject = readFileValue(paramString1);
          if (TextUtils.isEmpty(localObject)) {
            return null;
          }
          paramString1 = new JSONObject(localObject).getString(paramString2);
          if (TextUtils.isEmpty(paramString1)) {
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
    if ((!TextUtils.isEmpty(paramString1)) && (!TextUtils.isEmpty(paramString2)) && (paramContext != null)) {
      try
      {
        paramString3 = CipherUtil.encrypt(CipherUtil.getKey(), paramString3);
        Map<String, String> localHashMap = new HashMap<>();
        localHashMap.put(paramString2, paramString3);
        writePreferences(paramContext, paramString1, localHashMap);
      }
      catch (Throwable localThrowable) {}
    }
  }
  
  // Builds the encrypted entry, then clears the stored system property and deletes the external config file.
  public static void putFileValue(String paramString1, String paramString2, String paramString3)
  {
    synchronized (SecureStorage.class)
    {
      if ((!TextUtils.isEmpty(paramString1)) && (!TextUtils.isEmpty(paramString2)))
      {
        try
        {
          String str2 = readFileValue(paramString1);
          JSONObject localJSONObject = new JSONObject();
          if (!TextUtils.isEmpty(str2)) {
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
          if (isExternalStorageMounted())
          {
            String str1 = ".SystemConfig" + File.separator + paramString1;
            try
            {
              if (isExternalStorageMounted())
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
  // The stored JSON text of name: the System property, else the file .SystemConfig/<name> on
  // external storage.
  private static String readFileValue(String name) throws IOException
  {
    String value = System.getProperty(name);
    if (TextUtils.isEmpty(value) && isExternalStorageMounted())
    {
      File file = new File(Environment.getExternalStorageDirectory(), ".SystemConfig" + File.separator + name);
      if (file.isFile())
      {
        try (FileInputStream in = new FileInputStream(file))
        {
          byte[] bytes = new byte[(int) file.length()];
          int read = in.read(bytes);
          value = new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8);
        }
      }
    }
    return value;
  }

  private static void writePreferences(Context context, String name, Map<String, String> values)
  {
    SharedPreferences.Editor editor = context.getSharedPreferences(name, 0).edit();
    for (Map.Entry<String, String> entry : values.entrySet()) {
      editor.putString(entry.getKey(), entry.getValue());
    }
    editor.apply();
  }

  private static boolean isExternalStorageMounted()
  {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }
}

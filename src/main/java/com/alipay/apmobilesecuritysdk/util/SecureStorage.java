/*
 * Stores and reads string values encrypted by CipherUtil under CipherUtil.getKey(). Values live
 * either in a named SharedPreferences file or in a JSON object mapping keys to ciphertext, read
 * from a System property or from the file .SystemConfig/<name> on external storage. Reads look the
 * value up and then decrypt it, and writes encrypt before storing. Every method swallows failures:
 * getters return null and setters return quietly. The file-backed pair synchronizes on the class,
 * so a read-then-update in putFileValue never interleaves with getFileValue.
 */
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
  /**
   * Returns the decrypted value of key in preferences file paramString1. It returns null when
   * context is null, either name is empty, the entry is absent or empty, or decryption throws.
   */
  public static String getPreference(Context context, String paramString1, String key)
  {
    String value = null;
    if ((context != null) && (!TextUtils.isEmpty(paramString1)) && (!TextUtils.isEmpty(key))) {
      try
      {
        // Mode 0 is Context.MODE_PRIVATE. The "" default lets the single isEmpty check below treat
        // an absent entry and an empty one alike.
        paramString1 = context.getSharedPreferences(paramString1, 0).getString(key, "");
        if (TextUtils.isEmpty(paramString1)) {
          return null;
        }
        paramString1 = CipherUtil.decrypt(CipherUtil.getKey(), paramString1);
        value = paramString1;
      }
      catch (Throwable e) {}
    }
    // Still null when a guard failed or decryption threw.
    return value;
  }
  
  /**
   * Looks key up in the JSON text from readFileValue and decrypts its value. An I/O error, bad
   * JSON, a missing key (getString throws) or a cipher error all give null.
   */
  public static String getFileValue(String paramString1, String key)
  {
    synchronized (SecureStorage.class)
    {
      if ((!TextUtils.isEmpty(paramString1)) && (!TextUtils.isEmpty(key))) {
        try
        {
          String stored = readFileValue(paramString1);
          if (TextUtils.isEmpty(stored)) {
            return null;
          }
          paramString1 = new JSONObject(stored).getString(key);
          if (TextUtils.isEmpty(paramString1)) {
            return null;
          }
          return CipherUtil.decrypt(CipherUtil.getKey(), paramString1);
        }
        catch (Throwable e)
        {
          return null;
        }
      }
      return null;
    }
  }
  
  /**
   * Encrypts value and writes it as the sole entry of a one-element map through writePreferences.
   * Errors, including encryption failures, are dropped.
   */
  public static void putPreference(Context context, String name, String key, String value)
  {
    if ((!TextUtils.isEmpty(name)) && (!TextUtils.isEmpty(key)) && (context != null)) {
      try
      {
        value = CipherUtil.encrypt(CipherUtil.getKey(), value);
        Map<String, String> values = new HashMap<>();
        values.put(key, value);
        writePreferences(context, name, values);
      }
      catch (Throwable e) {}
    }
  }
  
  // Builds the encrypted entry, then clears the stored system property and deletes the external config file.
  public static void putFileValue(String name, String key, String value)
  {
    synchronized (SecureStorage.class)
    {
      if ((!TextUtils.isEmpty(name)) && (!TextUtils.isEmpty(key)))
      {
        try
        {
          // Starts from the JSON already stored for name so other keys are kept. Empty or
          // unparseable text falls back to an empty object.
          String stored = readFileValue(name);
          JSONObject json = new JSONObject();
          if (!TextUtils.isEmpty(stored)) {
            try
            {
              json = new JSONObject(stored);
            }
            catch (Exception e)
            {
              json = new JSONObject();
            }
          }
          // JSONObject.put replaces any earlier value under key.
          json.put(key, CipherUtil.encrypt(CipherUtil.getKey(), value));
          json.toString();
          try
          {
            System.clearProperty(name);
          }
          catch (Throwable ignored) {}
          if (isExternalStorageMounted())
          {
            // Same path, relative to the external storage root, that readFileValue reads.
            String path = ".SystemConfig" + File.separator + name;
            try
            {
              if (isExternalStorageMounted())
              {
                File file = new File(Environment.getExternalStorageDirectory(), path);
                // Deletes only an existing regular file; a directory with that name is left alone.
                if ((file.exists()) && (file.isFile())) {
                  file.delete();
                }
              }
            }
            catch (Exception e) {}
          }
        }
        catch (Throwable e) {}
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
          // The buffer is sized from file.length() and filled by one read. Math.max turns a -1
          // read into an empty string. For a 10-byte file read fully, all 10 bytes are decoded as
          // UTF-8.
          byte[] bytes = new byte[(int) file.length()];
          int read = in.read(bytes);
          value = new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8);
        }
      }
    }
    return value;
  }

  /**
   * Puts every entry into one editor. apply() updates the in-memory preferences at once and writes
   * to disk in the background.
   */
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
    // MEDIA_MOUNTED means the storage is mounted for reading and writing.
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }
}

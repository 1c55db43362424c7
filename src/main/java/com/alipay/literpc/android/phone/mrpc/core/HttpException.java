/*
 * Checked exception carrying an HTTP transport status code and detail text, both kept as fields
 * and folded into the message.
 */
package com.alipay.literpc.android.phone.mrpc.core;

import app.util.StringJoiner;

public class HttpException
  extends Exception
{
  public int code;
  public String detail;
  
  public HttpException(Integer code, String detail)
  {
    super(buildMessage(code, detail));
    this.code = code.intValue();
    this.detail = detail;
  }
  
  /**
   * Appends "[code]" to the builder from StringJoiner.newBuilder only when code is non-null, then
   * " : ", then detail when non-null. Code 404 with detail "x" appends "[404] : x".
   */
  private static String buildMessage(Integer code, String detail)
  {
    StringBuilder builder = StringJoiner.newBuilder("Http Transport error");
    if (code != null)
    {
      builder.append("[");
      builder.append(code);
      builder.append("]");
    }
    builder.append(" : ");
    if (detail != null) {
      builder.append(detail);
    }
    return builder.toString();
  }
  
  public int getCode()
  {
    return this.code;
  }
  
  public String getDetail()
  {
    return this.detail;
  }
}

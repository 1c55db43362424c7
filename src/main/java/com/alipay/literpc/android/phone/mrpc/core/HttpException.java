package com.alipay.literpc.android.phone.mrpc.core;

import app.util.StringJoiner;

public class HttpException
  extends Exception
{
  public int code;
  public String detail;
  
  public HttpException(Integer paramInteger, String paramString)
  {
    super(buildMessage(paramInteger, paramString));
    this.code = paramInteger.intValue();
    this.detail = paramString;
  }
  
  private static String buildMessage(Integer paramInteger, String paramString)
  {
    StringBuilder localStringBuilder = StringJoiner.newBuilder("Http Transport error");
    if (paramInteger != null)
    {
      localStringBuilder.append("[");
      localStringBuilder.append(paramInteger);
      localStringBuilder.append("]");
    }
    localStringBuilder.append(" : ");
    if (paramString != null) {
      localStringBuilder.append(paramString);
    }
    return localStringBuilder.toString();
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

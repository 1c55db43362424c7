package com.alipay.literpc.android.phone.mrpc.core;

import app.util.StringJoiner;

public class RpcException
  extends RuntimeException
{
  public RpcException(Integer paramInteger, String paramString)
  {
    super(buildMessage(paramInteger, paramString));
    paramInteger.intValue();
  }
  
  public RpcException(Integer paramInteger, String paramString, Throwable paramThrowable)
  {
    super(buildMessage(paramInteger, paramString), paramThrowable);
    paramInteger.intValue();
  }
  
  public static String buildMessage(Integer paramInteger, String paramString)
  {
    StringBuilder localStringBuilder = StringJoiner.newBuilder("RPCException: ");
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
  
  public void reportError(String paramString) {}
}

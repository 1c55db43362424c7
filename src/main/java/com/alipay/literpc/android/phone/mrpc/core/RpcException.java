/*
 * Unchecked exception for RPC failures whose message joins an optional code and text.
 */
package com.alipay.literpc.android.phone.mrpc.core;

import app.util.StringJoiner;

public class RpcException
  extends RuntimeException
{
  public RpcException(Integer code, String message)
  {
    super(buildMessage(code, message));
    code.intValue();
  }
  
  public RpcException(Integer code, String message, Throwable cause)
  {
    super(buildMessage(code, message), cause);
    code.intValue();
  }
  
  /**
   * Appends "[code]" only when code is non-null, then " : ", then the message when non-null. Code
   * 7 with "timeout" appends "[7] : timeout", and a null message leaves "[7] : ".
   */
  public static String buildMessage(Integer code, String message)
  {
    StringBuilder builder = StringJoiner.newBuilder("RPCException: ");
    if (code != null)
    {
      builder.append("[");
      builder.append(code);
      builder.append("]");
    }
    builder.append(" : ");
    if (message != null) {
      builder.append(message);
    }
    return builder.toString();
  }
  
  public void reportError(String error) {}
}

// A stand-in for the SecException of Alibaba SecurityGuard (not on Maven Central): the checked
// error its engine throws, with the error code.
package com.alibaba.wireless.security.open;

public class SecException extends Exception {

    public SecException(int errorCode) {
        super("SecException " + errorCode);
    }
}

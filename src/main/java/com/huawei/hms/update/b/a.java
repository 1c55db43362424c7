/*
 * Declares a checked exception type that adds nothing to Exception itself.
 */
package com.huawei.hms.update.b;

public class a extends Exception {

}

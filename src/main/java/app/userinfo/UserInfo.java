/*
 * Service contract exposing a single name getter.
 */
package app.userinfo;

public interface UserInfo {
    String getName();
}

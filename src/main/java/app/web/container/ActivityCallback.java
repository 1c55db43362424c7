/*
 * Empty callback type that WebContainer.setup hands to an implementation.
 */
package app.web.container;

public interface ActivityCallback {
}

package app.scooter.ble;

/**
 * Callback type of the debug charger screen.
 */
public interface DebugObcCallback {
}

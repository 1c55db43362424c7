package app.scooter.ble;

/**
 * Listener type of the charger screens.
 */
public interface BleListener {
}

package app.scooter.ble;

/**
 * Parsed from the authToken JSON and attached to BMS requests.
 */
public class ChargerRequest {
}

package app.scooter.ble;

/**
 * Events of a charger session: scan, connection, status, results and data.
 */
public interface ChargerCallback
{
    void onScanStop();
    void onScanTimeout();

    boolean onDisconnect();
    boolean onConnect();

    boolean onStatus(int status);
    boolean onChargerResult(int command, int result, String[] params);
    boolean onData(int type, byte[] data);

    void onScanStart();
}

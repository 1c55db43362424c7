package app.scooter.ble;

/**
 * Events of a charger session: lifecycle, readiness, status, results and data.
 */
public interface ChargerCallback
{
    void onStart();
    void onStop();

    boolean isReady();
    boolean isBusy();

    boolean onStatus(int status);
    boolean onChargerResult(int command, int result, String[] params);
    boolean onData(int type, byte[] data);

    void onError();
}

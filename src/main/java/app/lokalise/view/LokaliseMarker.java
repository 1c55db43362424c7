package app.lokalise.view;

/**
 * Marker interface.
 */
public interface LokaliseMarker {
}

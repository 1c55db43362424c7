package app.map.ui

/**
 * The states a station pin is drawn in (StationPinIcons.getState).
 */
class StationMarker {
    enum class State {
        /** Closed, under maintenance or coming soon. */
        UNAVAILABLE,
        /** Off-peak fare now, within the station's opening slots. */
        DISCOUNT_INRANGE,
        /** Off-peak fare, but outside the station's opening slots. */
        DISCOUNT_OUTRANGE,
        /** Open, at the normal fare. */
        CHARGING
    }
}

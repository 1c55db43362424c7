/*
 * Maps each TextureVideoView.ScaleType ordinal to a case number: TOP is 1, BOTTOM is 2 and
 * CENTER_CROP is 3. Any other scale type stays 0.
 */
package app.ui.helper;

import com.galmetia.network.ui.control.TextureVideoView;

/**
 * Ordinal lookup table for switches over {@link TextureVideoView.ScaleType}.
 */
public final class ScaleTypeMapper {

    public static final int[] SCALE_TYPE_SWITCH = new int[TextureVideoView.ScaleType.values().length];

    static {
        SCALE_TYPE_SWITCH[TextureVideoView.ScaleType.TOP.ordinal()] = 1;
        SCALE_TYPE_SWITCH[TextureVideoView.ScaleType.BOTTOM.ordinal()] = 2;
        SCALE_TYPE_SWITCH[TextureVideoView.ScaleType.CENTER_CROP.ordinal()] = 3;
    }

}

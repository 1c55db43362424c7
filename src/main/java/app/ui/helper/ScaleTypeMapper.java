package app.ui.helper;

import com.galmetia.network.ui.control.TextureVideoView;

/**
 * Ordinal lookup table for switches over {@link TextureVideoView.ScaleType}.
 */
public final class ScaleTypeMapper {

    /**
     * Case numbers start at 1 because 0 is the array default meaning no case; any other ScaleType
     * keeps 0 and takes the default branch.
     */
    public static final int[] $SwitchMap$com$galmetia$network$ui$control$TextureVideoView$ScaleType = new int[TextureVideoView.ScaleType.values().length];

    static {
        $SwitchMap$com$galmetia$network$ui$control$TextureVideoView$ScaleType[TextureVideoView.ScaleType.TOP.ordinal()] = 1;
        $SwitchMap$com$galmetia$network$ui$control$TextureVideoView$ScaleType[TextureVideoView.ScaleType.BOTTOM.ordinal()] = 2;
        $SwitchMap$com$galmetia$network$ui$control$TextureVideoView$ScaleType[TextureVideoView.ScaleType.CENTER_CROP.ordinal()] = 3;
    }

}

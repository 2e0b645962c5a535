/*
 * Carries the result of an Aztec detection. The sampled module grid and corner points are held by
 * the ZXing base class. The symbol's compact flag, data block count and layer count are fixed at
 * construction and exposed both as public final fields and through getters.
 */
package app.barcode.aztec;

import app.geometry.Point2F;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

public final class AztecDetectorResult extends DetectorResult {

    public final boolean compact;
    public final int dataBlocks;
    public final int layers;

    public AztecDetectorResult(BitMatrix bits,
                               Point2F[] cornerPoints,
                               boolean compact,
                               int dataBlocks,
                               int layers) {
        super(bits, cornerPoints);
        this.compact = compact;
        this.dataBlocks = dataBlocks;
        this.layers = layers;
    }

    public int getLayers() {
        return layers;
    }

    public int getDataBlocks() {
        return dataBlocks;
    }

    public boolean isCompact() {
        return compact;
    }

}

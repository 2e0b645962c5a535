/*
 * Extends zzao and answers its zzb calls by forwarding x, y and zoom to the wrapped TileProvider,
 * returning its Tile, possibly null, unchanged.
 */
package app.tile;

import com.google.android.gms.internal.maps.zzao;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

public final class TileProviderStub extends zzao {
    public final TileProvider provider;

    public TileProviderStub(TileOverlayOptions options, TileProvider tileProvider) {
        provider = tileProvider;
    }

    @Override
    public final Tile zzb(int x, int y, int zoom) {
        return provider.getTile(x, y, zoom);
    }
}

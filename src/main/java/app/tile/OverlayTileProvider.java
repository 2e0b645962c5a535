/*
 * Adapts a TileOverlayOptions to the public TileProvider interface by forwarding each getTile call
 * to the zzap delegate obtained from TileOverlayOptions.zza at construction.
 */
package app.tile;

import android.os.RemoteException;

import com.google.android.gms.internal.maps.zzap;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

public final class OverlayTileProvider implements TileProvider {
    public final TileOverlayOptions options;
    public final zzap delegate;

    public OverlayTileProvider(TileOverlayOptions options) {
        this.options = options;
        delegate = TileOverlayOptions.zza(options);
    }

    @Override
    public final Tile getTile(int x, int y, int zoom) {
        try {
            return delegate.zzb(x, y, zoom);
        } catch (RemoteException unused) {
            return null;
        }
    }
}

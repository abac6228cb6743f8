/*
 * Stands in for the phone's wallpaper service behind WallpaperManager. Robolectric 4.18.1's own shadow
 * of WallpaperManager names a class of SDK 36 (android.app.wallpaper.WallpaperDescription) and cannot
 * load on SDK 35, so every WallpaperManager call would fail; this shadow takes its place
 * (src/test/resources/robolectric.properties). It keeps the live wallpaper the user picked in the
 * system's chooser (setWallpaperComponent, the system's own call), reports it through getWallpaperInfo,
 * and clear() puts back the default wallpaper (no live wallpaper). Offsets are accepted and ignored.
 */
package launcher;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.service.wallpaper.WallpaperService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.List;

@Implements(WallpaperManager.class)
public class PhoneWallpaper {
    private static WallpaperInfo live;

    @Resetter
    public static void reset() {
        live = null;
    }

    /**
     * No permission is checked here; on a phone this call needs a permission that only system apps
     * hold.
     */
    @Implementation
    protected boolean setWallpaperComponent(ComponentName name) throws Exception {
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setComponent(name);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentServices(intent, PackageManager.GET_META_DATA);
        if (found.size() != 1) throw new IllegalArgumentException("no live wallpaper service " + name);
        live = new WallpaperInfo(RuntimeEnvironment.getApplication(), found.get(0));
        return true;
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return live;
    }

    @Implementation
    protected void clear() {
        live = null;
    }

    @Implementation
    protected void setWallpaperOffsets(IBinder windowToken, float xOffset, float yOffset) {
    }
}

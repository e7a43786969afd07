package com.zalrofen.app;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's fault, not the app's: on a device Environment.getDataDirectory() + "/data/com.zalrofen.app" is the
 * app's own data directory, where Api_Login restores databases/dataDb; under Robolectric it is the host's /data.
 * Here it leads to the app's data directory again.
 */
@Implements(Environment.class)
public class DeviceDataDirectory extends ShadowEnvironment {
    @Implementation
    protected static File getDataDirectory() {
        File appData = RuntimeEnvironment.getApplication().getDataDir();
        File root = new File(appData.getParentFile(), "device-data");
        Path app = root.toPath().resolve("data/com.zalrofen.app");
        try {
            if (!Files.exists(app, LinkOption.NOFOLLOW_LINKS)) {
                Files.createDirectories(app.getParent());
                Files.createSymbolicLink(app, appData.toPath());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return root;
    }
}

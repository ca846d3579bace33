/*
 * Stand-ins for the device's parts that Robolectric lacks: the media store (MediaStoreStandIn),
 * media durations for MediaPlayer (read from the real files with ffprobe) and mounted external
 * storage. See README.md.
 */
package device;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceStandIns {

    /**
     * Lengths already read, by path and time of change.
     */
    private static final Map<String, Integer> durations = new HashMap<>();

    public static void install() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // the app opens media by path, as a plain path or a file:// URI
                Context context = RuntimeEnvironment.getApplication();
                List<File> found = new ArrayList<>();
                MediaStoreStandIn.listMedia(MediaStoreStandIn.STORAGE, found);
                for (File file : found) {
                    if (dataSource.equals(DataSource.toDataSource(file.getPath()))
                            || dataSource.equals(DataSource.toDataSource(context, Uri.fromFile(file)))) {
                        return new ShadowMediaPlayer.MediaInfo(durationMillis(file), 0);
                    }
                }
                return null;
            }
        });
    }

    /**
     * The file's length as ffprobe reads it, or -1 when it has none.
     */
    public static synchronized int durationMillis(File file) {
        String key = file.getPath() + "@" + file.lastModified();
        if (!durations.containsKey(key)) {
            durations.put(key, probe(file));
        }
        return durations.get(key);
    }

    private static int probe(File file) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", file.getPath()).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            process.waitFor();
            return Math.round(Float.parseFloat(line.trim()) * 1000);
        } catch (Exception e) {
            return -1;
        }
    }
}

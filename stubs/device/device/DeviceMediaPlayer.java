/*
 * Stand-in for the device's MediaPlayer where Robolectric's differs: a player with no song set
 * reports a length of 0, as a device does, instead of failing. Named in robolectric.properties;
 * see README.md.
 */
package device;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {

    @Override
    @Implementation
    protected int getDuration() {
        return getMediaInfo() == null ? 0 : super.getDuration();
    }
}

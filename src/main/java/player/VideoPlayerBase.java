/*
 * Wraps an ExoPlayer bound to a PlayerView. Subclasses override onPlaybackStarted, which the
 * listener calls when a first frame has been rendered. play replaces any current item and starts
 * at once. After release the instance cannot be used again, so callers build a new one.
 */
package player;

import android.content.Context;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

public class VideoPlayerBase {

    private final ExoPlayer player;

    public VideoPlayerBase(Context context, PlayerView playerView) {
        player = new ExoPlayer.Builder(context).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onRenderedFirstFrame() {
                onPlaybackStarted();
            }
        });
        playerView.setPlayer(player);
    }

    public void play(String url, boolean loop) {
        // With loop true the single item repeats endlessly; otherwise it plays once.
        player.setRepeatMode(loop ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.play();
    }

    /**
     * Does nothing by default; it may run again when a new play call renders its first frame.
     */
    public void onPlaybackStarted() {
    }

    public void release() {
        player.release();
    }
}

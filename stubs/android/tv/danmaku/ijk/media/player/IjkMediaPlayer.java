// Stand-in for ijkplayer's IjkMediaPlayer: only the log-level constant the app passes to the player manager.
package tv.danmaku.ijk.media.player;

public final class IjkMediaPlayer {
    public static final int IJK_LOG_SILENT = 8;

    /**
     * Unlike ijkplayer's class, this stub cannot be instantiated.
     */
    private IjkMediaPlayer() {
    }
}

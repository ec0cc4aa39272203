/*
 * Hides the cover image and loading bar when the player reports its first rendered video frame, so
 * the cover stays until video appears. Other info codes are left unhandled by returning false.
 */
package app.wallpaper.video.list;

import android.media.MediaPlayer;
import android.view.View;

class PlaybackInfoListener implements MediaPlayer.OnInfoListener {
    final PreparedListener preparedListener;

    PlaybackInfoListener(final PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            preparedListener.view.setVisibility(View.GONE);
            preparedListener.bar.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}

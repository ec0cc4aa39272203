/*
 * Starts playback once the player is prepared. First it attaches a PlaybackInfoListener that reads
 * this object's image and bar, so both hide on the first frame.
 */
package app.wallpaper.video.list;

import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.ProgressBar;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final ImageView view;
    final ProgressBar bar;

    PreparedListener(WallpaperPagerAdapter adapter, ImageView pic, ProgressBar bar) {
        this.view = pic;
        this.bar = bar;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setOnInfoListener(new PlaybackInfoListener(this));
        mp.start();
    }
}

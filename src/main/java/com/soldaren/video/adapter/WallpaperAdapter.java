/*
 * Shows a paged list of wallpapers that mixes still pictures and videos, and plays every video
 * through one shared MediaPlayer. Each page type is handled in three phases: bindItem prepares a
 * page's views, selectItem reacts when that page is chosen, and unbindItem tidies up afterwards.
 * Each phase branches on getItemViewType. Binding a video page only loads its thumbnail, a blurred
 * backdrop and the button handler. Selecting the page resets the shared player, attaches it to the
 * page's TextureView surface and prepares it asynchronously. Selecting a picture page resets the
 * player instead, and release() frees it.
 */
package com.soldaren.video.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.soldaren.common.image.ImageLoader;
import com.soldaren.common.net.ToastUtil;
import com.soldaren.common.utils.BlurUtils;
import com.soldaren.common.utils.FileUtils;
import com.soldaren.common.view.DownloadProgressButton;
import com.soldaren.video.R;
import com.soldaren.video.bean.IWallpaperData;
import com.soldaren.video.bean.ImageData;
import com.soldaren.video.bean.VideoData;

import java.io.File;
import java.util.List;

/**
 * Items are wrapped in a WallpaperDataSource, and getItemViewType reads the type of each item back
 * from that source to choose the layout and handling.
 */
public class WallpaperAdapter extends BaseWallpaperAdapter<IWallpaperData> {
    private PageListener pageListener;
    private VideoClickListener clickListener;
    private PositionListener positionListener;
    /**
     * One player serves every video page, so each selection resets it and only one video can play
     * at a time; release() sets it to null.
     */
    private MediaPlayer mediaPlayer;

    public WallpaperAdapter(Activity activity, List<IWallpaperData> dataList) {
        super(activity, new WallpaperDataSource(dataList));
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Picks the playback source in order. A negative dataid uses the url at once. Otherwise an
     * existing local file at path wins, then preview_url, then url. Example: dataid 5, no file at
     * path and a null preview_url gives url.
     */
    private String getVideoSource(VideoData videoData) {
        if (videoData.getDataid() < 0) {
            return videoData.getUrl();
        }
        if (FileUtils.isFileExists(videoData.getPath())) {
            return videoData.getPath();
        }
        return videoData.getPreview_url() != null ? videoData.getPreview_url() : videoData.getUrl();
    }

    /**
     * Only BitmapDrawable results can be blurred; other drawables leave the backdrop as it is.
     */
    private void loadBlurBackground(final ImageView imageView, final Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }

        // The tag holds the hashCode of the drawable behind the current blur, so the same drawable
        // arriving again skips a second blur; the cast expects the tag to be an Integer when set.
        if (imageView.getTag() != null && (Integer) imageView.getTag() == drawable.hashCode()) {
            return;
        }

        BlurUtils.blur(((BitmapDrawable) drawable).getBitmap(), 8, 1, new BlurUtils.Callback() {
            @Override
            public void onBlurred(Bitmap bitmap) {
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    // The tag is written only after a non-null blurred bitmap arrives, so a failed
                    // blur leaves the way open for a retry.
                    imageView.setTag(drawable.hashCode());
                }
            }
        });
    }

    private void bindImageItem(ViewHolder holder, ImageData imageData, int position) {
        // Picture pages reload their image on every bind, with no tag check like the video path.
        ImageLoader.load(activity, imageData.getUrl()).prepare().into((ImageView) holder.getView(R.id.pic_iv));
    }

    private void bindVideoItem(ViewHolder holder, final VideoData videoData, int position) {
        final TextureView textureView = (TextureView) holder.getView(R.id.texture_view);
        final ImageView imageView = (ImageView) holder.getView(R.id.pic_iv);
        final ImageView bgImageView = (ImageView) holder.getView(R.id.bg_iv);
        final ProgressBar progressBar = (ProgressBar) holder.getView(R.id.loading_pb);
        DownloadProgressButton downloadBtn = (DownloadProgressButton) holder.getView(R.id.download_btn);

        // These resets run on every bind, even when the data is unchanged. The thumbnail shows
        // again, the spinner hides, and any surface listener left by an earlier playVideo on this
        // recycled view is cleared so it cannot start playback later.
        imageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        textureView.setSurfaceTextureListener(null);
        // 相同数据已绑定时不重复绑定
        if (holder.getItemView().getTag() == null || !holder.getItemView().getTag().equals(videoData)) {
            // Both callbacks return false, so Glide still puts the thumbnail into imageView
            // itself; onResourceReady also passes the loaded drawable on to the blurred backdrop.
            ImageLoader.load(activity, videoData.getThumb_url()).prepare()
                    .listener(new RequestListener<File, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            loadBlurBackground(bgImageView, resource);
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                    }).into(imageView);
            downloadBtn.setCurrentText("设为桌面");
            downloadBtn.setMaxProgress(100);
            // The listener reads clickListener when the click happens, so a listener set after
            // binding still receives the click.
            downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onVideoClick(videoData);
                    }
                }
            });
            // The match above uses VideoData.equals against this tag, so this block runs again
            // only when a different item lands in the view.
            holder.getItemView().setTag(videoData);
        }
    }

    private void releaseImageItem(ViewHolder holder, ImageData imageData, int position) {
        // The shared player stops, so the last video is not heard on a picture page.
        mediaPlayer.reset();
    }

    private void playVideo(ViewHolder holder, VideoData videoData, int position) {
        final TextureView textureView = (TextureView) holder.getView(R.id.texture_view);
        final ImageView imageView = (ImageView) holder.getView(R.id.pic_iv);
        final ImageView bgImageView = (ImageView) holder.getView(R.id.bg_iv);
        final ProgressBar progressBar = (ProgressBar) holder.getView(R.id.loading_pb);
        // Thumbnail and backdrop stay visible until the first video frame renders, which hides the
        // thumbnail.
        imageView.setVisibility(View.VISIBLE);
        bgImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        try {
            // reset returns the shared player to its idle state, which it must be in to accept a
            // new data source, whatever the previous page left behind.
            mediaPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mediaPlayer.setDataSource(getVideoSource(videoData));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort("很抱歉，打开壁纸失败。");
        }

        // The player starts only once asynchronous preparation ends; the info listener is
        // installed at that point, just before start.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // Returning true marks the rendering-start event as handled; other info
                        // codes return false and change nothing.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            imageView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            return true;
                        }
                        return false;
                    }
                });
                mp.start();
            }
        });
        // If the surface already exists the player is attached and prepared at once; if not, the
        // same steps wait for onSurfaceTextureAvailable.
        if (textureView.isAvailable()) {
            // Clearing the listener stops an earlier deferred listener from attaching and
            // preparing the player a second time.
            textureView.setSurfaceTextureListener(null);
            Surface output = new Surface(textureView.getSurfaceTexture());
            mediaPlayer.setSurface(output);
            // The player holds the surface itself; this reference is released so none is left
            // behind per selection.
            output.release();
            try {
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Deferred path for a TextureView whose surface is not ready yet; it does the same
            // attach and prepare as the branch above.
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    Surface output = new Surface(textureView.getSurfaceTexture());
                    mediaPlayer.setSurface(output);
                    output.release();
                    try {
                        mediaPlayer.prepareAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets TextureView release the SurfaceTexture; nothing else
                    // would.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        }
    }

    private void unbindImageItem(ViewHolder holder, ImageData imageData, int position) {

    }

    /**
     * On unbind the covering views are hidden while the TextureView stays; the shared player is
     * not reset here.
     */
    private void hideVideoViews(ViewHolder holder, VideoData videoData, int position) {
        ImageView imageView = (ImageView) holder.getView(R.id.pic_iv);
        ImageView bgImageView = (ImageView) holder.getView(R.id.bg_iv);
        ProgressBar progressBar = (ProgressBar) holder.getView(R.id.loading_pb);
        imageView.setVisibility(View.GONE);
        bgImageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    public void onResume() {

    }

    public void onPause() {

    }

    @Override
    protected void selectItem(ViewHolder holder, IWallpaperData data, int position) {
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
        if (null == data) {
            return;
        }

        int viewType = getItemViewType(position);
        // Image pages reset the player and video pages start it, so leaving a video for a picture
        // silences it.
        if (viewType == ViewType.image) {
            releaseImageItem(holder, (ImageData) data, position);
        } else if (viewType == ViewType.video) {
            playVideo(holder, (VideoData) data, position);
        }
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setClickListener(VideoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void bindItem(ViewHolder holder, IWallpaperData data, int position) {
        if (positionListener != null) {
            positionListener.onPositionShown(position);
        }

        if (null == data) {
            return;
        }

        int viewType = getItemViewType(position);
        if (viewType == ViewType.image) {
            bindImageItem(holder, (ImageData) data, position);
        } else if (viewType == ViewType.video) {
            bindVideoItem(holder, (VideoData) data, position);
        }
    }

    @Override
    public void release() {
        // The base release runs first; the null check makes a second call a no-op once the player
        // has been freed and cleared.
        super.release();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void unbindItem(ViewHolder holder, IWallpaperData data, int position) {
        // The base unbind always runs, even for null data, before the type-specific cleanup.
        super.unbindItem(holder, data, position);
        if (null == data) {
            return;
        }

        int viewType = getItemViewType(position);
        if (viewType == ViewType.image) {
            unbindImageItem(holder, (ImageData) data, position);
        } else if (viewType == ViewType.video) {
            hideVideoViews(holder, (VideoData) data, position);
        }
    }

    @Override
    protected int getItemViewType(int position) {
        if (dataSource.getItem(position) instanceof ImageData) {
            return ViewType.image;
        }

        if (dataSource.getItem(position) instanceof VideoData) {
            return ViewType.video;
        }

        return super.getItemViewType(position);
    }


    @Override
    protected int getItemLayoutRes(int viewType) {
        // Any type other than video, including the base fallback, gets the picture layout.
        return viewType == ViewType.video ? R.layout.video_item_wallpaper_video : R.layout.video_item_wallpaper_image;
    }

    /**
     * Type codes returned by getItemViewType and read by getItemLayoutRes.
     */
    private class ViewType {
        private static final int image = 1;
        private static final int video = 2;
    }

    /**
     * Receives the position of each page passed to selectItem.
     */
    public interface PageListener {
        void onPageSelected(int position);
    }

    /**
     * Receives the position of each page passed to bindItem.
     */
    public interface PositionListener {
        void onPositionShown(int position);
    }

    /**
     * Receives the bound VideoData when a video page's download button is clicked.
     */
    public interface VideoClickListener {
        void onVideoClick(VideoData videoData);
    }


}

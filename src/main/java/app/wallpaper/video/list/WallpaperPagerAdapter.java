/*
 * Pages through a list of wallpapers that mixes still images (type 1, ImageData) and videos (type
 * 2, VideoData), all sharing one MediaPlayer. Binding loads the picture, or the video thumbnail
 * with a blurred copy as background. Selecting a video page resets the player, points it at the
 * best source and prepares it on the page's TextureView, while selecting an image page just resets
 * it. Unbinding a video page hides its cover and background, and release frees the player after
 * the base listener is removed.
 */
package app.wallpaper.video.list;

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

import app.resources.IdResources;
import app.resources.LayoutResources;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.soldaren.common.image.ImageLoader;
import com.soldaren.common.net.BlurUtil;
import com.soldaren.common.net.FileUtils;
import com.soldaren.common.net.ToastUtil;
import com.soldaren.common.view.DownloadProgressButton;
import com.soldaren.video.bean.IWallpaperData;
import com.soldaren.video.bean.ImageData;
import com.soldaren.video.bean.VideoData;

import java.io.File;
import java.util.List;

/**
 * 看视频时滑动切换 adapter
 */
public class WallpaperPagerAdapter extends BasePagerAdapter<IWallpaperData> {
    /**
     * One player serves every page, so each selection starts by resetting it; release sets it to
     * null.
     */
    private MediaPlayer mediaPlayer;
    private SelectionListener selectionListener;
    private BindListener bindListener;

    private VideoClickListener videoClickListener;

    /**
     * The list is wrapped as the item source, and the player made here lives until release.
     */
    public WallpaperPagerAdapter(Activity activity, List<IWallpaperData> items) {
        super(activity, new ListItemProvider(items));
        mediaPlayer = new MediaPlayer();
    }

    @Override
    protected void bindItem(final ItemViewHolder holder, IWallpaperData item, int position) {
        // The bind listener hears every bind, even for a null item.
        if (bindListener != null) {
            bindListener.onBind(position);
        }
        if (item == null) {
            return;
        }
        // Items of neither type fall to the base type and match no case, so they stay unbound.
        switch (getItemType(position)) {
            case 1:
                bindImage(holder, (ImageData) item, position);
                break;
            case 2:
                bindVideo(holder, (VideoData) item, position);
                break;
        }
    }

    @Override
    protected void unbindItem(ItemViewHolder holder, IWallpaperData item, int position) {
        super.unbindItem(holder, item, position);
        if (item == null) {
            return;
        }
        // clearImage does nothing, so only video pages change on unbind.
        switch (getItemType(position)) {
            case 1:
                clearImage(holder, (ImageData) item, position);
                break;
            case 2:
                hideVideoViews(holder, (VideoData) item, position);
                break;
        }
    }

    @Override
    protected void onItemSelected(ItemViewHolder holder, IWallpaperData item, int position) {
        // The selection listener is called on every selection, before the null check.
        if (selectionListener != null) {
            selectionListener.onSelected(position);
        }
        if (item == null) {
            return;
        }
        switch (getItemType(position)) {
            case 1:
                recycleImage(holder, (ImageData) item, position);
                break;
            case 2:
                playVideo(holder, (VideoData) item, position);
                break;
        }
    }

    /**
     * 绑定图片数据
     */
    private void bindImage(final ItemViewHolder holder, final ImageData item, int position) {
        ImageView imageView = holder.findView(IdResources.pic_iv);
        DrawableTypeRequest<File> builder = ImageLoader.loadImageFile(activity, item.getUrl());
        builder.centerCrop();
        builder.into(imageView);
    }

    private void clearImage(ItemViewHolder holder, ImageData item, int position) {

    }

    /**
     * 绑定视频数据
     */
    private void bindVideo(ItemViewHolder holder, final VideoData data, int position) {
        final TextureView textureView = holder.findView(IdResources.texture_view);
        final ImageView pic = holder.findView(IdResources.pic_iv);
        final ImageView bg = holder.findView(IdResources.bg_iv);
        ProgressBar loading_pb = holder.findView(IdResources.loading_pb);
        DownloadProgressButton setAsBtn = holder.findView(IdResources.download_btn);

        pic.setVisibility(View.VISIBLE);

        loading_pb.setVisibility(View.GONE);

        // Clearing the listener stops one left by an earlier playVideo on this recycled holder
        // from preparing the shared player when its surface appears.
        textureView.setSurfaceTextureListener(null);

        // The tag holds the last bound item. When it equals this one, the thumbnail, blur and
        // button are kept, and only the visibility resets above run.
        if (holder.getItemView().getTag() == null || !holder.getItemView().getTag().equals(data)) {
            DrawableTypeRequest<File> builder = ImageLoader.loadImageFile(activity, data.getThumb_url());
            builder.centerCrop();
            // Both callbacks return false so Glide still puts the image into pic; a ready image is
            // also blurred into bg.
            builder.listener(new RequestListener<File, GlideDrawable>() {
                @Override
                public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                    WallpaperPagerAdapter.this.applyBlurBackground(bg, resource);
                    return false;
                }

                @Override
                public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }
            });
            builder.into(pic);

            setAsBtn.setCurrentText("设为桌面");
            setAsBtn.setMaxProgress(100);
            setAsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoClickListener != null) {
                        videoClickListener.onVideoClick(data);
                    }
                }
            });
            // 记录已绑定的数据
            holder.getItemView().setTag(data);
        }
    }


    /**
     * Items with a negative data id play from their URL. Others prefer an existing local file,
     * then the preview URL, then the URL. For example, id 5 with no file at its path and no
     * preview plays getUrl.
     */
    private String getPlayUrl(VideoData data) {
        int dataid = data.getDataid();
        if (dataid < 0) {
            return data.getUrl();
        } else {
            if (FileUtils.isFileExists(data.getPath())) {
                return data.getPath();
            } else {
                return data.getPreview_url() == null ? data.getUrl() : data.getPreview_url();
            }
        }
    }

    private void recycleImage(ItemViewHolder holder, ImageData item, int position) {
        // The shared player stops, so the last video is not heard on a picture page.
        mediaPlayer.reset();
    }

    /**
     * Only the still views are hidden; the TextureView is left as it is, and playVideo shows pic
     * and bg again.
     */
    private void hideVideoViews(ItemViewHolder holder, VideoData item, int position) {
        ImageView pic = holder.findView(IdResources.pic_iv);
        ImageView bg = holder.findView(IdResources.bg_iv);
        ProgressBar loading_pb = holder.findView(IdResources.loading_pb);

        pic.setVisibility(View.GONE);
        bg.setVisibility(View.GONE);
        loading_pb.setVisibility(View.GONE);
    }

    /**
     * 开始播放视频
     */
    private void playVideo(ItemViewHolder holder, VideoData item, int position) {
        // The order matters. reset returns the player to idle, where setDataSource is allowed, and
        // the prepared listener is set before prepareAsync. prepareAsync runs only once a surface
        // is attached.
        final TextureView texture = holder.findView(IdResources.texture_view);
        final ImageView pic = holder.findView(IdResources.pic_iv);
        final ImageView bg = holder.findView(IdResources.bg_iv);
        ProgressBar loading_pb = holder.findView(IdResources.loading_pb);

        // The cover and blurred background show until PlaybackInfoListener hides the cover at the
        // first rendered frame; bg stays visible.
        pic.setVisibility(View.VISIBLE);
        bg.setVisibility(View.VISIBLE);
        loading_pb.setVisibility(View.GONE);

        // 重置 mediaPlayer
        try {
            mediaPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置视频地址
        try {
            // A failure is shown to the user. The player is then left without a source, and the
            // IllegalStateException from prepareAsync is caught.
            mediaPlayer.setDataSource(getPlayUrl(item));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort("很抱歉，打开壁纸失败。");
        }
        // 播放准备时的监听，隐藏占位照片，取消 loading
        mediaPlayer.setOnPreparedListener(new PreparedListener(this, pic, loading_pb));

        // An available texture gets its surface at once; otherwise preparation waits for
        // onSurfaceTextureAvailable. The listener is cleared first so one from an earlier call
        // cannot prepare the player a second time.
        if (texture.isAvailable()) {
            texture.setSurfaceTextureListener(null);
            Surface output = new Surface(texture.getSurfaceTexture());
            mediaPlayer.setSurface(output);
            // The player holds the surface itself; this reference is released so none is left
            // behind per selection.
            output.release();
            //预加载开始
            try {
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Runs the same attach-and-prepare steps as above once this texture's surface exists.
            texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    Surface output = new Surface(texture.getSurfaceTexture());
                    mediaPlayer.setSurface(output);
                    output.release();
                    //预加载开始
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

    /**
     * 根据 item 类型返回不同的布局id
     */
    @Override
    protected int getLayoutId(int itemType) {
        // Type 2 gets the video layout; every other type, the default one included, gets the image
        // layout.
        if (itemType == 2) {
            return LayoutResources.video_item_wallpaper_video;
        }
        return LayoutResources.video_item_wallpaper_image;
    }

    /**
     * 根据data类型返回不同的 type
     */
    @Override
    protected int getItemType(int position) {
        // A null item is neither instance and gets the base default type.
        if (items.getItem(position) instanceof ImageData) {
            return 1;
        } else if (items.getItem(position) instanceof VideoData) {
            return 2;
        }
        return super.getItemType(position);
    }

    public void pause() {

    }

    public void resume() {

    }

    /**
     * The base listener is removed first. Then the player is freed and cleared, so a second call
     * skips it.
     */
    @Override
    public void release() {
        super.release();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void applyBlurBackground(final ImageView view, Drawable drawable) {
        // Glide 3 hands a GlideBitmapDrawable, which is no BitmapDrawable.
        Bitmap source;
        // Only bitmap-backed drawables can be blurred; any other kind returns with the background
        // unchanged.
        if (drawable instanceof BitmapDrawable) {
            source = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof GlideBitmapDrawable) {
            source = ((GlideBitmapDrawable) drawable).getBitmap();
        } else {
            return;
        }
        // The view's tag holds the hashCode of the drawable last blurred into it, so the same
        // drawable is not blurred twice.
        if (view.getTag() != null && ((Integer) view.getTag()) == drawable.hashCode()) {
            return;
        }
        // The tag is written only when a blurred bitmap arrives; a null result leaves the old
        // background and tag.
        BlurUtil.blur(source, 8, 1, new BlurUtil.Callback() {
            @Override
            public void onResult(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                view.setImageBitmap(bitmap);
                view.setTag(drawable.hashCode());
            }
        });
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setVideoClickListener(VideoClickListener listener) {
        this.videoClickListener = listener;
    }

    public interface SelectionListener {
        void onSelected(int position);
    }

    /**
     * Called with the position at the start of every bindItem.
     */
    public interface BindListener {
        void onBind(int position);
    }

    /**
     * Receives the item whose set-as button was pressed.
     */
    public interface VideoClickListener {
        void onVideoClick(VideoData videoData);
    }

}

/*
 * A background worker fills in the thumbnail path and duration of VideoData items and announces
 * each finished item on the EventBus. enqueue() adds to a pending queue and wakes the thread.
 * run() first tries the MediaStore thumbnail and any LocalVideo row cached in the database, and
 * moves items still lacking a readable thumbnail or a positive duration to a second queue. That
 * second queue is worked only while the pending queue is empty: it builds the thumbnail file,
 * probes the duration, stores both in the database and posts the item. quit() sets the stop flag
 * and wakes the thread so the loop ends.
 */
package com.soldaren.video.local;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.soldaren.common.net.FileUtils;
import com.soldaren.common.net.log.Logger;
import com.soldaren.common.net.ValueUtil;
import com.soldaren.common.event.EventBus;
import com.soldaren.video.bean.VideoData;
import com.soldaren.video.greendao.gen.LocalVideo;
import com.soldaren.video.greendao.gen.LocalVideoDao;
import app.resources.data.db.DbHelper;

import org.greenrobot.greendao.query.QueryBuilder;

import java.io.File;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Video 本地视频入库队列
 *
 */
public class VideoProcessThread extends Thread{
    /**
     * The application context is kept, so the thread does not hold on to the caller's Activity.
     */
    private Context context;//视频入库的上下文环境

    //等待入库的队列，包括所有通过扫描返回的数据列表
    private final Queue<VideoData> pendingQueue;
    //等待提取缩略图与视频时长的队列
    private final Queue<VideoData> durationQueue;


    /**
     * Volatile, so the loop condition sees a quit() made from another thread without taking the
     * lock.
     */
    private volatile boolean stopped;//线程是否终止


    public VideoProcessThread(Context context) {
        this.context      = context.getApplicationContext();
        this.pendingQueue = new ConcurrentLinkedQueue<>();
        this.durationQueue= new ConcurrentLinkedQueue<>();
        this.stopped      = false;
    }

    public synchronized void quit(){
        stopped = true;
        notify();
    }

    /**
     * Synchronized because notify() needs this object's monitor; the queue itself is concurrent.
     */
    public synchronized void enqueue(VideoData data){
        pendingQueue.add(data);
        notify();
    }

    @Override
    public void run() {
        super.run();

        Bundle bundle;

        while (!stopped){

            // Pending items get only cheap lookups, so new items are not delayed behind slow
            // probing in the other queue.
            if(!pendingQueue.isEmpty()){//优先处理待入库队列
                VideoData data = pendingQueue.poll();
                if(data==null){
                    continue;
                }

                // Items without a positive MediaStore id skip straight to the database check.
                if(data.get_id()>0){
                    //查询并获取视频缩略图
                    String thumbnailPath = queryThumbnailPath(data.get_id());
                    data.setThumb_url(thumbnailPath);
                }

                //查询本地数据库，缓存中是否存在该视频的视频时长
                LocalVideoDao videoDao = DbHelper.getSession().getLocalVideoDao();

                QueryBuilder<LocalVideo> queryBuilder = videoDao.queryBuilder();
                queryBuilder.where(LocalVideoDao.Properties.Path.eq(data.getPath()));
                List<LocalVideo> localVideos = queryBuilder.list();

                if(localVideos!=null&&localVideos.size()>0){
                    // A cached duration replaces whatever the item carried.
                    data.setDuration(ValueUtil.toInt(localVideos.get(0).getDuration(),0));
                    //缩略图不存在时，使用数据库中缓存的缩略图
                    if(data.getThumb_url()==null||!FileUtils.exists(data.getThumb_url())){
                        data.setThumb_url(localVideos.get(0).getThumbPath());
                    }
                }

                //缩略图或时长缺失时，加入时长队列处理
                if(data.getThumb_url()==null||!FileUtils.exists(data.getThumb_url())||data.getDuration()<=0){
                    //加入时长队列
                    durationQueue.add(data);
                }else{
                    //通过消息发送给外部同步更新
                    bundle = new Bundle();
                    bundle.putParcelable("key_params_video_data",data);
                    EventBus.getInstance().post("video_event_local_video_changed",bundle);
                }
            }else {
                if(durationQueue.isEmpty()){
                    synchronized (this){
                        try {
                            // Checked again under the monitor: an enqueue or quit since the checks
                            // above has already notified, and its item or stop must not wait.
                            if(pendingQueue.isEmpty()&&!stopped){
                                this.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    //获取视频时长与缩略图
                    VideoData data = durationQueue.poll();
                    if(data==null){
                        continue;
                    }

                    //优先处理缩略图
                    data.setThumb_url(VideoThumbUtils.getThumbnailPath(data.getUrl()));
                    //加载并返回视频时长
                    data.setDuration(probeDuration(data.getUrl()));

                    LocalVideoDao localVideoDao = DbHelper.getSession().getLocalVideoDao();
                    // The row is keyed by the url's hashCode, so processing the same url again
                    // replaces its row. A stored duration of 0 sends the item back to this queue
                    // on a later enqueue.
                    localVideoDao.insertOrReplace(new LocalVideo(Long.valueOf(data.getUrl().hashCode()),
                            /* 主键*/
                            data.getUrl(),    /* videoPath */
                            Long.valueOf(data.getDuration()),  /* videoDuration */
                            data.getThumb_url()   /* videoThumbPath */));

                    bundle = new Bundle();
                    bundle.putParcelable("key_params_video_data",data);
                    EventBus.getInstance().post("video_event_local_video_changed",bundle);
                }
            }

        }
    }

    /**
     * 获取缓存的视频缩略图的地址
     * @param videoId MediaStore的id
     * @return
     */
    private String queryThumbnailPath(long videoId){
        // Returns the path from the first thumbnail row only if that file exists; otherwise it
        // returns null. The cursor is closed in finally.
        Cursor urlCursor = null;
        try {
            urlCursor = context.getContentResolver().query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Video.Thumbnails.DATA//视频缩略图的绝对路径
                    },
                    MediaStore.Video.Thumbnails.VIDEO_ID+"="+videoId, null, null);
            if (urlCursor != null && urlCursor.getCount() > 0) {
                urlCursor.moveToFirst();
                int dataColumn = urlCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA);
                String path = urlCursor.getString(dataColumn);
                //检测该缓存缩略图是否存在
                if(FileUtils.exists(path)){
                    return path;
                }
            }
        } catch (Exception e) {
            Logger.e("VideoProcessThread","queryVideoThumbnails: "+e.getMessage());
        } finally {
            if (urlCursor != null) {
                urlCursor.close();
            }
        }
        return null;
    }

    //尝试2种方法获取视频时长
    private int probeDuration(String path){
        // Both APIs report milliseconds. MediaPlayer is tried only when the retriever failed or
        // gave 0, and 0 is returned if both fail.
        long duration = 0;
        // Released in finally, also when the file cannot be read.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {

            retriever.setDataSource(context, Uri.fromFile(new File(path)));
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

        } catch (Exception e) {
            Logger.e("VideoProcessThread","duration_Retriever_err: "+path);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // Nothing is left to free.
            }
        }

        if (duration == 0) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                duration = mediaPlayer.getDuration();

            } catch (Exception e) {
                Logger.e("VideoProcessThread","duration_player_err: "+path);
            } finally {
                mediaPlayer.release();
            }
        }

        return (int)duration;
    }
}

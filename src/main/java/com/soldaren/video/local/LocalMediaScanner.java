/*
 * Scans device storage for videos and images on a background thread and reports them, newest
 * first, to a ScanListener. run() queries MediaStore for videos and images, walks a fixed set of
 * app cache folders for video files, and sends the total count first. mergeByDate then interleaves
 * the three sources by time. It hands each entry to a handle method that builds a VideoData or
 * ImageData, or reports the row as skipped. Every result goes through dispatchResult, which groups
 * items that arrive within 300 ms and can hold them back until setSendImmediately(true). release()
 * clears the activity, listener and handler, which ends the merge loop early and stops further
 * messages.
 */
package com.soldaren.video.local;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore;

import com.soldaren.common.net.FileUtils;
import com.soldaren.common.net.log.Logger;
import com.soldaren.common.net.WeakHandler;
import com.soldaren.video.bean.BaseData;
import com.soldaren.video.bean.ImageData;
import com.soldaren.video.bean.VideoData;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 读取本地视频/图片的工具
 *
 */
public class LocalMediaScanner extends Thread  implements WeakHandler.MessageListener {
    /**
     * Runs on its own thread: posts 0 (started), 1 (total count), 2 (items) and 3 (finished)
     * through the handler, which passes them to the listener in onMessage.
     */
    private static final String TAG = LocalMediaScanner.class.getSimpleName();

    /**
     * Built up on the scanning thread across dispatchResult calls. It is sent once 300 ms have
     * passed since the last send, before the finish message, or from setSendImmediately.
     */
    private Message pendingBatch;//即将发送的批量item消息体
    /**
     * Holds the finish message while sending is held back, so setSendImmediately(true) can deliver
     * it later.
     */
    private Message deferredMessage;//延时发送的消息体
    /**
     * Starts at 0, so the first item after start is always sent at once.
     */
    private long lastSendTime = 0;//上次发送item消息的时间
    private WeakReference<Activity> activityRef;
    private WeakHandler handler = new WeakHandler(this);
    /**
     * Items equal to an entry here, by List.contains and the beans' equals, are reported as
     * skipped rows instead of data.
     */
    private List<BaseData> existing; // 已经存在的video、image对象
    private ScanListener listener;

    //需要过滤的路径，在该路径中的所有文件将被忽略
    private List<String> excludedPaths;

    /**
     * Bit flags tested in run(): bit 0 clear enables videos, bit 1 clear enables images.
     */
    private int mediaTypes;
    private boolean sendImmediately;//是否即时发送得到的item消息，默认为true，用于批量的合并消息体发送
    private boolean filterBySize;//是否需要过滤文件大小

    /**
     * Only onItemsFound must be overridden; the other callbacks default to doing nothing.
     */
    public abstract static class ScanListener {
        //开始扫描
        void onStarted(){}
        //扫描结束
        void onFinished(){}
        //所要扫描的总数据量已知
        void onCountReady(int count){}
        //单次或批量item的消息，count为总数据量，index为当前处理到的位置，ArrayList中的BaseData对象已经过过滤
        abstract void onItemsFound(ArrayList<BaseData> items,int count,int index);
    }

    /**
     * 扫描本地视频/图片
     * @param activity
     * @param toSearch 所要扫描的类型
     */
    public LocalMediaScanner(Activity activity, int toSearch) {
        // The weak reference lets the Activity be collected mid-scan; every step that needs it
        // checks that get() is still non-null and stops otherwise.
        this.activityRef = new WeakReference<Activity>(activity);
        mediaTypes = toSearch;
        filterBySize = false;
        sendImmediately = true;
        excludedPaths = new ArrayList<>();
    }

    /**
     * After this, dispatchResult and the merge loop see the null fields and stop. Pending handler
     * messages are removed so no callback reaches a released listener.
     */
    public void release(){
        activityRef   = null;
        listener      = null;
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onMessage(Message msg) {
        // Messages arriving before setListener or after release() are dropped.
        if(listener==null){
            return;
        }
        switch (msg.what){
            case 0://开启扫描
                listener.onStarted();
                break;
            case 1://开始扫描，所要扫描的总数量已知
                listener.onCountReady(msg.arg1);
                break;
            case 2://单次或批量item的消息，已经过过滤
                // A batch built only from skipped rows has no list in obj, so the listener gets no
                // progress call for it.
                if(msg.obj!=null){
                    ArrayList<BaseData> items = (ArrayList<BaseData>)msg.obj;

                    // arg1 is the total and arg2 the 1-based position of the last row folded into
                    // the batch, so the index can jump by more than one between calls.
                    listener.onItemsFound(items,msg.arg1,msg.arg2);
                }
                break;
            case 3://扫描结束
                listener.onFinished();
                break;
        }
    }

    /**
     * 设置扫描监听器
     * @param listener
     */
    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * 设置已存在的video、image列表，若当前扫描得到的item存在于该列表中，则过滤掉该item
     * @param existing
     */
    public void setExistingList(List<BaseData> existing) {
        this.existing = existing;
    }

    /**
     * 当前为空实现
     * @param debug
     */
    public void setDebug(boolean debug) {
    }

    /**
     * 扫描到的media是否需要即时发送消息，默认为true
     * @param immediately 为true时，表示即时发送消息；为false时，消息将被暂存，
     *                    扫描结束后再调用setSendImmediately(true)时，才会发送暂存的消息。
     */
    public void setSendImmediately(boolean immediately){
        // An unchanged value returns early so repeated calls resend nothing.
        if(sendImmediately==immediately){
            return;
        }
        sendImmediately = immediately;

        // Held messages are flushed here only once the scan has reached its end and deferred the
        // finish message. Switching back to true mid-scan instead lets the held batch go out with
        // the next timed item send.
        if(deferredMessage==null||handler==null){
            return;
        }
        // The item batch goes out before the finish message so the listener sees the last items
        // before onFinished.
        if(pendingBatch!=null){
            handler.sendMessage(pendingBatch);
            pendingBatch = null;
        }
        if(deferredMessage!=null){
            handler.sendMessage(deferredMessage);
            deferredMessage = null;
        }
    }

    /**
     * 设置是否根据文件大小过滤，若设置为true后，不符合尺寸的item将会被忽略。
     * @param filter
     */
    public void setFilterBySize(boolean filter) {
        filterBySize = filter;
    }


    @Override
    public void run() {

        //将线程优先级设为低优先级，刷新过程在后台进行
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);

        //发送开始扫描消息
        dispatchResult(0,0,0,null);


        Cursor videoCursor = null;
        Cursor imageCursor = null;
        List<File> cacheFileList = null;

            //查找视频
        if((mediaTypes|0xfe)==254){
            // Reached when (mediaTypes|0xfe)==254, which holds only if bit 0 is clear and nothing
            // above the low byte is set. Example: mediaTypes 0 or 2 scan videos, while 1 or 3 do
            // not.
            videoCursor = queryVideos();
            //查找缓存的短视频
            cacheFileList = scanCacheVideos();
        }

        //查找图片
        if((mediaTypes|0xfd)==253){
            // Same test with 0xfd on bit 1: mediaTypes 0 or 1 scan images, while 2 or 3 do not.
            imageCursor = queryImages();
        }


        // The sum of rows and files fixes how many steps mergeByDate takes. It is also the total
        // sent with every item message.
        int count = 0;
        if(videoCursor!=null){
            count = count + videoCursor.getCount();
        }
        if(cacheFileList!=null){
            count = count + cacheFileList.size();
        }
        if(imageCursor!=null){
            count = count + imageCursor.getCount();
        }
        //发送总数消息
        dispatchResult(1,count,0,null);

        //生成最终的item列表
        mergeByDate(videoCursor,cacheFileList, imageCursor,count);

        // Cursors are closed only after the merge, because it reads their rows one at a time. The
        // cache list needs no closing and has been emptied by the merge.
        if(imageCursor!=null){
            imageCursor.close();
        }

        if(videoCursor!=null){
            videoCursor.close();
        }

        //发送结束消息
        dispatchResult(3,0,0,null);
    }

    /**
     * 路径是否需要过滤
     * @param path
     * @return
     */
    private boolean isExcluded(String path){
        // A null path is never treated as excluded.
        if(path==null){
            return false;
        }
        if(excludedPaths.size()>0){
            for(String excluded:excludedPaths){
                if(excluded!=null){
                    // Plain prefix test: an entry "/a/b" also excludes "/a/bc/x".
                    if(path.startsWith(excluded)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取指定路径下所有文件
     * @param path
     * @return
     */
    private List<File> collectFiles(String path){
        // A null path yields an empty list rather than an error.
        if(path==null){
            return new ArrayList<>();
        }
        List<File> list = new ArrayList<>();

        File root = new File(path);

        // A single file is kept only if it is 100 to 104857600 bytes (100 MiB), does not end in
        // ".download", and is not excluded.
        if(root.isFile()){
            if(root.length()< 100||root.length()>104857600||root.getAbsolutePath().endsWith(".download")){
                return list;
            }
            if(isExcluded(root.getAbsolutePath())){
                return list;
            }
            list.add(root);
            return list;
        }
        // A directory is walked recursively. listFiles returns null for a missing or unreadable
        // path, which gives an empty result.
        File[] files = root.listFiles();
        if(files==null){
            return list;
        }else {
            for (File file:files){
                list.addAll(collectFiles(file.getAbsolutePath()));
            }
        }
        return list;
    }

    /**
     * 处理扫描结果
     * @param message 指定消息
     * @param arg1 第1个参数
     * @param arg2 第2个参数
     * @param obj 扫描得到的item
     */
    private void dispatchResult(int message, int arg1, int arg2, BaseData obj){
        // Read once: release() on the UI thread may clear the fields between a check and a use.
        WeakHandler handler = this.handler;
        WeakReference<Activity> activityRef = this.activityRef;
        if (handler == null) {
            return;
        }
        // Once the activity is gone, nothing more is queued, including the finish message.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // While sending is held back, only the finish message is kept; the start and count
        // messages are dropped.
        if(message !=2){
            if(sendImmediately){
                // Flushing the leftover batch first keeps the last items ahead of onFinished.
                if(message == 3&&pendingBatch!=null){
                    handler.sendMessage(pendingBatch);
                    pendingBatch = null;
                }
                handler.obtainMessage(message,arg1, arg2).sendToTarget();
            }else{
                if(message == 3){
                    // The message is obtained from the handler so that it already targets it when
                    // sent later.
                    deferredMessage = handler.obtainMessage();
                    deferredMessage.what = message;
                    deferredMessage.arg1 = arg1;
                    deferredMessage.arg2 = arg2;
                    deferredMessage.obj = obj;
                }
            }
        }else{
            // One message is reused across calls until it is sent. Its obj starts null, so the
            // list is created on the first real item.
            if (pendingBatch == null){
                pendingBatch = handler.obtainMessage();
            }

            if(obj!=null){
                if(!(pendingBatch.obj instanceof ArrayList)){
                    pendingBatch.obj = new ArrayList<BaseData>();
                }
                ((ArrayList<BaseData>)pendingBatch.obj).add(obj);
            }

            // The args are overwritten on every call, so a batch reports the progress of its
            // newest row, skipped or not.
            pendingBatch.what = message;
            pendingBatch.arg1 = arg1;
            pendingBatch.arg2 = arg2;

            long now = System.currentTimeMillis();
            // Example: the first item goes out at once because lastSendTime is 0. Items arriving
            // within 300 ms of that send pile up, and the first one after 300 ms carries the whole
            // batch. While held back, nothing is sent from here.
            if (!sendImmediately || ((now - lastSendTime) <= 300)) {
                //300ms内的item合并到同一批次发送
                return;
            }

            lastSendTime = now;
            handler.sendMessage(pendingBatch);
            pendingBatch = null;
        }
    }

    /**
     * 检测并处理video
     * @param videos
     * @param index 当前处于第几个
     * @param countAll 待处理的总数
     */
    private void handleVideoRow(Cursor videos,int index,int countAll){
        String path = videos.getString(videos.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        long size   = videos.getLong(videos.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
        // A missing file or zero size still dispatches a null item so the position keeps
        // advancing.
        if(!FileUtils.exists(path)||size ==0){
            dispatchResult(2,countAll,index,null);
            return;
        }
        String name = videos.getString(videos.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
        long date   = videos.getLong(videos.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
        long duration   = videos.getLong(videos.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
        long id = videos.getLong(videos.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        // The same path always gives the same non-positive id.
        int dataId = VideoThumbUtils.hashId(path);

        VideoData data = new VideoData();
        data.setDataid(dataId);
        data.setName(name);
        data.setThumb_url(null);
        data.setPath(path);
        data.setUrl(path);
        data.setHas_sound(true);
        data.set_id(id);
        data.setSize_in_byte((int)size);
        data.setDuration((int)duration);

        // A match counts as a processed but skipped row.
        if(existing!=null&&existing.contains(data)){
            dispatchResult(2,countAll,index,null);
            return;
        }
        dispatchResult(2,countAll,index,data);
    }

    /**
     * 检测并处理video cache
     * @param video
     * @param index 当前处于第几个
     * @param countAll 待处理的总数
     */
    private void handleVideoFile(File video,int index,int countAll){
        String path = video.getAbsolutePath();
        // The file's length and modification time stand in for the MediaStore SIZE and DATE_ADDED
        // columns.
        long size   = video.length();

        if(size<= 0||!FileUtils.exists(path)){
            dispatchResult(2,countAll,index,null);
            return;
        }
        String name = video.getName();
        long date   = (video.lastModified()/1000);
        int dataId = VideoThumbUtils.hashId(path);

        VideoData data = new VideoData();
        data.setDataid(dataId);
        data.setName(name);
        data.setThumb_url(null);
        data.setPath(path);
        data.setUrl(path);
        data.setHas_sound(true);
        data.setSize_in_byte((int)size);
        // Cache files carry no MediaStore duration, so 0 is stored. VideoProcessThread treats a
        // duration of 0 or less as missing and probes it.
        data.setDuration(0);
        // 判断此视频的来源
        if (path.contains("Android/data/com.smile.gifmaker/cache/.video_cache")) {
            data.setFrom("ks");
        } else if (path.contains("Android/data/com.ss.android.ugc.live/cache/video")) {
            data.setFrom("hs");
        } else if (path.contains("Android/data/com.ss.android.ugc.aweme/cache/cache") ||
                path.contains("Android/data/com.ss.android.ugc.aweme/cache/cachev2")) {
            data.setFrom("dy");
        } else if (path.contains("Android/data/cn.xiaochuankeji.tieba/cache/video-cache")) {
            data.setFrom("zy");
        }

        if(existing!=null&&existing.contains(data)){
            dispatchResult(2,countAll,index,null);
            return;
        }
        dispatchResult(2,countAll,index,data);
    }

    /**
     * 检测并处理image
     * @param images
     * @param index 当前处于第几个
     * @param countAll 待处理的总数
     */
    private void handleImageRow(Cursor images,int index,int countAll){
        String path = images.getString(images.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        long size   = images.getLong(images.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
        // Only existence is checked here; unlike videos, a zero size is kept. Size filtering for
        // images happens in the query when filterBySize is set.
        if(!FileUtils.exists(path)){
            dispatchResult(2,countAll,index,null);
            return;
        }
        String name = images.getString(images.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
        long width  = images.getLong(images.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH));
        long height = images.getLong(images.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT));

        int dataId = VideoThumbUtils.hashId(path);

        ImageData data = new ImageData();
        data.setId(dataId);
        data.setName(name);
        // The image file itself serves as its thumbnail.
        data.setThumblink(path);
        data.setPath(path);
        data.setUrl(path);
        data.setSize_in_byte((int)size);
        data.setWidth((int)width);
        data.setHeight((int)height);
        if(existing!=null&&existing.contains(data)){
            dispatchResult(2,countAll,index,null);
            return;
        }
        dispatchResult(2,countAll,index,data);
    }



    /**
     * 按照data_added降序排序，生成的视频列表
     */
    private void mergeByDate(Cursor videoCursor,List<File> cacheFileList,Cursor imageCursor,int count){

        // Each variable holds the time of the head of its source in seconds, or 0 once that source
        // is used up.
        long videoTime = 0;// 搜索到的视频的添加时间
        long cacheTime = 0;// 搜索到的缓存视频的修改时间
        long imageTime = 0;// 搜索到的图片的添加时间

        if(videoCursor!=null){
            // The queries sort DATE_ADDED descending, so the first row is the newest.
            videoCursor.moveToFirst();
            if(!videoCursor.isAfterLast()){
                videoTime   = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
            }
        }
        if (cacheFileList != null && cacheFileList.size() > 0) {
            // lastModified is in milliseconds; dividing by 1000 puts cache files on the same
            // seconds scale as DATE_ADDED.
            cacheTime = cacheFileList.get(0).lastModified() / 1000;
        }
        if(imageCursor!=null){
            imageCursor.moveToFirst();
            if(!imageCursor.isAfterLast()){
                imageTime   = imageCursor.getLong(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                // These three reads only feed the debug log.
                long h = imageCursor.getLong(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT));
                long w = imageCursor.getLong(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH));
                long s = imageCursor.getLong(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                Logger.d(TAG, "scanData: height = "+h);
                Logger.d(TAG, "scanData: width = "+w);
                Logger.d(TAG, "scanData: size = "+s);
            }
        }
        // The loop runs at most count steps. Positions are passed as index+1, so they are 1-based.
        for(int index = 0;index<count;index++){
            WeakReference<Activity> activityRef = this.activityRef;
            // release() ends the loop early and the remaining rows go unreported; run still closes
            // the cursors.
            if(activityRef==null||activityRef.get()==null){
                return;
            }
            //通过修改时间从近到远的顺序排列
            if (videoTime>=cacheTime&&videoTime>=imageTime) {
                if(videoCursor!=null){
                    handleVideoRow(videoCursor,index+1,count);//获取时间最近的视频并通过消息队列发送回去
                    videoCursor.moveToNext();
                    if(!videoCursor.isAfterLast()){
                        videoTime  = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
                    }else{
                        videoTime = 0;
                    }
                }
            }   else if (cacheTime>=videoTime&&cacheTime>=imageTime) {
                if (cacheFileList != null&&cacheFileList.size()>0) {
                    handleVideoFile(cacheFileList.get(0),index+1,count);
                    // Removing the head keeps get(0) the next newest file; the caller's list is
                    // consumed.
                    cacheFileList.remove(0);
                }
                if (cacheFileList != null && cacheFileList.size() > 0) {
                    cacheTime = cacheFileList.get(0).lastModified() / 1000;
                } else {
                    cacheTime = 0;
                }
            }   else {
                if(imageCursor!=null){
                    handleImageRow(imageCursor,index+1,count);
                    imageCursor.moveToNext();
                    if(!imageCursor.isAfterLast()){
                        imageTime  = imageCursor.getLong(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                    }else{
                        imageTime = 0;
                    }
                }
            }
        }
    }

    /**
     * 查询所有视频
     */
    private Cursor queryVideos(){
        WeakReference<Activity> activityRef = this.activityRef; // release() may clear the field
        if(activityRef==null||activityRef.get()==null){
            return null;
        }
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = null;
        String[] videoProjection = new String[]{
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION
        };
        String sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";//降序排列

        StringBuilder innerSelectionBuilder = new StringBuilder();//内部过滤选择器
        List<String> argsList = new ArrayList<>();

        //检测路径过滤
        if(excludedPaths.size()>0){
            for(String excluded:excludedPaths){
                if(innerSelectionBuilder.length()!=0){
                    innerSelectionBuilder.append(" AND ");
                }
                // NOT LIKE with the path plus "%" is the same prefix test as isExcluded.
                innerSelectionBuilder.append(MediaStore.Video.Media.DATA + " NOT LIKE ?");//路径不包含指定路径的文件
                argsList.add(excluded+"%");
            }
        }
        //检测文件大小过滤
        if(filterBySize){
            if(innerSelectionBuilder.length()!=0){
                innerSelectionBuilder.append(" AND ");
            }
            // Keeps files from 0 to 104857600 bytes with a duration of 1000 to 3000000 ms, that is
            // 1 second to 50 minutes.
            innerSelectionBuilder.append(
                    "_size BETWEEN 0 AND 104857600 AND duration BETWEEN 1000 AND 3000000");//文件大小不能大于100M
        }

        try {
            String       selection = innerSelectionBuilder.length() == 0 ? null : innerSelectionBuilder.toString();
            String[]     args      = argsList.size() == 0 ? null : argsList.toArray(new String[]{});
            if(activityRef==null||activityRef.get()==null){
                return null;
            }
            // A failing query is logged and null is returned; run treats a null cursor as having
            // no rows.
            cursor = activityRef.get().getContentResolver().query(uri, videoProjection, selection, args, sortOrder);
        }catch (Exception e){
            Logger.e(TAG, "queryVideo: "+e.getMessage());
        }
        return cursor;
    }

    /**
     * 获取缓存视频
     */
    private List<File> scanCacheVideos() {

        final String root;
        // Without mounted external storage, no cache folders are searched.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            root = Environment.getExternalStorageDirectory().toString();
        } else {
            root = null;
        }
        if (root == null) {
            return new ArrayList<>();
        }

        List<File> rootVideo = new ArrayList<>();
        List<String> searchList = new ArrayList<>(Arrays.asList(
                "Android/data/com.smile.gifmaker/cache/.video_cache",
                "Android/data/com.ss.android.ugc.live/cache/video",
                "Android/data/com.ss.android.ugc.aweme/cache/cache",
                "Android/data/com.ss.android.ugc.aweme/cache/cachev2",
                "Android/data/cn.xiaochuankeji.tieba/cache/video-cache"
        ));
        for (String searchPath:searchList){
            // Excluded paths are tested here against the relative folder names, not the full
            // paths.
            if(isExcluded(searchPath)){
                continue;
            }
            // Each folder is walked recursively with collectFiles' size and name rules.
            List<File> videoList = collectFiles(root+"/"+searchPath);
            rootVideo.addAll(videoList);
        }

        // 按照最后修改时间排序
        Collections.sort(rootVideo, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                try {
                    // Newer files sort first, so index 0 is the newest, as mergeByDate expects.
                    // Example: times 2000 and 1000 return -1, putting 2000 first.
                    return o1.lastModified() == o2.lastModified() ? 0 :
                            (o1.lastModified() < o2.lastModified() ? 1 : -1);
                } catch (Exception e) {
                    Logger.e(TAG, "compare: " + e.getMessage());
                }
                return 1;
            }
        });
        return rootVideo;
    }

    /**
     * 查询所有image
     */
    private Cursor queryImages(){
        WeakReference<Activity> activityRef = this.activityRef; // release() may clear the field
        if(activityRef==null||activityRef.get()==null){
            return null;
        }
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Cursor cursor = null;

        String[] imageProjection = new String[]{
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT
        };
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";//降序排列

        StringBuilder innerSelectionBuilder = new StringBuilder();//内部过滤选择器
        List<String> argsList = new ArrayList<>();

        //检测路径过滤
        if(excludedPaths.size()>0){
            for(String excluded:excludedPaths){
                if(innerSelectionBuilder.length()!=0){
                    innerSelectionBuilder.append(" AND ");
                }
                innerSelectionBuilder.append(MediaStore.Images.Media.DATA + " NOT LIKE ?");//路径不包含指定路径的文件
                argsList.add(excluded+"%");
            }
        }
        //检测文件大小过滤
        if(filterBySize){
            if(innerSelectionBuilder.length()!=0){
                innerSelectionBuilder.append(" AND ");
            }
            innerSelectionBuilder.append("_size <= 0 OR _size >= 20000");//文件大小为0或不小于20000字节
        }

        try {
            String       selection = innerSelectionBuilder.length() == 0 ? null : innerSelectionBuilder.toString();
            String[]     args      = argsList.size() == 0 ? null : argsList.toArray(new String[]{});
            if(activityRef==null||activityRef.get()==null){
                return null;
            }
            // As with videos, a failure leaves the cursor null, which counts as no images.
            cursor = activityRef.get().getContentResolver().query(uri, imageProjection, selection, args, sortOrder);
        }catch (Exception e){
            Logger.e(TAG, "queryImage: "+e.getMessage());
        }
        return cursor;
    }
}

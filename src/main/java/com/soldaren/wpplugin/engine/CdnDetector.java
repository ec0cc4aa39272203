/*
 * Picks which CDN host and which server address the app should use, and caches the choice in
 * static fields; getServerAddress reads the server choice. startDetection reloads its settings
 * from ConfigManager and then starts two background threads. One thread tries the primary CDN up
 * to retryCount times and otherwise switches to the backup. The other checks the server host name
 * and, if that fails, up to three configured IPs in turn. Each probe pairs a DnsLookupThread,
 * bounded by join(timeout_ms), with downloadAndVerify, and both threads take the write lock of one
 * ReentrantReadWriteLock when they store a result.
 */
package com.soldaren.wpplugin.engine;

import android.net.NetworkInfo;

import com.soldaren.common.engine.DirManager;
import com.soldaren.common.engine.dirtype.CacheDirType;
import com.soldaren.common.net.FileDownloader;
import com.soldaren.common.net.FileUtils;
import com.soldaren.common.net.NetworkHelper;
import com.soldaren.common.net.log.Logger;
import com.soldaren.wpplugin.engine.config.ConfigManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 *cdn和server ip探测、cdn内容检测类
 */
public class CdnDetector {
    final static private String TAG = "CdnDetector";

    /**
     * DNS解析线程
     *
     *解析dns，并需要在一定时间内返回结果，如果超时，认为DNS有问题，则使用ip访问
     */
    public class DnsLookupThread extends Thread {

        /**
         * Stays null until getByName succeeds, so getIpAddress returns null both on a failed
         * lookup and when the joining thread gave up before the lookup finished.
         */
        private InetAddress address;

        private String host;


        public DnsLookupThread(String host) {
            this.host = host;
        }

        /**
         * Synchronized with getIpAddress, so the caller that joined this thread sees the value run
         * stored, even when it arrives after the join timed out.
         */
        private synchronized void setAddress(InetAddress address) {
            this.address = address;
        }

        /**
         * Returns the textual IP of the resolved address, or null if no lookup has completed with
         * a result.
         */
        public synchronized String getIpAddress() {
            if(address != null) {
                return address.getHostAddress();
            } else {
                return null;
            }
        }

        @Override
        public void run() {
            // An UnknownHostException only prints its trace and leaves address null, which callers
            // treat as a DNS failure.
            try {
                // lookup host
                setAddress(InetAddress.getByName(host));
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 默认的CDN站点
     */
    private String cdnSite1 = "cdn-main.example";
    /**
     * URL of the verification file on the primary CDN; startDetection loads it from the config
     * before any probe runs.
     */
    private String cdnUrl1 = "";
    /**
     * 备用CDN站点
     */
    private String cdnSite2 = "cdn-backup.example";
    /**
     * Its host part must contain the literal text server.example, because the IP fallback builds
     * each probe URL by replacing that text with a configured IP.
     */
    private String serverTestUrl = "";

    /**
     * Upper bound in milliseconds for each DNS join, not for the download that follows it; the
     * config value replaces this default.
     */
    private long timeout_ms = 8000;
    /**
     * Number of primary-CDN attempts before the backup host is chosen.
     */
    private int retryCount = 3;
    /**
     * 默认的server地址，或者探测到的可用ip
     */
    private static volatile String serverAddress = "server.example";
    /**
     * Host name of the CDN picked by the last completed CDN probe; it stays at the primary host
     * until a probe chooses otherwise.
     */
    private static volatile String activeCdn = "cdn-main.example";

    /**
     * A single lock guards both cached fields: the probe threads take its write half and
     * getServerAddress takes its read half.
     */
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();

    private final Lock readLock = rwLock.readLock();

    private final Lock writeLock = rwLock.writeLock();

    /**
     * Private constructor, so the eagerly built instance below is the only one.
     */
    private CdnDetector() {

    }

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private final static CdnDetector instance = new CdnDetector();

    public static CdnDetector getInstance() {
        return instance;
    }

    /**
     * 开始探测cdn站点的可用性和iplist里每个ip的可用性
     *
     * 如果cdn站点的rr解析成功，则使用该站点；如果不成功，则增加retry次数；如果retry次数到达设定值后，使用备用cdn站点去访问
     * 动态ip表每次都会去获取，并且逐个进行探测
     *
     * 探测到的cdn可用站点和server可用 ip会进行缓存，以便需要的时候进行使用。如果在一次探测中，有一个cdn或者server ip访问成功了，就使用这个
     */
    public void startDetection() {

        // The settings are reloaded on every call and before the network check, so they update
        // even when the method then returns without probing.
        cdnSite1 = ConfigManager.getInstance().getConfig().getCdn_site1();
        cdnUrl1 = ConfigManager.getInstance().getConfig().getCdn_url1();
        cdnSite2 = ConfigManager.getInstance().getConfig().getCdn_site2();
        ConfigManager.getInstance().getConfig().getCdn_url2();
        serverTestUrl = ConfigManager.getInstance().getConfig().getServer_test_url();
        timeout_ms = ConfigManager.getInstance().getConfig().getCdn_timeout();
        retryCount = ConfigManager.getInstance().getConfig().getCdn_retry();

        Logger.info(TAG, "detect start");
        Logger.info(TAG, "online cdn1:" + cdnSite1);
        Logger.info(TAG, "online cdn2:" + cdnSite2);
        Logger.info(TAG, "online timeout:" + timeout_ms);
        Logger.info(TAG, "online retry:" + retryCount);

        // With no available, connected network nothing is probed, and serverAddress and activeCdn
        // keep the values from earlier runs.
        NetworkInfo info = NetworkHelper.getNetworkInfo();
        if (info == null || !info.isAvailable() || !info.isConnected()) {
            // exit the network is not available
            return;
        }

        // Both probes run on threads of their own and this method returns at once; until the
        // server thread stores its result, getServerAddress returns the previous value.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {

                        int retry = 0;
                        boolean dnsLookupOk = false;
                        // Each attempt needs a DNS answer within timeout_ms and a verified
                        // download of cdnUrl1. With the defaults, three failed lookups can wait 3
                        // × 8000 ms = 24 s before the backup is chosen. If retryCount is 0 or
                        // less, the backup is used at once.
                        while (retry < retryCount) {
                            //检测第一个cdn，如果dns查询和下载文件都成功，则使用该cdn
                            DnsLookupThread thread = new DnsLookupThread(cdnSite1);
                            thread.start();
                            try {
                                // An interrupt only prints its trace, and the code goes on to read
                                // whatever result the lookup has stored by then.
                                thread.join(timeout_ms);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // Both checks must pass in the same attempt: the download is tried
                            // only if DNS answered in time, and a failure of either one counts as
                            // one retry.
                            if ((thread.getIpAddress() != null) &&
                                    downloadAndVerify(cdnUrl1, "verify.test", true)) {
                                Logger.info(TAG, "cdn dns available:" + cdnSite1 + ", ip:" + thread.getIpAddress());

                                // 使用cdn的域名地址，而没有使用解析到的ip地址
                                writeLock.lock();
                                try {
                                    activeCdn = cdnSite1;
                                } finally {
                                    writeLock.unlock();
                                }

                                dnsLookupOk = true;
                                break;
                            } else {
                                retry++;
                                Logger.warn(TAG, "cdn dns not work:" + cdnSite1 + ", retry times:" +  retry);
                            }
                        }

                        Map<String, String> map = new HashMap<>();

                        // The backup host is stored whether or not its own lookup succeeds; that
                        // lookup only decides the result entry.
                        if (!dnsLookupOk) {
                            // CDN site retry failed, use the backup CDN site
                            DnsLookupThread thread = new DnsLookupThread(cdnSite2);
                            thread.start();
                            try {
                                thread.join(timeout_ms);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            if ((thread.getIpAddress() != null)) {
                                map.put("result", "cdn2 success");
                            } else {
                                map.put("result", "fail");
                            }

                            writeLock.lock();
                            try {
                                activeCdn = cdnSite2;
                            } finally {
                                writeLock.unlock();
                            }
                            Logger.info(TAG, "availableCdn use cdn2:" + activeCdn);
                        } else {
                            // CDN site OK
                            map.put("result", "cdn1 success");
                        }

                        Logger.info(TAG, "*************app cdn check, use cdn:" + activeCdn);
                        Logger.info(TAG, "detect cdn dns end");

                    }
                }
        ).start();

        // 开始检测服务器
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // The server probe always looks up the fixed host name server.example, and
                        // its join uses the same timeout_ms as the CDN probe.
                        DnsLookupThread thread = new DnsLookupThread("server.example");
                        thread.start();
                        try {
                            thread.join(timeout_ms);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        boolean ip1Ok = false;
                        boolean ip2Ok = false;
                        boolean ip3Ok = false;

                        Map<String, String> map = new HashMap<>();
                        // On success serverAddress goes back to the host name, also after a
                        // previous run chose an IP.
                        if ((thread.getIpAddress() != null) &&
                                downloadAndVerify(serverTestUrl, "verify.test", false)) {
                            map.put("result", "success");
                            writeLock.lock();
                            try {
                                serverAddress = "server.example";
                            } finally {
                                writeLock.unlock();
                            }
                            Logger.info(TAG, "app server ip:" + thread.getIpAddress());
                            Logger.info(TAG, "*************app server check, use host:server.example");
                        } else {
                            Logger.warn(TAG, "app server dns lookup fail or verify file error");
                            Logger.info(TAG, "app server dns lookup res:" + thread.getIpAddress());

                            new HashMap<String, String>().put("network type", info.getTypeName());

                            // The IPs are tried in order and the first one that passes ends the
                            // chain, so at most three downloads run; String.replace swaps every
                            // occurrence of server.example in the URL.
                            String ip1 = ConfigManager.getInstance().getConfig().getServer_test_ip1();
                            String ip2 = ConfigManager.getInstance().getConfig().getServer_test_ip2();
                            String ip3 = ConfigManager.getInstance().getConfig().getServer_test_ip3();
                            ip1Ok = downloadAndVerify(serverTestUrl.replace("server.example", ip1), "verify.test", false);
                            Logger.info(TAG, "app server ip1:" + ip1 + ", res:" + ip1Ok);

                            if (!ip1Ok) {
                                // ip1不能连接，则连接ip2
                                ip2Ok = downloadAndVerify(serverTestUrl.replace("server.example", ip2), "verify.test", false);
                                Logger.info(TAG, "app server ip2:" + ip2 + ", res:" + ip2Ok);

                                if (!ip2Ok) {
                                    // ip2不能连接，则连接ip3
                                    ip3Ok = downloadAndVerify(serverTestUrl.replace("server.example", ip3), "verify.test", false);
                                    Logger.info(TAG, "app server ip3:" + ip3 + ", res:" + ip3Ok);
                                }
                            }

                            // 根据探测的结果更改server地址
                            writeLock.lock();
                            try {
                                // The order of preference is ip1, then ip2, then ip3, and ip1 is
                                // kept when none passed. Example: ip1 fails, ip2 fails and ip3
                                // passes, so serverAddress becomes ip3.
                                if (!ip1Ok) {
                                    // ip1不能连接
                                    if(ip2Ok) {
                                        serverAddress = ip2;
                                    } else if (ip3Ok) {
                                        serverAddress = ip3;
                                    } else {
                                        serverAddress = ip1;
                                    }
                                } else {
                                    // ip1能连接
                                    serverAddress = ip1;
                                }
                            } finally {
                                writeLock.unlock();
                            }

                            Logger.info(TAG, "*************app server check, use ip:" + serverAddress);
                            map.put("result", "fail");
                        }

                        Logger.info(TAG, "detect app server end");
                    }
                }
        ).start();
    }

    /**
     * 下载并且读取校验文件的内容
     * @param url 要下载的url地址
     * @param verifyFile 校验文件，是本地的一个文件名
     * @param isCdn 是否是cdn，用于记录日志和区分本地校验文件
     * @return 是否成功下载了文件，并且文件内容是ok
     */
    private boolean downloadAndVerify(String url, String verifyFile, boolean isCdn) {
        // The CDN and server probes run at once: each downloads into a file of its own.
        String tempFile = (isCdn ? "cdn_" : "app_") + verifyFile;
        Logger.info(TAG, "verify file url:" + url);
        // The file name is appended straight to the cache directory string, so the file lands
        // inside that directory only if the string ends with a separator.
        String localVerifyFile = DirManager.getInternalCacheDir(CacheDirType.CACHE) + tempFile;
        // The result holds only when FileDownloader.download succeeded and the content read is
        // "ok" (case ignored, trimmed). At most 256 bytes are read, decoded with the platform
        // default charset.
        boolean ret = FileDownloader.download(url,
                localVerifyFile, 0, null);
        Logger.info(TAG, (isCdn?"CDN_check":"app_check") + "download file success:" + ret);
        if (ret) {
            if (FileUtils.exists(localVerifyFile)) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(localVerifyFile);
                    byte[] buf = new byte[256];
                    int len = fis.read(buf);
                    String offline_content = "";
                    // An empty file gives len -1 and leaves the content empty, and the comparison
                    // below then fails.
                    if (len != -1) {
                        offline_content = new String(buf, 0, len);
                        offline_content = offline_content.trim();
                    }

                    Logger.info(TAG, (isCdn?"CDN_check":"app_check") + " verify file content:" + offline_content);
                    // Example: a file holding "OK" followed by a newline trims to "OK" and passes,
                    // while "okay" fails.
                    ret = "ok".equalsIgnoreCase(offline_content);
                    if (!"ok".equalsIgnoreCase(offline_content) && offline_content.length() > 256) {
                        offline_content = offline_content.substring(0, 256);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        Logger.info(TAG, (isCdn?"CDN_check":"app_check") + " [isVerifyFileOk]:" + ret);
        return ret;
    }

    /**
     * 获取可用的server地址
     * @return server地址
     */
    public String getServerAddress() {
        // Readers share the read lock, so a caller waits only while a probe thread is writing.
        readLock.lock();
        try {
            return serverAddress;
        } finally {
            readLock.unlock();
        }
    }
}

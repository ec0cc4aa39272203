/*
 * Probes which CDN host and which app-server host to use. startDetection loads probe settings from
 * ConfigManager and, only when the active network is connected, starts two independent background
 * threads. The CDN thread retries cdnSite1 and falls back to cdnSite2; the server thread checks
 * the fixed server host name and falls back to three configured IPs. Each probe resolves the name
 * on a HostResolver thread bounded by a timed join, then confirms reachability with
 * verifyDownloadedFile. Both threads write shared static host fields under writeLock, and
 * getActiveServerHost reads the server choice under readLock.
 */
package com.soldaren.wpplugin.engine;

import android.net.NetworkInfo;

import com.soldaren.common.engine.DirManager;
import com.soldaren.common.engine.dirtype.CacheDirType;
import com.soldaren.common.net.FileDownloader;
import com.soldaren.common.net.FileUtils;
import com.soldaren.common.util.NetworkUtils;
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

public class DnsDetector {

    // 默认使用的cdn地址
    private static volatile String activeCdnHost = "cdn1.example";
    // 默认使用的server地址
    private static volatile String activeServerHost = "www.server.example";


    /**
     * Defaults used until startDetection overwrites the six probe settings below with values from
     * the config.
     */
    private String cdnSite1 = "cdn1.example"; // 默认cdn1
    private String cdnUrl1 = "";
    private String cdnSite2 = "cdn2.example"; // 默认cdn2
    private String serverTestUrl = "";
    /**
     * Milliseconds. It bounds every DNS wait, the server lookup included, not only the CDN ones.
     */
    private long cdnTimeout = 8000L;
    /**
     * Number of cdn1 attempts; with 0 or less the loop never runs and the thread goes straight to
     * cdn2.
     */
    private int cdnRetry = 3;
    /**
     * Guards writes to the static host fields and the read in getActiveServerHost; since the class
     * is a singleton, all of them go through this one lock.
     */
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final Lock readLock  = rwLock.readLock();
    private final Lock writeLock = rwLock.writeLock();


    /**
     * Created eagerly when the class loads, so getInstance needs no synchronization.
     */
    private static final DnsDetector instance = new DnsDetector();

    private DnsDetector() {

    }

    public static DnsDetector getInstance() {
        return instance;
    }

    /**
     * Each call starts a fresh pair of threads, and nothing stops two runs from overlapping. When
     * there is no usable network, no thread starts and both host fields keep their current values.
     */
    public void startDetection() {

        // These writes happen before Thread.start below, so the background threads are guaranteed
        // to see them.
        cdnSite1 = ConfigManager.getInstance().getConfig().getCdn_site1();
        cdnUrl1 = ConfigManager.getInstance().getConfig().getCdn_url1();
        cdnSite2 = ConfigManager.getInstance().getConfig().getCdn_site2();
        ConfigManager.getInstance().getConfig().getCdn_url2();
        serverTestUrl = ConfigManager.getInstance().getConfig().getServer_test_url();
        cdnTimeout = ConfigManager.getInstance().getConfig().getCdn_timeout();
        cdnRetry = ConfigManager.getInstance().getConfig().getCdn_retry();


        Logger.info("DnsDetector", "detect start");

        Logger.info("DnsDetector", "online cdn1:" + cdnSite1);
        Logger.info("DnsDetector", "online cdn2:" + cdnSite2);
        Logger.info("DnsDetector", "online timeout:" + cdnTimeout);
        Logger.info("DnsDetector", "online retry:" + cdnRetry);

        NetworkInfo curNetwork = NetworkUtils.getActiveNetworkInfo();
        // All three checks must pass, and a null NetworkInfo counts as offline.
        if (curNetwork == null || !curNetwork.isAvailable() || !curNetwork.isConnected()) {
            // 网络不可用
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean cdn1Ok = false;
                // Worked case: with cdnRetry 3 and cdnTimeout 8000, cdn1 gets up to three lookups
                // of at most 8 s each, plus download time whenever a lookup succeeds.
                for (int i = 0; i < cdnRetry; i++) {
                    //判断cdn1是否可用
                    HostResolver hostResolver = new HostResolver(cdnSite1);
                    hostResolver.start();
                    try {
                        // If the lookup is still running after cdnTimeout, getIpAddress returns
                        // null now and the attempt fails. The resolver thread keeps running on its
                        // own.
                        hostResolver.join(cdnTimeout);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Because of short-circuit evaluation, the verification download is attempted
                    // only when the name has resolved. Both must succeed before cdn1 is chosen.
                    if (hostResolver.getIpAddress() != null && verifyDownloadedFile(cdnUrl1, "verify.test", true)) {
                        Logger.info("DnsDetector", "cdn dns available:" + cdnSite1 + ", ip:" + hostResolver.getIpAddress());
                        writeLock.lock();
                        activeCdnHost = cdnSite1;
                        writeLock.unlock();
                        cdn1Ok = true;
                        break;
                    }
                    Logger.warn("DnsDetector", "cdn dns not work:" + cdnSite1 + ", retry times:" + (i+1));
                }

                Map<String, String> params = new HashMap<>();

                // cdn2 gets one lookup with no retry and no verification download. activeCdnHost
                // becomes cdnSite2 whatever the lookup returned; only the params entry differs.
                if (!cdn1Ok) {
                    //判断cdn2是否可用
                    HostResolver hostResolver = new HostResolver(cdnSite2);
                    hostResolver.start();
                    try {
                        hostResolver.join(cdnTimeout);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (hostResolver.getIpAddress() != null) {
                        // cdn可以访问，暂时不判断是否是可用的cdn
                        params.put("result", "cdn2 success");
                    } else {
                        params.put("result", "fail");
                    }
                    writeLock.lock();
                    activeCdnHost = cdnSite2;
                    writeLock.unlock();
                    Logger.info("DnsDetector", "availableCdn use cdn2:" + activeCdnHost);
                } else {
                    params.put("result", "cdn1 success");
                }

                Logger.info("DnsDetector", "*************app cdn check, use cdn:" + activeCdnHost);
                Logger.info("DnsDetector", "detect cdn dns end");
            }
        }).start();

        // The server probe runs concurrently with the CDN probe, which is why verifyDownloadedFile
        // uses a separate cache file for each.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //判断主机是否可用
                HostResolver hostResolver = new HostResolver("www.server.example");
                hostResolver.start();
                try {
                    hostResolver.join(cdnTimeout);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Map<String, String> params = new HashMap<>();
                // Success needs both a resolved address and a verified download from
                // serverTestUrl.
                if (hostResolver.getIpAddress() != null && verifyDownloadedFile(serverTestUrl, "verify.test", false)) {
                    // 主机可以访问
                    params.put("result", "success");
                    writeLock.lock();
                    activeServerHost = "www.server.example";
                    writeLock.unlock();

                    Logger.info("DnsDetector", "app server ip:" + hostResolver.getIpAddress());
                    Logger.info("DnsDetector","*************app server check, use host:www.server.example");
                } else {
                    Logger.warn("DnsDetector", "app server dns lookup fail or verify file error");
                    Logger.info("DnsDetector", "app server dns lookup res:" + hostResolver.getIpAddress());
                    Map<String, String> errorParam = new HashMap<>();
                    // curNetwork is the NetworkInfo captured by startDetection, so its type
                    // reflects the network at the moment detection began.
                    errorParam.put("network type", curNetwork.getTypeName());

                    // 主机不可用，用ip地址尝试3次
                    String ip1 = ConfigManager.getInstance().getConfig().getServer_test_ip1();
                    String ip2 = ConfigManager.getInstance().getConfig().getServer_test_ip2();
                    String ip3 = ConfigManager.getInstance().getConfig().getServer_test_ip3();

                    // Replaces every occurrence of the server host name in the test URL with the
                    // IP text, so the same request path is tried against the raw address.
                    String url1 = serverTestUrl.replace("www.server.example", ip1);
                    boolean suc1 = verifyDownloadedFile(url1, "verify.test", false);
                    Logger.info("DnsDetector", "app server ip1:" + ip1 + ", res:" + suc1);

                    boolean suc2 = false, suc3 = false;
                    // The IPs are tried in order and the chain stops at the first one that
                    // verifies.
                    if (!suc1) {
                        String url2 = serverTestUrl.replace("www.server.example", ip2);
                        suc2 = verifyDownloadedFile(url2, "verify.test", false);
                        Logger.info("DnsDetector", "app server ip2:" + ip2 + ", res:" + suc2);

                        if (!suc2) {
                            String url3 = serverTestUrl.replace("www.server.example", ip3);
                            suc3 = verifyDownloadedFile(url3, "verify.test", false);
                            Logger.info("DnsDetector", "app server ip3:" + ip3 + ", res:" + suc3);
                        }
                    }

                    // Picks the first IP that verified. When none did, ip1 is still used.
                    writeLock.lock();
                    if (suc1) {
                        activeServerHost = ip1;
                    } else {
                        if (suc2) {
                            activeServerHost = ip2;
                        } else {
                            if (suc3) {
                                activeServerHost = ip3;
                            } else {
                                activeServerHost = ip1;
                            }
                        }
                    }
                    writeLock.unlock();

                    Logger.info("DnsDetector","*************app server check, use ip:" + activeServerHost);
                    params.put("result", "fail");
                }

                Logger.info("DnsDetector", "detect app server end");
            }
        }).start();
    }

    /**
     * Returns the default host name until the server thread writes a result, so callers may see
     * the default if they call before detection finishes.
     */
    public String getActiveServerHost() {
        String res;
        readLock.lock();
        res = activeServerHost;
        readLock.unlock();
        return res;
    }

    /**
     * Returns whether the download succeeded and its content, up to 256 bytes, reads "ok". The CDN
     * and server probes run at once, so each downloads into a file of its own.
     */
    private boolean verifyDownloadedFile(String url, String filename, boolean isCdn) {
        Logger.info("DnsDetector", "verify file url:" + url);
        // The prefix keeps the CDN and app probes from sharing a file. The directory string is
        // concatenated as returned, with no separator added.
        String cacheFilePath = DirManager.getInternalCacheDir(CacheDirType.CACHE) + (isCdn ? "cdn_" : "app_") + filename;
        FileInputStream fis = null;
        boolean isVerifyFileOk = FileDownloader.download(url, cacheFilePath, 0L, null);

        Logger.info("DnsDetector", (isCdn?"CDN_check":"app_check") + "download file success:" + isVerifyFileOk);
        // The content is read only when the download reported success and the file is present.
        if (isVerifyFileOk && FileUtils.exists(cacheFilePath)) {
            try {
                fis = new FileInputStream(cacheFilePath);
                byte[] data = new byte[256];
                // A single read of at most 256 bytes, which may return fewer; anything beyond is
                // ignored.
                int ret = fis.read(data);
                String temp = "";
                // An empty file gives -1, leaving temp empty, so the check fails.
                if (ret != -1) {
                    temp = new String(data, 0, ret);
                }
                // Trimming plus a case-insensitive compare makes content such as "Ok\r\n" pass; it
                // becomes "Ok".
                temp = temp.trim();
                Logger.info("DnsDetector", (isCdn?"CDN_check":"app_check") + " verify file content:" + temp);
                isVerifyFileOk = "ok".equalsIgnoreCase(temp);
                if (!"ok".equalsIgnoreCase(temp) && temp.length() > 256) {
                    temp.substring(0, 256);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed on every path once it has been opened.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Logger.info("DnsDetector", (isCdn?"CDN_check":"app_check") + " [isVerifyFileOk]:" + isVerifyFileOk);
        return isVerifyFileOk;
    }

    /**
     * Runs the blocking InetAddress lookup on its own thread so the caller can cap the wait with
     * join(timeout).
     */
    public class HostResolver extends Thread {
        private String host;
        private InetAddress address;

        public HostResolver(String host) {
            this.host = host;
        }

        /**
         * Both accessors are synchronized so the caller, reading after a timed join, sees the
         * address written by the resolver thread.
         */
        private synchronized void setAddress(InetAddress address) {
            this.address = address;
        }

        public synchronized String getIpAddress() {
            if (this.address != null) {
                return address.getHostAddress();
            }

            return null;
        }

        @Override
        public void run() {
            try {
                // When the host is unknown, address stays null and getIpAddress reports null.
                setAddress(InetAddress.getByName(host));
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
    }
}

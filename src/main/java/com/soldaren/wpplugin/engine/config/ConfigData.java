/*
 * Holds the remote configuration: download options, CDN endpoints with retry and timeout,
 * test-server hosts, recommendation switches and push settings. ConfigManager builds one with the
 * package-private constructor when nothing is cached, and otherwise parses one from JSON. Most
 * setters are package-private, so outside this package only down_data, push and the two recommend
 * video flags can be changed. getConfig hands out the shared object itself, so such changes are
 * seen by every reader until the next refresh replaces it.
 */
package com.soldaren.wpplugin.engine.config;

/**
 * 配置数据
 */
public class ConfigData {
    /* 下载相关配置 */
    private DownConfigData down_data;

    /* cdn相关参数 */
    private long cdn_timeout = 8000L;
    /**
     * cdn_retry and cdn_timeout are only stored and returned here; how they are applied is left to
     * the code that reads them.
     */
    private int cdn_retry = 3;
    private String cdn_site1 = "cdn1.example";
    private String cdn_site2 = "cdn2.example";
    private String cdn_url1 = "http://cdn1.example/wallpaper/test/verify.test";
    private String cdn_url2 = "http://cdn2.example/wallpaper/test/verify.test";

    /* 服务器相关参数 */
    private String server_test_ip1 = "api.example";
    /**
     * ConfigManager.refreshConfig tries server_test_ip1, 2 and 3 in that order when the
     * application is enabled, stopping at the first that returns parseable config.
     */
    private String server_test_ip2 = "203.0.113.10";
    private String server_test_ip3 = "203.0.113.11";
    private String server_test_url = "http://api.example/wallpaper/test/verify.test";

    /* 推荐壁纸相关参数 */
    private boolean recommend_video_enable = true;
    private boolean recommend_vdieo_close = true;
    /**
     * recommend_enable is an int rather than a boolean; no range is checked here.
     */
    private int recommend_enable = 1;

    /* 推送及其他 */
    private boolean support_ring_show = false;
    /**
     * push and down_data have no default, so getPush and getDown_data return null on a
     * default-built instance and callers must check.
     */
    private PushConfigData push;
    private boolean show_bg_permission_dialog = true;

    /**
     * Package-private, so outside this package instances are obtained through
     * ConfigManager.getConfig.
     */
    ConfigData() {
    }

    public DownConfigData getDown_data() {
        return down_data;
    }

    public void setDown_data(DownConfigData down_data) {
        this.down_data = down_data;
    }

    public int getCdn_retry() {
        return cdn_retry;
    }

    public String getCdn_site1() {
        return cdn_site1;
    }

    public String getCdn_site2() {
        return cdn_site2;
    }

    public long getCdn_timeout() {
        return cdn_timeout;
    }

    public String getCdn_url1() {
        return cdn_url1;
    }

    public String getCdn_url2() {
        return cdn_url2;
    }

    public PushConfigData getPush() {
        return push;
    }

    public void setPush(PushConfigData push) {
        this.push = push;
    }

    public int getRecommend_enable() {
        return recommend_enable;
    }

    public String getServer_test_ip1() {
        return server_test_ip1;
    }

    public String getServer_test_ip2() {
        return server_test_ip2;
    }

    public String getServer_test_ip3() {
        return server_test_ip3;
    }

    public String getServer_test_url() {
        return server_test_url;
    }

    public boolean isRecommend_vdieo_close() {
        return recommend_vdieo_close;
    }

    public boolean isRecommend_video_enable() {
        return recommend_video_enable;
    }

    public boolean isShow_bg_permission_dialog() {
        return show_bg_permission_dialog;
    }

    public boolean isSupport_ring_show() {
        return support_ring_show;
    }

    void setRecommend_enable(int recommend_enable) {
        this.recommend_enable = recommend_enable;
    }

    void setServer_test_url(String server_test_url) {
        this.server_test_url = server_test_url;
    }

    void setCdn_retry(int cdn_retry) {
        this.cdn_retry = cdn_retry;
    }

    void setCdn_site1(String cdn_site1) {
        this.cdn_site1 = cdn_site1;
    }

    void setCdn_site2(String cdn_site2) {
        this.cdn_site2 = cdn_site2;
    }

    void setCdn_timeout(long cdn_timeout) {
        this.cdn_timeout = cdn_timeout;
    }

    void setCdn_url1(String cdn_url1) {
        this.cdn_url1 = cdn_url1;
    }

    void setCdn_url2(String cdn_url2) {
        this.cdn_url2 = cdn_url2;
    }

    void setServer_test_ip1(String server_test_ip1) {
        this.server_test_ip1 = server_test_ip1;
    }

    void setServer_test_ip2(String server_test_ip2) {
        this.server_test_ip2 = server_test_ip2;
    }

    void setServer_test_ip3(String server_test_ip3) {
        this.server_test_ip3 = server_test_ip3;
    }

    /**
     * One of the few public setters: the change is made on the shared instance and lasts only
     * until a refresh assigns a new object.
     */
    public void setRecommend_vdieo_close(boolean recommend_vdieo_close) {
        this.recommend_vdieo_close = recommend_vdieo_close;
    }

    public void setRecommend_video_enable(boolean recommend_video_enable) {
        this.recommend_video_enable = recommend_video_enable;
    }

    void setShow_bg_permission_dialog(boolean show_bg_permission_dialog) {
        this.show_bg_permission_dialog = show_bg_permission_dialog;
    }

    void setSupport_ring_show(boolean support_ring_show) {
        this.support_ring_show = support_ring_show;
    }
}

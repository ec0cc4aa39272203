/*
 * Holds the download part of the config: market list, download URL, the market and download
 * switches, and the show_hai_wallpaper flag. It is reached through ConfigData.getDown_data, which
 * is null unless a parsed config or setDown_data supplied one.
 */
package com.soldaren.wpplugin.engine.config;

public class DownConfigData {
    /* 应用市场相关配置 */
    private String markets = "";
    /**
     * Strings default to empty rather than null, so on a default instance the getters return
     * non-null values unless a setter stores null.
     */
    private String down_url = "";
    private boolean market_enable = true;
    /**
     * By default market is enabled and download is disabled.
     */
    private boolean down_enable = false;

    /* 是否展示 hai 壁纸，默认为false */
    private boolean show_hai_wallpaper = false;

    public String getDown_url() {
        return down_url;
    }

    public String getMarkets() {
        return markets;
    }

    public boolean isDown_enable() {
        return down_enable;
    }

    public boolean isMarket_enable() {
        return market_enable;
    }

    public boolean isShow_hai_wallpaper() {
        return show_hai_wallpaper;
    }

    public void setDown_enable(boolean down_enable) {
        this.down_enable = down_enable;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public void setMarket_enable(boolean market_enable) {
        this.market_enable = market_enable;
    }

    public void setMarkets(String markets) {
        this.markets = markets;
    }

    public void setShow_hai_wallpaper(boolean show_hai_wallpaper) {
        this.show_hai_wallpaper = show_hai_wallpaper;
    }
}

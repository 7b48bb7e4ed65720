package unnamed;

/**
 * What a forum allows a new thread, as NewThreadViewRequest reads it: the image rule (0 no
 * images, 1 up to the configured count), a notice text and an extra flag.
 */
public class ThreadPostConfig {
    /**
     * Fields stay 0 or null until NewThreadViewRequest sets them.
     */
    private int limitType;
    private String bannerText;
    private int extraInfo;

    public int getLimitType() {
        return limitType;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public String getBannerText() {
        return bannerText;
    }

    public void setBannerText(String bannerText) {
        this.bannerText = bannerText;
    }

    public int getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(int extraInfo) {
        this.extraInfo = extraInfo;
    }
}

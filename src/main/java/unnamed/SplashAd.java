/*
 * Plain holder for a splash entry: a key, a logo URL and three long timestamps for upload, begin
 * and end. Nothing here checks that beginTime comes before endTime, or what units the longs use.
 */
package unnamed;

/**
 * 闪屏数据对象
 */
public class SplashAd {
    private String key;
    private String logoUrl;
    private long uploadTime;
    private long beginTime;
    private long endTime;
    
    public String getKey() {
        return key;
    }
    
    public long getUploadTime() {
        return uploadTime;
    }
    
    public long getBeginTime() {
        return beginTime;
    }
    
    public long getEndTime() {
        return endTime;
    }
    
    public String getLogoUrl() {
        return logoUrl;
    }
    
    public void setKey(String key) {
        this.key = key;
    }
    
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
    
    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }
    
    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }
    
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    
    /**
     * Prints every field. The logo appears under the label logo_url, unlike the camel-case field
     * name.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[key:").append(key).append(",logo_url:").append(logoUrl)
        .append(",uploadTime:").append(uploadTime)
        .append(",beginTime:").append(beginTime)
        .append(",endTime:").append(endTime)
        .append("]");
        
        return builder.toString();
    }
}

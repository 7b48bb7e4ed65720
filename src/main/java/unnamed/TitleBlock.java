/*
 * Plain holder for three text values: title, subtitle and caption, each set and read on its own.
 */
package unnamed;

public class TitleBlock {

    private String title;

    private String subtitle;

    private String caption;

    public String getTitle() {
        return title;
    }

    public void setTitle(String mTitle) {
        this.title = mTitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String mSubTitle) {
        this.subtitle = mSubTitle;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String mCaption) {
        this.caption = mCaption;
    }

}

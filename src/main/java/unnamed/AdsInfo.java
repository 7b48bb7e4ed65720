/*
 * Holds one advertisement as a mutable bean: a numeric id, the address of the post it leads to,
 * its image address and its title. toString prints all four on one line.
 */
package unnamed;

public class AdsInfo {

	private long id;
	/**
	 * Null until set, like the other string fields; no setter checks its input.
	 */
	private String postAddress;
	/**
		广告图片的地址
	 */
	private String imageUrl;
	/**
		广告的主题
	 */
	private String postTitle;
	
	public long getId() {
		return id;
	}
	
	public String getPostAddress() {
		return postAddress;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	public String getPostTitle() {
		return postTitle;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public void setPostAddress(String postAddress) {
		this.postAddress = postAddress;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public void setPostTitle(String postTitle) {
		this.postTitle = postTitle;
	}
	
	@Override
    public String toString() {
        return "AdsInfo [id=" + id + ",postAddress=" + postAddress 
        		+ ",imageUrl=" + imageUrl + ",postTitle=" + postTitle + "]";
    }
}

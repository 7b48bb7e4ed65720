/*
 * Plain holder for three image upload settings: an allow flag as int, a type string and a size
 * limit as int.
 */
package unnamed;

public class ImageSettings {
	private int allowImg;
	private String imgType;
	private int allowSize;
	public int getAllowImg() {
		return allowImg;
	}
	public void setAllowImg(int allowImg) {
		this.allowImg = allowImg;
	}
	public String getImgType() {
		return imgType;
	}
	public void setImgType(String imgType) {
		this.imgType = imgType;
	}
	public int getAllowSize() {
		return allowSize;
	}
	public void setAllowSize(int allowSize) {
		this.allowSize = allowSize;
	}
	
	/**
	 * Gives a one-line dump of all three fields for logging.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[allowimg = ").append(allowImg).append(",").append("imgtype = ").append(imgType)
			.append(",").append("allowsize = ").append(allowSize).append("]");
		
		return builder.toString();
	}
}

/*
 * Plain holder for an image folder: a list of images, the path of the first image, a name and a
 * count. Count is set on its own and is not computed from the list.
 */
package unnamed;

import java.util.ArrayList;

public class ImageFolder {
	/**
	 * Raw ArrayList, so the element type is not checked here.
	 */
	private ArrayList images;

	private String firstImagePath;

	private String name;
	private int count;

	public ArrayList getImages() {
		return images;
	}

	public void setImages(ArrayList images) {
		this.images = images;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	/**
	 * Prints the list through its own toString, and shows "null" for any field still unset.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[dirImage:").append(images).append(",firstImagePath:").append(firstImagePath)
				.append(",name:").append(name).append(",count:").append(count);
		return builder.toString();
	}
}

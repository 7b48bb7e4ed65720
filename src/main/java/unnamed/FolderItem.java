package unnamed;

/**
 * The count field is set by callers and never derived from path, so the two can disagree.
 */
public class FolderItem {
	/**
	 * 文件夹名
	 */
	private String name;

	/**
	 * 文件夹内容个数
	 */
	private int count;

	/**
	 * 文件夹的路径
	 */
	private String path;

	/**
	 * Never read or written by any method shown; it always stays 0.
	 */
	private int flags = 0;
	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the count
	 */
	public int getCount() {
		return count;
	}

	/**
	 * @param count
	 *            the count to set
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path
	 *            the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

}

/*
 * Reusable holder for one list row. get either inflates the layout and tags the new view with a
 * new holder, or returns the holder already tagged on a recycled view. findView caches child
 * lookups, and the set and display helpers return this so calls can be chained.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表通用ViewHolder.
 */
public class ViewHolder {
	private int position;
	/**
	 * Maps view ids to child views so each id is looked up in the layout only once per row.
	 */
	private final SparseArray views;
	private View convertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId,
			int position) {
		this.position = position;
		this.views = new SparseArray();
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// Tagging the view with this holder is what lets get hand back the same holder when the
		// view is recycled.
		convertView.setTag(this);
	}

	/**
	 * 如果convertView是NULL,则重新创建一个ViewHolder,否则取出缓存好的ViewHolder.
	 * @param context 
	 * @param convertView
	 * @param parent
	 * @param layoutId
	 * @param position
	 * @return
	 */
	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		// layoutId and position are only used when a new view is inflated. A recycled view returns
		// the holder created for it, whatever layout is passed now.
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	/**
	 * 通过viewID取出view
	 * @param viewId
	 * @return
	 */
	public View findView(int viewId) {
		// On a cache miss the child is found and stored. A null result is stored too, so that id
		// is looked up again on the next call.
		View view = (View) views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		
		return view;
	}

	/**
	 * 为TextView设置text值.
	 * @param viewId
	 * @param text
	 * @return
	 */
	public ViewHolder setText2(int viewId, String text) {
		// Throws ClassCastException if the view under viewId is not a TextView.
		TextView view = (TextView) findView(viewId);
		view.setText(text);
		return this;
	}

	/**
	 * 为ImageView设置icon.
	 * @param viewId
	 * @param resId
	 * @return
	 */
	public ViewHolder setImageResource2(int viewId, int resId) {
		ImageView view = (ImageView) findView(viewId);
		view.setImageResource(resId);
		return this;
	}

	/**
	 * 为ImageView设置图片.
	 * @param viewId
	 * @param url
	 * @param width
	 * @param height
	 * @return
	 */
	public ViewHolder displayImage(int viewId, String url, int width, int height) {
		// The view must be an ImageView. The URL and target size are handed to the shared
		// ImageLoader, which fills the view.
		ImageView imageView = (ImageView) findView(viewId);
		ImageLoader.getInstance(3, QueueType.LIFO)
				.displayImage(url, imageView, width, height);
		return this;
	}
}

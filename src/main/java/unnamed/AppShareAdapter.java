/*
 * Feeds a Vector of AppShareInfo to a list as AppShareItemView rows. getView reuses the item view
 * stored in a recycled row's tag, or builds a new one and tags its root view with it. Text and
 * icon are then always rebound through bindIcon. bindIcon picks the icon from the network
 * preferences, the item's selected flag and its share type.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.aldevio.R;
import com.aldevio.model.AppShareInfo;

import java.util.Vector;

public class AppShareAdapter extends BaseAdapter {
	private BaseActivity2 context;
	private Vector items;
	
	public AppShareAdapter(BaseActivity2 context, Vector items) {
		super();
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null && position < items.size() ? items.get(position) :  null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppShareInfo info = (AppShareInfo)items.get(position);
		AppShareItemView itemView;
		
		if (convertView != null && convertView.getTag() instanceof AppShareItemView) {
			itemView = (AppShareItemView)convertView.getTag();
			
			itemView.setMode(position);
			itemView.setData(info);
		} else {
			itemView = new AppShareItemView(this, context, info);
			itemView.setMode(position);
			
			itemView.getView().setTag(itemView);
		}
		
		// bind text and icon
		bindIcon(itemView, info);
		
		return itemView.getView();
	}
	
	@SuppressLint("NewApi")
	private void bindIcon(AppShareItemView view, AppShareInfo info) {
		view.setText(info.getName());

		// When the net switch preference is on or the device is on Wi-Fi, every row shows the
		// default app icon and the share type is ignored.
		if (AppPreferences.getInstance(context).isNetSwitch() || NetworkInfoUtils.isWifi(context)) {
			view.setIcon(context.loadDrawable(R.drawable.ic_app_default));
		} else if (info.isSelected()) {
			// Selected items get their share-type drawable under the shade overlay. Only types 0,
			// 1, 2, 3, 4 and 6 have a case; any other type leaves the icon as it was.
			switch (info.getShareType()) {
			case 0:
				view.setShadowIcon(context.loadDrawable(R.drawable.share_sms));
				break;
			case 1:
				view.setShadowIcon(context.loadDrawable(R.drawable.share_weibo));
				break;
			case 2:
				view.setShadowIcon(context.loadDrawable(R.drawable.share_qzone));
				break;
			case 3:
				view.setShadowIcon(context.loadDrawable(R.drawable.share_weixin_friend));
				break;
			case 4:
				view.setShadowIcon(context.loadDrawable(R.drawable.share_weixin_circle));
				break;
			case 6:
				view.setShadowIcon(context.loadDrawable(R.drawable.share_qq));
				break;
			default:
				break;
			}	
		} else {
			// Unselected items go to setIconByType, which uses the _none drawable variants.
			view.setIconByType(info.getShareType());	
		}
	}
}

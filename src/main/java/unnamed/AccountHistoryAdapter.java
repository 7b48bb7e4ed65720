/*
 * Lists saved accounts in a ListView. Each row is inflated once from
 * history_account_listview_item, and its account TextView is cached in an AccountHistoryHolder
 * stored as the row's tag. Recycled rows reuse that holder to show the item's user id.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevio.R;

import java.util.List;

public final class AccountHistoryAdapter extends BaseAdapter {
	/**
	 * Raw list in which every element must be an AccountInfo, because getAccount and getView cast
	 * each one.
	 */
	private List items;
	/** 上下文环境 */
    private Context context;

	/**
	 * 构造函数 
	 */
	public AccountHistoryAdapter(List items,Context context) {
		this.items = items;
        this.context = context;
	}	

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getAccount(position);
	}

	public AccountInfo getAccount(int position) {
		return (AccountInfo) items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		AccountHistoryHolder holder = null;
    	
		// Only a fresh row is inflated and tagged; a recycled convertView skips inflation and the
		// findViewById lookup.
		if (null == view) {
			// 填充布局
			view = View.inflate(context, R.layout.history_account_listview_item, null);
			holder = new AccountHistoryHolder(this);
			holder.accountText = (TextView) view.findViewById(R.id.tv_user_account);
			view.setTag(holder);
		} else if (view.getTag() instanceof AccountHistoryHolder) {
			holder = (AccountHistoryHolder) view.getTag();
		}
		
		holder.accountText.setText(((AccountInfo) items.get(position)).getUserId());

    	return view;
	}
}

package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Serves the already inflated pages of the registration screen to its pager, in list order.
 */
public class RegisterPagerAdapter extends BaseAdapter {
	private Context context;
	private List pages;

	public RegisterPagerAdapter(Context context, List pages) {
		this.context = context;
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object getItem(int position) {
		return pages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored because each page is its own view, and reusing one for another
		// position would show the wrong page. List items must be Views.
		return (View) pages.get(position);
	}
}

package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aldevio.R;
import com.aldevio.ui.MessageListActivity;
import com.aldevio.ui.MyDraftBox;
import com.aldevio.ui.MyFavoritePost;
import com.aldevio.ui.MySubjectAndCommentActivity;
import com.aldevio.ui.SettingActivity;
import com.aldevio.ui.UCLoginActivty;
import com.aldevio.ui.UcMyMaterialActivity;
import com.aldevio.ui.UcregisterAvtivity;

/**
 * The user centre as a page of its own: the logged-in user's name (opening the profile) or the
 * login and register buttons, and the entries to the user's posts, favorites, drafts, messages
 * and settings. Entries that need an account open the login screen while nobody is logged in.
 */
public class UserCenterView extends BaseCenterView implements View.OnClickListener {
	private View unloginLayout;
	private TextView nameView;

	public UserCenterView(BaseActivity2 activity, boolean flag) {
		super(activity);
	}

	@Override
	public void load() {
		// Inflated into this view, so the layout's views become its children.
		View view = View.inflate(activity, R.layout.user_center_view, this);
		unloginLayout = view.findViewById(R.id.uc_view_unlogin);
		nameView = (TextView) view.findViewById(R.id.uc_view_name);
		int[] ids = { R.id.uc_view_name, R.id.uc_view_login, R.id.uc_view_register, R.id.uc_view_mypost,
				R.id.uc_view_favorite, R.id.uc_view_draft, R.id.uc_view_message, R.id.uc_view_setting };
		for (int id : ids) {
			// One listener serves all eight views; onClick tells them apart by id.
			view.findViewById(id).setOnClickListener(this);
		}
		refresh();
	}

	@Override
	public void onViewResume() {
		refresh();
	}

	private boolean isLoggedIn() {
		return AppPreferences.getInstance(activity).getLoginState() == 1;
	}

	private void refresh() {
		// load has not run yet, so there are no views to update.
		if (nameView == null) {
			return;
		}
		boolean loggedIn = isLoggedIn();
		// Exactly one of the login buttons and the name is shown.
		unloginLayout.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		nameView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
		if (loggedIn) {
			nameView.setText(UserAccount.get(activity).getDisplayName());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Login, register and settings open without an account. The entries after this need one.
		if (id == R.id.uc_view_login) {
			start(UCLoginActivty.class);
		} else if (id == R.id.uc_view_register) {
			start(UcregisterAvtivity.class);
		} else if (id == R.id.uc_view_setting) {
			start(SettingActivity.class);
		} else if (!isLoggedIn()) {
			start(UCLoginActivty.class);
		} else if (id == R.id.uc_view_name) {
			start(UcMyMaterialActivity.class);
		} else if (id == R.id.uc_view_mypost) {
			start(MySubjectAndCommentActivity.class);
		} else if (id == R.id.uc_view_favorite) {
			start(MyFavoritePost.class);
		} else if (id == R.id.uc_view_message) {
			start(MessageListActivity.class);
		} else if (id == R.id.uc_view_draft) {
			// An access key of 0 means the user may not use the draft box.
			if (AppPreferences.getInstance(activity).getAccessKey() == 0) {
				// Duration 0 equals Toast.LENGTH_SHORT.
				activity.showToast("\u60a8\u6ca1\u6709\u6743\u9650\u8fd9\u4e48\u505a", 0);
			} else {
				start(MyDraftBox.class);
			}
		}
	}

	private void start(Class target) {
		// Each click starts a new screen, with no intent flags.
		activity.startActivity(new Intent(activity, target));
	}
}

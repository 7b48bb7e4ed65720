package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldevio.R;

/**
 * Reminder row for a notice: its title, date and text, with a dot while unread.
 */
public class RemindTypeItemView extends ListItem implements ItemLifecycle {
    private final View itemView;
    private final TextView dateView;
    private final TextView contentView;
    private final TextView titleView;
    private final View unreadView;

    public RemindTypeItemView(BaseActivity2 context, RemindInfo remind) {
        super(context, remind);
        // The row is inflated without a parent, so the root's layout attributes are dropped and
        // the list supplies default ones.
        itemView = LayoutInflater.from(context).inflate(R.layout.item_remind_list, null);
        // This is the same layout as reply rows, with the avatar and name hidden.
        itemView.findViewById(R.id.remind_avatar).setVisibility(View.GONE);
        itemView.findViewById(R.id.remind_user).setVisibility(View.GONE);
        dateView = (TextView) itemView.findViewById(R.id.remind_date);
        contentView = (TextView) itemView.findViewById(R.id.remind_content);
        titleView = (TextView) itemView.findViewById(R.id.remind_title);
        unreadView = itemView.findViewById(R.id.remind_unread);
        bind(remind);
    }

    public void bind(RemindInfo remind) {
        setData(remind);
        dateView.setText(remind.getDate());
        contentView.setText(remind.getContent());
        titleView.setText(remind.getTitle());
        unreadView.setVisibility(remind.isRead() ? View.GONE : View.VISIBLE);
    }

    @Override
    public View getView() {
        return itemView;
    }

    /**
     * Notices carry no image, so there is nothing to load or cancel.
     */
    @Override
    public void load() {
    }

    @Override
    public void cancel() {
    }
}

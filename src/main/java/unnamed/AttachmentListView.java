package unnamed;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.R;
import com.aldevio.model.AttachmentInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Browses the external storage to pick files to attach: folders open on tap ("..", listed first,
 * goes up), and files whose type is allowed toggle their selection. A file larger than the allowed
 * size is not selected. The listener hears the new count after each change.
 */
public class AttachmentListView extends LinearLayout implements AdapterView.OnItemClickListener {

    public interface OnSelectedAttachmentChangedListener {
        void onSelectedCountChanged(int count);
    }

    private long allowMaxSize;
    private String[] allowTypes;
    private ArrayList<AttachmentInfo> selected = new ArrayList<AttachmentInfo>();
    private OnSelectedAttachmentChangedListener listener;
    private File rootDir;
    private File currentDir;
    private List<File> files = new ArrayList<File>();
    private TextView pathView;
    private FileAdapter adapter;

    public AttachmentListView(Context context, long allowMaxSize, String allowType, List<AttachmentInfo> selectedAttachments) {
        super(context);
        setOrientation(VERTICAL);
        this.allowMaxSize = allowMaxSize;
        // Types are a list such as "jpg,png,zip" (or MIME types such as "image/*"); none allows
        // every file.
        this.allowTypes = StringUtils.isEmpty(allowType, true) ? new String[0]
                : allowType.trim().toLowerCase(Locale.US).split("[,;|\\s]+");
        // The selection is this view's own list, seeded with the given attachments; toggling never
        // changes the caller's list.
        if (selectedAttachments != null) {
            selected.addAll(selectedAttachments);
        }

        pathView = new TextView(context);
        int padding = BaseActivity.dpToPx(context, 8);
        pathView.setPadding(padding, padding, padding, padding);
        addView(pathView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(context);
        adapter = new FileAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // A height of 0 with weight 1 gives the list all the room below the path line.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        // The browse root is external storage; hasParent stops ".." there, so browsing never goes
        // above it.
        rootDir = Environment.getExternalStorageDirectory();
        openDir(rootDir);
    }

    public void setOnSelectedAttachmentChangedListener(OnSelectedAttachmentChangedListener listener) {
        this.listener = listener;
    }

    public ArrayList<AttachmentInfo> getSelectedAttachments() {
        return selected;
    }

    private void openDir(File dir) {
        currentDir = dir;
        files.clear();
        // listFiles gives null for a folder that cannot be read, and the folder then shows as
        // empty.
        File[] list = dir.listFiles();
        if (list != null) {
            // Folders first, then files, each by name.
            Arrays.sort(list, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    if (lhs.isDirectory() != rhs.isDirectory()) {
                        return lhs.isDirectory() ? -1 : 1;
                    }
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                }
            });
            for (File file : list) {
                if (file.isHidden()) {
                    continue;
                }
                // Folders are always listed, whatever the allowed types, so the user can open
                // them.
                if (file.isDirectory() || isAllowedType(file)) {
                    files.add(file);
                }
            }
        }
        pathView.setText(dir.getAbsolutePath());
        adapter.notifyDataSetChanged();
    }

    private boolean hasParent() {
        // ".." appears only below the root folder, and only when a parent exists.
        return currentDir != null && !currentDir.equals(rootDir) && currentDir.getParentFile() != null;
    }

    private boolean isAllowedType(File file) {
        if (allowTypes.length == 0) {
            return true;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        for (String type : allowTypes) {
            // ".jpg" is treated the same as "jpg".
            if (type.startsWith(".")) {
                type = type.substring(1);
            }
            if (type.equals(ext)) {
                return true;
            }
            // Only entries with a slash after the first character are compared as MIME types.
            if (mime != null && type.indexOf('/') > 0) {
                if (type.equals(mime) || (type.endsWith("/*") && mime.startsWith(type.substring(0, type.length() - 1)))) {
                    return true;
                }
            }
        }
        return false;
    }

    private int indexOfSelected(File file) {
        // A selection is identified by the absolute path kept in imgPath, so ticks survive leaving
        // and re-entering a folder.
        String path = file.getAbsolutePath();
        for (int i = 0; i < selected.size(); i++) {
            if (path.equals(selected.get(i).getImgPath())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When ".." takes row 0, the file rows shift by one; getView applies the same shift.
        if (hasParent()) {
            if (position == 0) {
                openDir(currentDir.getParentFile());
                return;
            }
            position--;
        }
        File file = files.get(position);
        if (file.isDirectory()) {
            openDir(file);
            return;
        }
        int index = indexOfSelected(file);
        // Deselecting never checks the size; the limit applies only when adding a file.
        if (index >= 0) {
            selected.remove(index);
        } else if (file.length() > allowMaxSize) {
            Toast.makeText(getContext(), getContext().getString(R.string.send_attach_too_large,
                    FormatUtils.formatSize(allowMaxSize)), Toast.LENGTH_SHORT).show();
            // A file that is too large changes nothing, so the listener is not told.
            return;
        } else {
            AttachmentInfo info = new AttachmentInfo();
            info.setImgPath(file.getAbsolutePath());
            info.setFileName(file.getName());
            info.setTitle(file.getName());
            info.setFileSize(FormatUtils.formatSize(file.length()));
            selected.add(info);
        }
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectedCountChanged(selected.size());
        }
    }

    /**
     * Rows of the current folder: "..", the folders and the allowed files.
     */
    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size() + (hasParent() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position, not the file.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckedTextView row = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                    : (CheckedTextView) View.inflate(getContext(), android.R.layout.simple_list_item_multiple_choice, null);
            if (hasParent()) {
                if (position == 0) {
                    row.setText("..");
                    // Clearing the mark also removes a check box left by a recycled file row.
                    row.setCheckMarkDrawable(null);
                    return row;
                }
                position--;
            }
            File file = files.get(position);
            if (file.isDirectory()) {
                row.setText(file.getName() + "/");
                row.setCheckMarkDrawable(null);
            } else {
                row.setText(file.getName() + "  (" + FormatUtils.formatSize(file.length()) + ")");
                row.setCheckMarkDrawable(indexOfSelected(file) >= 0 ? android.R.drawable.checkbox_on_background
                        : android.R.drawable.checkbox_off_background);
            }
            return row;
        }
    }
}

/*
 * Opens the search result screen for a tapped hot word and saves that word as a keyword.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.aldevio.R;
import com.aldevio.app.BBSApplication;
import com.aldevio.ui.SearchResultActivity;

class HotWordClickListener implements android.view.View.OnClickListener {
	final HotWordAdapter adapter;
	final String word;

	HotWordClickListener(HotWordAdapter hotwordadapter, String s) {
		adapter = hotwordadapter;
		word = s;
	}

	@Override
	public void onClick(View view) {
		// With no network only a toast is shown; nothing is started or saved.
		if (BBSApplication.isNetworkUnavailable()) {
			adapter.owner.activity.showToast(R.string.update_net_error_txt, 1);
			return;
		}
		Intent intent = new Intent(adapter.owner.activity,
				SearchResultActivity.class);
		SearchResultActivity.useIntentWord = true;
		intent.putExtra("SEARCH_WORD", word);
		adapter.owner.activity.startActivity(intent);
		// The keyword is saved after startActivity, as a FolderItem named by the word with a count
		// of 2.
		FolderItem folderitem = new FolderItem();
		folderitem.setName(word);
		folderitem.setCount(2);
		SearchKeyDao.getInstance(adapter.owner.activity).saveKeyword(folderitem);
	}
}

package com.aldevio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.aldevio.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.FavListProtocol;
import unnamed.FavoriteInfo;
import unnamed.MessageInfo;

/** The logged-in user's pages: own posts, messages and chat, reminders, favourites. */
@RunWith(RobolectricTestRunner.class)
public class MyPagesTest {

    @BeforeClass
    public static void server() {
        Steps.server();
    }

    @Before
    public void logIn() {
        // Each test logs in again as alice, so every page loads her data from the test server.
        Steps.login("alice", "alice123");
    }

    @Test
    public void myPostsListTheUsersThreadsAndReplies() throws Exception {
        View page = Robolectric.buildActivity(MySubjectAndCommentActivity.class).setup().visible().get().getWindow().getDecorView();
        // Waits for both a thread and a reply, so both parts of the list have loaded. Otherwise
        // the assertNull below could pass only because nothing had arrived yet.
        Steps.until(() -> Steps.find(page, "Phone stuck on the boot logo after an update") != null
                && Steps.find(page, "Seconded, a dark theme would be great.") != null);
        assertNotNull(Steps.find(page, "Puzzle games that do not need an internet connection"));
        // A reply's row shows its thread's title after this prefix.
        assertNotNull(Steps.find(page, "原文：Offline map apps for hiking"));
        assertNull(Steps.find(page, "How to free up storage without losing photos"));
    }

    @Test
    public void aSentMessageIsListedInTheChatAndADeletedOneIsGone() throws Exception {
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().visible().get();
        // getAdapter is null until the list first loads, so both conditions are checked.
        Steps.until(() -> MessageListActivity.getAdapter(list) != null && MessageListActivity.getAdapter(list).getDataCount() > 0);
        assertEquals(View.GONE, unreadDot(list, "Bob the Fixer"));
        assertEquals(View.VISIBLE, unreadDot(list, "Carol"));
        List contacts = MessageListActivity.getMessages(list);
        int bob = 0;
        // Finds Bob's row by his user id "2". If no contact has that id, get runs past the end and
        // throws.
        while (!"2".equals(((MessageInfo) contacts.get(bob)).getUserId())) {
            bob++;
        }
        // Adapter positions count the header rows first, so the data index is shifted by
        // getHeaderCount.
        MessageListActivity.getAdapter(list).onItemClick(null, null, bob + MessageListActivity.getAdapter(list).getHeaderCount(), 0);
        Intent chatWithBob = shadowOf(list).getNextStartedActivityForResult().intent;

        ChatActivity chat = chat(chatWithBob, null);
        ChatActivity.getReplyInput(chat).setText("See you at the meetup");
        ChatActivity.getReplyButton(chat).performClick();
        Steps.until(() -> index(chat, "See you at the meetup") >= 0);

        // A new chat screen is opened, so the sent message is seen as the server returns it and
        // not only in the first screen's own list.
        ChatActivity again = chat(chatWithBob, "See you at the meetup");
        ListView rows = ChatActivity.getMessageList(again);
        int position = index(again, "See you at the meetup") + rows.getHeaderViewsCount();
        // Selecting scrolls the row into view. getChildAt indexes only the visible rows, hence
        // position minus getFirstVisiblePosition.
        rows.setSelection(position);
        Steps.settle(100);
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(position - rows.getFirstVisiblePosition()), position, 0);
        // The long press opens a popup, and clicking its content view runs the delete.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        Steps.until(() -> index(again, "See you at the meetup") < 0);
        // A third chat, waited on until an older message shows, confirms that the server no longer
        // returns the deleted one.
        assertEquals(-1, index(chat(chatWithBob, "Will do. Do you use a cloud backup or a computer?"), "See you at the meetup"));
    }

    /** The unread dot's visibility on the messages list's row of the named contact. */
    private static int unreadDot(MessageListActivity list, String name) {
        View row = Steps.find(list.getWindow().getDecorView(), name);
        // Climbs from the name's text view to the row that holds the indicator. Past the root,
        // getParent is not a View and the climb fails.
        while (row.findViewById(R.id.message_read_indicator) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.message_read_indicator).getVisibility();
    }

    /** A chat opened with the list's intent, once it shows the message with text shown. */
    private static ChatActivity chat(Intent intent, String shown) throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().visible().get();
        Steps.until(() -> ChatActivity.getMessages(chat).size() > 0 && (shown == null || index(chat, shown) >= 0));
        return chat;
    }

    private static int index(ChatActivity chat, String content) {
        // Works on a copy, so changes to the chat's list while this loop runs do not disturb it.
        List messages = new ArrayList(ChatActivity.getMessages(chat));
        for (int i = 0; i < messages.size(); i++) {
            if (content.equals(((MessageInfo) messages.get(i)).getContactContent())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void postReplyRemindersListTheRepliesToTheUsersThreads() throws Exception {
        View page = Robolectric.buildActivity(MyRemindActivity.class, new Intent("1")).setup().visible().get().getWindow().getDecorView();
        Steps.until(() -> Steps.find(page, "Try wiping the cache partition from recovery first. It keeps your data and often fixes boot loops after updates.") != null);
        // This other reply in the same thread must not be listed.
        assertNull(Steps.find(page, "Wiping the cache worked! It took ten minutes on the logo, then it started normally. Thank you."));
    }

    @Test
    public void favouritesAreListedAndADeletedOneIsGone() throws Exception {
        MyFavoritePost favourites = Robolectric.buildActivity(MyFavoritePost.class).setup().visible().get();
        // Exactly two favourites must be listed before the delete. The second one, rows.get(1), is
        // expected to remain.
        Steps.until(() -> MyFavoritePost.getAdapter(favourites) != null && MyFavoritePost.getAdapter(favourites).getItems().size() == 2);
        List rows = MyFavoritePost.getAdapter(favourites).getItems();
        String kept = ((FavoriteInfo) rows.get(1)).getTitle();
        // Runs the bar's action with no view. The pause lets its change to the list lay out before
        // the row part below is looked up.
        favourites.onActionItemClick(null);
        Steps.settle(100);
        // findViewById returns the first match, so the first favourite is the one marked for
        // deletion.
        MyFavoritePost.getListView(favourites).findViewById(R.id.right_layout).performClick();
        Steps.tap(favourites, R.id.favorite_post_delete_bt);
        // rows is the adapter's own list object, so this wait sees it shrink only if the adapter
        // changes that list in place.
        Steps.until(() -> rows.size() == 1);
        assertEquals(kept, ((FavoriteInfo) rows.get(0)).getTitle());

        Context app = RuntimeEnvironment.getApplication();
        List listed = new ArrayList();
        // Asks the server directly (offset 0, 20 items) to show that the deletion was stored, not
        // only removed from the screen.
        assertEquals(200, new FavListProtocol(app).setInput(0, 20).setOutput(listed, new String[1]).execute());
        assertEquals(1, listed.size());
        assertEquals(kept, ((FavoriteInfo) listed.get(0)).getTitle());
    }
}

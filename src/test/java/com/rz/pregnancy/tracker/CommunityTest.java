/*
 * Drives the community screens end to end against the backend reached through the inherited post
 * helper. Posts are created directly with postOf, then opened through AddPost, CommunityScreen and
 * ViewPost, and the stored result is read back with the same helper. Each test logs in fresh users
 * from uniqueEmail so that their posts can be told apart from other tests' data. The list call
 * (operation=2) returns one user's posts, operation=3 returns a post with its answers, and
 * operation=4 deletes a post. The tests combine screen actions with these calls to check both what
 * is shown and what is stored.
 */
package com.rz.pregnancy.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rz.pregnancy.tracker.helpers.CommunityManager;
import com.rz.pregnancy.tracker.models.CommunityPost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Asking, reading, answering and deleting community posts. */
public class CommunityTest extends AppTest {

    /**
     * Creates a post for the user directly through the backend. It returns the id by listing that
     * user's posts and taking the last entry, so it relies on the list ending with the newest
     * post. Spaces become '+' because the body is form-encoded; other special characters are sent
     * as they are, so callers pass plain words.
     */
    private int postOf(int userId, String userName, String question) throws Exception {
        post("community_manager.php", "user_id=" + userId + "&user_name=" + userName.replace(" ", "+") + "&question=" + question.replace(" ", "+"));
        JSONArray posts = new JSONArray(post("community_manager.php", "user_id=" + userId + "&operation=2"));
        return posts.getJSONObject(posts.length() - 1).getInt("post_id");
    }

    /**
     * Returns the index of the first row whose question matches exactly, or -1 when none does, so
     * callers can check that both posts are present before reading rows.
     */
    private static int positionOf(ListView list, String question) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((CommunityPost) list.getItemAtPosition(i)).getQuestion().equals(question))
                return i;
        }
        return -1;
    }

    /**
     * Saving with an empty question only toasts. The second save opens CommunityScreen, and the
     * stored post carries the question and "red panda" as the user name.
     */
    @Test
    public void askAQuestion() throws Exception {
        int userId = loggedInUser(uniqueEmail(), "secret");
        AddPost screen = start(AddPost.class);
        click(screen.findViewById(R.id.btnSavePost));
        assertEquals(app.getString(R.string.str_plz_enter_all), toast());

        type(screen, R.id.edQuestion, "Is coffee safe?");
        click(screen.findViewById(R.id.btnSavePost));
        assertEquals(CommunityScreen.class.getName(), next().getComponent().getClassName());
        // The fresh user has only this one post, so index 0 is it.
        JSONObject mine = new JSONArray(post("community_manager.php", "user_id=" + userId + "&operation=2")).getJSONObject(0);
        assertEquals("Is coffee safe?", mine.getString("post_question"));
        assertEquals("red panda", mine.getString("user_name"));
    }

    @Test
    public void inboxListsEveryPostAndMyPostsOnlyMine() throws Exception {
        int other = loggedInUser(uniqueEmail(), "secret");
        postOf(other, "blue owl", "Other question " + other);
        int me = loggedInUser(uniqueEmail(), "secret");
        postOf(me, "red panda", "My question " + me);

        CommunityScreen screen = start(CommunityScreen.class);
        // Gets the inbox tab's fragment from the pager adapter so that its list view can be read.
        Fragment inbox = (Fragment) screen.adapter.instantiateItem(screen.viewPager, 0);
        ListView all = inbox.getView().findViewById(R.id.postsList);
        int mine = positionOf(all, "My question " + me);
        int theirs = positionOf(all, "Other question " + other);
        // Both posts must appear, because the inbox lists every user's posts, not only the current
        // user's.
        assertTrue(mine >= 0 && theirs >= 0);
        // Builds the row for another user's post: the author name is shown in title case ("blue
        // owl" becomes "Blue Owl") and in the blue colour.
        View row = all.getAdapter().getView(theirs, null, all);
        TextView author = row.findViewById(R.id.txtAuthorName);
        assertEquals("Blue Owl", author.getText().toString());
        assertEquals(app.getResources().getColor(R.color.colorBlue), author.getCurrentTextColor());

        // Switching tabs and idling lets the pager create the second fragment before it is read.
        screen.viewPager.setCurrentItem(1);
        idle();
        Fragment myPosts = (Fragment) screen.adapter.instantiateItem(screen.viewPager, 1);
        assertEquals(app.getString(R.string.str_posts), ((TextView) myPosts.getView().findViewById(R.id.txtHeading)).getText().toString());
        ListView own = myPosts.getView().findViewById(R.id.postsList);
        // The second tab holds only this user's single post, and tapping it opens ViewPost with
        // that post's id.
        assertEquals(1, own.getCount());
        tapItem(own, 0);
        Intent view = next();
        assertEquals(ViewPost.class.getName(), view.getComponent().getClassName());
        assertEquals(((CommunityPost) own.getItemAtPosition(0)).getPostId(), view.getIntExtra("post_id", 0));

        // The whole list comes in one call, and an empty one too.
        postOf(me, "red panda", "Second question " + me);
        // Records the list size passed to each callback. After idle the sizes arrive in call
        // order, so [2, 0] means this user's two posts came in one callback and a brand-new user
        // got one empty callback.
        final List<Integer> received = new ArrayList<>();
        CommunityManager.OnPostsDataReceivedListener sizes = new CommunityManager.OnPostsDataReceivedListener() {
            public void onPostsReceived(ArrayList<CommunityPost> posts) {
                received.add(posts.size());
            }

            public void onError() {
            }
        };
        CommunityManager.getCommunityPosts(screen, me, sizes);
        CommunityManager.getCommunityPosts(screen, loggedInUser(uniqueEmail(), "secret"), sizes);
        idle();
        assertEquals(Arrays.asList(2, 0), received);
    }

    @Test
    public void answerSomeoneElsesPost() throws Exception {
        int other = loggedInUser(uniqueEmail(), "secret");
        int postId = postOf(other, "blue owl", "When does the bump show?");
        int me = loggedInUser(uniqueEmail(), "secret");

        // Opened for another user's post, the screen shows the question and hides the delete
        // button.
        ViewPost screen = start(ViewPost.class, new Intent(app, ViewPost.class).putExtra("post_id", postId));
        assertEquals("When does the bump show?", text(screen, R.id.txtQuestion));
        assertTrue(((FloatingActionButton) screen.findViewById(R.id.btnDeletePost)).isOrWillBeHidden());

        // Answering adds a row whose author is the current user in title case, and the backend
        // stores the answer under that user's id.
        type(screen, R.id.edAnswer, "Around week 16");
        click(screen.findViewById(R.id.btnAnswer));
        ListView answers = screen.findViewById(R.id.answersList);
        View row = answers.getAdapter().getView(0, null, answers);
        assertEquals("Red Panda", ((TextView) row.findViewById(R.id.txtAuthorName)).getText().toString());
        assertEquals("Around week 16", ((TextView) row.findViewById(R.id.txtQuestion)).getText().toString());
        JSONObject answer = new JSONObject(post("community_manager.php", "post_id=" + postId + "&operation=3")).getJSONArray("answers").getJSONObject(0);
        assertEquals(me, answer.getInt("user_id"));
        assertEquals("Around week 16", answer.getString("answer"));
    }

    @Test
    public void deleteOwnPost() throws Exception {
        int me = loggedInUser(uniqueEmail(), "secret");
        int postId = postOf(me, "red panda", "Best pillow?");
        ViewPost screen = start(ViewPost.class, new Intent(app, ViewPost.class).putExtra("post_id", postId));
        FloatingActionButton delete = screen.findViewById(R.id.btnDeletePost);
        // The author of the post sees the delete button; deleting returns to CommunityScreen, and
        // reading the post afterwards yields "0".
        assertFalse(delete.isOrWillBeHidden());
        click(delete);
        assertEquals(CommunityScreen.class.getName(), next().getComponent().getClassName());
        assertEquals("0", post("community_manager.php", "post_id=" + postId + "&operation=3"));

        // Deleted elsewhere while open: answering, deleting and opening it again each fail.
        postId = postOf(me, "red panda", "Best bath?");
        screen = start(ViewPost.class, new Intent(app, ViewPost.class).putExtra("post_id", postId));
        // The post is deleted behind the open screen. Counting toasts from here checks that
        // answering, deleting and reopening each show one failure toast, the last being
        // str_failed, and that none of them starts another screen.
        post("community_manager.php", "post_id=" + postId + "&operation=4");
        int toasts = ShadowToast.shownToastCount();
        type(screen, R.id.edAnswer, "A warm one");
        click(screen.findViewById(R.id.btnAnswer));
        click(screen.findViewById(R.id.btnDeletePost));
        start(ViewPost.class, new Intent(app, ViewPost.class).putExtra("post_id", postId));
        assertEquals(toasts + 3, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.str_failed), toast());
        assertNull(next());
    }
}

/*
 * Shows a list of community posts under an inbox heading and opens a tapped post in ViewPost.
 * Posts are fetched through CommunityManager both when the view is created and every time the
 * fragment resumes, so the list is refreshed on each return. A successful fetch replaces the posts
 * field, reorders it with sortPosts and then builds a new adapter in setPostsData. A failed fetch
 * or a missing connection shows a toast instead.
 */
package com.rz.pregnancy.tracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.rz.pregnancy.tracker.adapters.PostsListAdapter;
import com.rz.pregnancy.tracker.helpers.CommunityManager;
import com.rz.pregnancy.tracker.models.CommunityPost;
import com.rz.pregnancy.tracker.utils.Utils;

import java.util.ArrayList;

public class InboxFragment extends Fragment
{
    Activity mActivity;
    TextView txtHeading;
    ListView postsList;
    PostsListAdapter pla;

    ArrayList<CommunityPost> posts;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The activity is kept because the server calls, toasts and intents below all need a
        // context.
        mActivity = getActivity();
        View v = inflater.inflate(R.layout.fragment_community, container, false);

        txtHeading = v.findViewById(R.id.txtHeading);
        txtHeading.setText(R.string.str_inbox);
        postsList = v.findViewById(R.id.postsList);

        // Starts empty so the field is not null before the first fetch returns.
        posts = new ArrayList<>();

        //Get posts from server here
        getCommunityPosts();

        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        //Get posts from server here
        getCommunityPosts();
    }

    /**
     * Make request to server to get posts
     */
    public void getCommunityPosts()
    {
        if(Utils.checkInternetConnection(mActivity))
        {
            // getPostsUserId supplies the user filter for the request.
            CommunityManager.getCommunityPosts(mActivity, getPostsUserId(), new CommunityManager.OnPostsDataReceivedListener() {
                @Override
                public void onPostsReceived(ArrayList<CommunityPost> posts)
                {
                    // The received list replaces the field rather than being merged, so each fetch
                    // shows only what the server returned.
                    InboxFragment.this.posts = posts;
                    sortPosts();
                    setPostsData();
                }

                @Override
                public void onError()
                {
                    // The toast is posted through runOnUiThread so it is shown from the main
                    // thread whichever thread calls onError.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            Utils.makeToast(getActivity(), R.string.str_failed);
                        }
                    });
                }
            });
        }
        else
            Utils.makeToast(mActivity, R.string.str_plz_check);
    }

    /**
     * Whose posts this tab lists; 0 asks for every user's.
     */
    int getPostsUserId()
    {
        return 0;
    }

    /**
     * Set posts data to list view
     */
    public void setPostsData()
    {
        // A new adapter is created on every fetch. The click listener reads the posts field at
        // click time, so a clicked position indexes the same list the adapter was built from.
        pla = new PostsListAdapter(mActivity, posts);
        postsList.setAdapter(pla);

        postsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                //Pass selected post to view post screen
                CommunityPost post = posts.get(position);
                Intent intent = new Intent(mActivity, ViewPost.class);
                // Only the post id is put in the intent, under the post_id key.
                intent.putExtra("post_id", post.getPostId());

                //Start Post view activity to full post and its comments
                Utils.switchActivity(mActivity, intent);
            }
        });
    }

    /**
     * Move posts with user id 0 to the top of the list
     */
    public void sortPosts()
    {
        // Each post with user id 0 is removed and reinserted at index 0. That shifts the earlier
        // items down by one, so index i+1 still holds the next unchecked post and none is skipped.
        // Example: [A(5), B(0), C(0)] becomes [B, A, C] at i=1 and [C, B, A] at i=2. Zero-id posts
        // end on top in reverse order, while the others keep their relative order.
        for(int i = 0; i < posts.size(); i++)
        {
            CommunityPost post = posts.get(i);
            if(post.getUserId() == 0)
            {
                posts.remove(i);
                posts.add(0, post);
            }
        }
    }
}

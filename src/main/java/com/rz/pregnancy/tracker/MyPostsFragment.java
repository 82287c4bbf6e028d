/*
 * Reuses the inbox tab, changing only its heading and supplying the current user's id as the
 * author filter, read from preferences under "user_id" whenever it is asked for.
 */
package com.rz.pregnancy.tracker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;

/**
 * My posts tab: the inbox list, headed str_posts and holding only this user's posts.
 */
public class MyPostsFragment extends InboxFragment
{
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        txtHeading.setText(R.string.str_posts);
        return v;
    }

    @Override
    int getPostsUserId()
    {
        // A new SharedPreferenceManager is built on every call, so the latest stored value is
        // returned.
        return new SharedPreferenceManager(mActivity).getInt("user_id");
    }
}

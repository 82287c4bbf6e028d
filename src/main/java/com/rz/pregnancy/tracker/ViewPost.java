/*
 * Shows one community question with its answers, lets the user post an answer, and lets the post's
 * author delete it. onCreate reads the post id from the intent and the user id and name from
 * preferences, wires the buttons, sets an empty adapter and calls getPostInfo. The fetched post
 * fills txtQuestion and the answers list and decides whether the delete button shows. A posted
 * answer is appended to the local list rather than fetched again. A successful delete returns to
 * the community screen.
 */
package com.rz.pregnancy.tracker;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rz.pregnancy.tracker.adapters.AnswersListAdapter;
import com.rz.pregnancy.tracker.helpers.CommunityManager;
import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.models.CommunityAnswer;
import com.rz.pregnancy.tracker.models.CommunityPost;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.DateTimeUtils;
import com.rz.pregnancy.tracker.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

public class ViewPost extends AppCompatActivity {

    Toolbar toolbar;
    CommunityPost cp;
    ArrayList<CommunityAnswer> answers;
    ListView answersList;
    AnswersListAdapter ala;
    int postId = 0;
    int userId = 0;
    String userName = "";
    SharedPreferenceManager spm;
    FloatingActionButton btnDeletePost;
    TextView txtQuestion;
    EditText edAnswer;
    Button btnAnswer;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_post);

        spm = new SharedPreferenceManager(this);
        // Falls back to 0 when the intent carries no "post_id".
        postId = getIntent().getIntExtra("post_id", 0);
        userId = spm.getInt(Constants.userIdKey);
        userName = spm.getString(Constants.userNameKey);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        txtQuestion = findViewById(R.id.txtQuestion);
        edAnswer = findViewById(R.id.edAnswer);
        btnAnswer = findViewById(R.id.btnAnswer);
        btnAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String aText = edAnswer.getText().toString();
                // Only a zero-length entry is skipped. Text of spaces alone is still sent.
                if(aText.length() > 0) {
                    initiatePostAnswerRequest(aText);
                }
            }
        });

        btnDeletePost = findViewById(R.id.btnDeletePost);
        btnDeletePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initiatePostDeleteRequest();
            }
        });

        answersList = findViewById(R.id.answersList);
        // An empty adapter is attached first. setListAdapter ignores empty lists, so this one
        // stays until answers exist.
        answers = new ArrayList<CommunityAnswer>();
        ala = new AnswersListAdapter(ViewPost.this, answers);
        answersList.setAdapter(ala);

        adView = findViewById(R.id.adView);
        Utils.loadBannerAd(adView);

        getPostInfo();
    }

    @Override
    public void onBackPressed() {
        Utils.switchActivity(ViewPost.this, CommunityScreen.class);
    }

    /**
     * When offline this does nothing and shows no message.
     */
    public void getPostInfo() {
        if (Utils.checkInternetConnection(ViewPost.this)) {
            CommunityManager.getPostInfo(this, postId, new CommunityManager.OnPostDataReceivedListener() {
                @Override
                public void onPostReceived(CommunityPost cp) {
                    // The parameter hides the field of the same name, so the outer instance is
                    // named explicitly.
                    ViewPost.this.cp = cp;
                    setPostInfo();
                }

                @Override
                public void onError() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.makeToast(ViewPost.this, R.string.str_failed);
                        }
                    });
                }
            });
        }
    }

    public void initiatePostAnswerRequest(final String answer) {
        if (Utils.checkInternetConnection(ViewPost.this)) {
            CommunityManager.addPostAnswer(ViewPost.this, postId, userId, userName, answer, new CommunityManager.OnPostAnswerListener() {
                @Override
                public void onAnswerPosted() {
                    // answers may have been replaced by cp.getAnswers(), so it is checked for null
                    // before the new answer is added.
                    if(ViewPost.this.answers == null) {
                        ViewPost.this.answers = new ArrayList<CommunityAnswer>();
                    }
                    // The new answer is built locally with the current date in
                    // Constants.dateFormat, so it appears without a refetch.
                    CommunityAnswer ca = new CommunityAnswer(postId, userId, userName, DateTimeUtils.formatDate(Constants.dateFormat, new Date()), answer);
                    ViewPost.this.answers.add(ca);
                    setListAdapter();
                    // The input is cleared only after the server confirms the answer, so on error
                    // the typed text stays for a retry.
                    edAnswer.setText("");
                }

                @Override
                public void onError() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.makeToast(ViewPost.this, R.string.str_failed);
                        }
                    });
                }
            });
        }
    }

    public void initiatePostDeleteRequest() {
        if (Utils.checkInternetConnection(ViewPost.this)) {
            CommunityManager.deletePost(ViewPost.this, postId, new CommunityManager.OnPostDeletedListener() {
                @Override
                public void onPostDeleted() {
                    Utils.switchActivity(ViewPost.this, CommunityScreen.class);
                }

                @Override
                public void onError() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.makeToast(ViewPost.this, R.string.str_failed);
                        }
                    });
                }
            });
        }
    }

    public void setPostInfo() {
        if (cp != null) {
            txtQuestion.setText(cp.getQuestion());
            answers = cp.getAnswers();
            // The stored user id is read again and compared with the post's author. For example,
            // author 42 and stored id 42 shows the delete button, and any other id hides it.
            if (cp.getUserId() == spm.getInt(Constants.userIdKey)) {
                btnDeletePost.show();
            } else {
                btnDeletePost.hide();
            }
            setListAdapter();
        }
    }

    public void setListAdapter() {
        // A null or empty list leaves the previous adapter in place, so an earlier list is not
        // cleared.
        if (answers != null && answers.size() > 0) {
            ala = new AnswersListAdapter(ViewPost.this, answers);
            answersList.setAdapter(ala);
        }
    }
}

package com.bravevan.news.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bravevan.news.R;

/**
 * Phone screen for search: hosts SearchResultsFragment, which reads the "SEARCH_TERM" and
 * "SEARCH_RESULTS" extras of this activity's intent (none when opened from the menu's search row).
 */
public class SearchResultsActivity extends AdNewsTopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment comes from a <fragment> tag without the "search_results_fragment" tag, so
        // back (AdNewsTopActivity.removeSearchFragment) leaves the screen instead of emptying it.
        setContentView(R.layout.search_results_page);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ArticleActivity's logo answers RESULT_OK to the fragment's request 1, so this screen
        // closes too and the stack unwinds toward home.
        if (requestCode == ArticleActivity.ACTIVITY_PASS_THRU && resultCode == RESULT_OK) {
            finish();
        }
    }

    //listener and function for goBack button
    public void goBack(View v) {
        finish();
    }
}

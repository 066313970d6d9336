/*
 * Hosts a spot search screen: a text field above a container that holds either a WordFragment of
 * words or a SpotSearchResultFragment of results. A search from the keyboard's search action, or a
 * word picked in WordFragment, goes through performSearch. performSearch stores the keyword and
 * either re-runs the result fragment already shown or puts a new one in the container, and that
 * fragment reads the keyword back through getKeyword. Back and the cancel view both go through
 * handleBack, which steps from results to words, then clears the text, then closes the screen.
 */
package com.fm.hy960.app.search.spot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.app.search.WordFragment;
import com.fm.hy960.data.GlobalDataRepository;

import app.media4.ViewUtils;

public class SearchSpotActivity extends HyBaseActivity implements View.OnClickListener,
        WordFragment.WordSelectListener {
    public static final String TYPE_KEY = "type";
    public static final String SEARCH_TAG = "search";
    public static final String WORDS_TAG = "words";
    /**
     * Taken from the launch intent's type extra and left null when the extra is absent.
     */
    public String searchType;
    public SpotSearchResultFragment spotResultFragment;

    public EditText searchInput;
    public WordFragment wordFragment;
    /**
     * Starts empty, so the first non-empty search always counts as a changed keyword.
     */
    public String currentKeyword = "";
    /**
     * Set to true when performSearch gets a new keyword; the code here never sets it back to
     * false.
     */
    public boolean keywordChanged = false;

    public static void start(Context context, String type) {
        Intent starter = new Intent(context, SearchSpotActivity.class);
        starter.putExtra(TYPE_KEY, type);
        context.startActivity(starter);
    }

    @Override
    public void onWordSelected(String word) {
        // The cursor is moved to the end of the inserted word before the search runs, and the word
        // is then stored through GlobalDataRepository.
        searchInput.setText(word);
        searchInput.setSelection(word.length());
        performSearch(word);
        GlobalDataRepository.INSTANCE.setSearchWords(word);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_DOWN, so the keyboard check runs once per gesture. The event is
        // still passed to super, so taps outside the field keep working.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            ViewUtils.hideKeyboardOutside(ev, getCurrentFocus(), this);
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void performSearch(String keywords) {
        hideKeyboard();
        searchInput.clearFocus();
        // Example: searching "park" twice in a row leaves currentKeyword and keywordChanged as the
        // first search set them.
        if (!currentKeyword.equals(keywords)) {
            keywordChanged = true;
            currentKeyword = keywords;
        }
        // Both checks are needed: if a tagged fragment exists but the field is null, for example
        // after the fragment manager restores it, a fresh fragment replaces it instead.
        if (getSupportFragmentManager().findFragmentByTag(SEARCH_TAG) != null && spotResultFragment != null) {
            spotResultFragment.search();
            return;
        }
        // The new fragment loads on its own, reading currentKeyword through getKeyword, so
        // currentKeyword must be set before this transaction.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, spotResultFragment = SpotSearchResultFragment.newInstance(), SEARCH_TAG)
                .commitAllowingStateLoss();
    }

    public final void showWordFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // One WordFragment instance is reused across swaps, and the listener is set again each
        // time it is shown.
        if (wordFragment == null) wordFragment = WordFragment.newInstance();
        wordFragment.setWordSelectListener(this);
        ft.replace(R.id.container, wordFragment, WORDS_TAG).commitAllowingStateLoss();
    }

    public final void handleBack() {
        // Three cases. If results are shown, go back to the word list with an empty field and
        // reloaded history. Otherwise, finish if the field is empty, or just clear it if it has
        // text.
        if (getSupportFragmentManager().findFragmentByTag(SEARCH_TAG) != null) {
            removeSearchFragment();
            searchInput.setText("");
            if (this.wordFragment != null) {
                wordFragment.reloadHistory();
            }
        } else {
            if (TextUtils.isEmpty(searchInput.getText().toString())) {
                finish();
            } else {
                searchInput.setText("");
            }
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) searchInput.getContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            handleBack();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // searchType keeps its null default if the intent has no type extra.
        if (getIntent().hasExtra(TYPE_KEY)) {
            searchType = getIntent().getStringExtra(TYPE_KEY);
        }

        searchInput = findViewById(R.id.et_search);
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                String key;
                // Only the search action is handled; false is always returned so the input method
                // still does its default handling.
                boolean isSearch = actionId == EditorInfo.IME_ACTION_SEARCH;
                if (isSearch) {
                    key = textView.getText().toString();
                    if (TextUtils.isEmpty(key)) {
                        showToastResource(R.string.search_error_empty_key_words);
                        return false;
                    }
                    searchInput.clearFocus();
                    performSearch(key);
                    GlobalDataRepository.INSTANCE.setSearchWords(key);
                }
                return false;
            }
        });
        searchInput.requestFocus();

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        // The word list is the first content of the container.
        showWordFragment();
    }

    public final void removeSearchFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The result fragment is removed, if present, before showWordFragment puts the word list
        // into the same container.
        if (getSupportFragmentManager().findFragmentByTag(SEARCH_TAG) != null) {
            ft.remove(getSupportFragmentManager().findFragmentByTag(SEARCH_TAG)).commitAllowingStateLoss();
        }
        showWordFragment();
    }

    public String getKeyword() {
        return currentKeyword;
    }

    public boolean isKeywordChanged() {
        return keywordChanged;
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }
}

/*
 * Search screen that hosts either the word list (history and hot words) or the result tabs in
 * R.id.container. A keyword from the keyboard's search action or a tapped word goes through
 * performSearch, which stores it in keyword; result tabs read it back through getKeyword. The
 * first search creates SearchResultFragment, and later searches only reload its visible tab.
 * Cancel and back both step out: results go back to the word list, otherwise text is cleared,
 * otherwise the activity finishes.
 */
package com.fm.hy960.app.search;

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
import com.fm.hy960.data.GlobalDataRepository;

import app.media4.ViewUtils;

public class SearchActivity extends HyBaseActivity implements View.OnClickListener, WordFragment.WordSelectListener {
    public static final String wordsTag = "words";
    public static final String searchTag = "search";
    public static final String typeKey = "type";
    public EditText searchInput;
    public WordFragment wordFragment;
    public SearchResultFragment searchFragment;
    public String searchType;
    public String keyword = "";
    /**
     * Set true when a different keyword arrives; nothing here sets it back to false.
     */
    public boolean keywordChanged = false;

    /**
     * The type extra is later passed to SearchResultFragment through setSearchType.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(typeKey, type);
        context.startActivity(intent);
    }

    @Override
    public void onWordSelected(String word) {
        searchInput.setText(word);
        // Places the cursor after the inserted word.
        searchInput.setSelection(word.length());
        performSearch(word);
        GlobalDataRepository.INSTANCE.setSearchWords(word);
    }

    /**
     * 重写dispatchTouchEvent方法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN events are passed to ViewUtils.hideKeyboardOutside with the focused
        // view; every event is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            ViewUtils.hideKeyboardOutside(ev, getCurrentFocus(), this);
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void performSearch(String keyword) {
        hideKeyboard();
        searchInput.clearFocus();
        // The keyword is stored before any fragment work, because result tabs pull it through
        // getKeyword when they load.
        if (!this.keyword.equals(keyword)) {
            keywordChanged = true;
            this.keyword = keyword;
        }
        // Both checks are needed: the tag confirms the fragment is still in the manager, and the
        // field is what gets called; other tabs pick up the new keyword when they resume.
        if (getSupportFragmentManager().findFragmentByTag(searchTag) != null && searchFragment != null) {
            //二次输入进行查询
            searchFragment.refreshCurrentPage();
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        searchFragment = SearchResultFragment.newInstance();
        //搜索类型
        searchFragment.setSearchType(searchType);
        // commitAllowingStateLoss lets the swap happen even after state is saved, at the cost of
        // the change being lost if the activity is restored.
        fragmentTransaction.replace(R.id.container, searchFragment, searchTag).commitAllowingStateLoss();
    }

    public final void showWordFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The same WordFragment instance is reused each time the word list is shown again.
        if (wordFragment == null) {
            wordFragment = WordFragment.newInstance();
        }
        wordFragment.setWordSelectListener(this);
        fragmentTransaction.replace(R.id.container, wordFragment, wordsTag).commitAllowingStateLoss();
    }

    public final void handleCancel() {
        // Leaving results also reloads history, since the search just made may have added a word.
        if (getSupportFragmentManager().findFragmentByTag(searchTag) != null) {
            removeSearchFragment();
            searchInput.setText("");
            if (wordFragment != null) {
                wordFragment.reloadHistory();
            }
            return;
        }
        if (TextUtils.isEmpty(searchInput.getText().toString())) {
            finish();
        } else {
            searchInput.setText("");
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            handleCancel();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        //搜索类型
        if (getIntent().hasExtra(typeKey)) {
            searchType = getIntent().getStringExtra(typeKey);
        }
        searchInput = findViewById(R.id.et_search);
        searchInput.setFocusable(true);
        //这句代码不设置,EditText将不能获取焦点
        searchInput.setFocusableInTouchMode(true);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action to its default handling; an empty
                // keyword only shows a toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //do search
                    String keyword = v.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        showToastResource(R.string.search_error_empty_key_words);
                        return false;
                    }
                    searchInput.clearFocus();
                    performSearch(keyword);
                    GlobalDataRepository.INSTANCE.setSearchWords(keyword);
                }
                return false;
            }
        });
        searchInput.requestFocus();
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        // The screen always opens on the word list, with the input focused.
        showWordFragment();
    }

    /**
     * Leaves searchFragment set, but performSearch checks the tag first, so the next search builds
     * a new result fragment.
     */
    public final void removeSearchFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (getSupportFragmentManager().findFragmentByTag(searchTag) != null) {
            fragmentTransaction.remove(getSupportFragmentManager().findFragmentByTag(searchTag)).commitAllowingStateLoss();
        }
        showWordFragment();
    }

    public String getKeyword() {
        return keyword;
    }

    public boolean isKeywordChanged() {
        return keywordChanged;
    }

    @Override
    public void onBackPressed() {
        handleCancel();
    }
}

/*
 * Shows hot words in a flow layout and history words in a vertical list, both filled by
 * SearchPresenter through the SearchWordsView callbacks. Every word row shares one click handler
 * that reads the tv_word text and forwards it to the WordSelectListener, which SearchActivity sets
 * each time it shows this fragment. The clean icon asks the presenter to clear history, and
 * reloadHistory lets the activity refresh the list after leaving results.
 */
package com.fm.hy960.app.search;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtatia.base.ui.base.BaseFragment;

import com.fm.hy960.R;
import com.fm.hy960.bean.SearchBean;
import com.fm.hy960.widget.FlowLayout;

import java.util.List;

public class WordFragment extends BaseFragment implements SearchWordsContract.SearchWordsView, View.OnClickListener {
    public SearchWordsContract.SearchWordsPresenter presenter;
    public FlowLayout hotWordsLayout;
    public TextView historyLabel;
    public LinearLayout historyLayout;
    public ImageView clean;
    public WordSelectListener listener;

    @Override
    public void initView() {
        // The presenter is bound to this view and both loads start at once, so the show methods
        // can be called as soon as data arrives.
        presenter = new SearchPresenter(this);
        hotWordsLayout = rootView.findViewById(R.id.fl_search_hot);
        historyLabel = rootView.findViewById(R.id.tv_search_history);
        historyLayout = rootView.findViewById(R.id.ll_history);
        clean = rootView.findViewById(R.id.iv_clean);
        clean.setOnClickListener(this::onClearClicked);
        presenter.loadHotWords();
        presenter.loadHistory();
    }

    @Override
    public void onResumeLoaded() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_word;
    }

    @Override
    public void showHotWords(List<SearchBean> words) {
        // Old rows are removed before the empty check so stale words never stay on screen when the
        // new list is empty.
        hotWordsLayout.removeAllViews();
        if (words == null || words.size() == 0) {
            hotWordsLayout.setVisibility(View.GONE);
            return;
        }
        hotWordsLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < words.size(); i++) {
            SearchBean word = words.get(i);
            View wordView = LayoutInflater.from(hotWordsLayout.getContext()).inflate(R.layout.item_hot_words, hotWordsLayout, false);
            TextView textView = wordView.findViewById(R.id.tv_word);
            textView.setText(word.getSearchName());
            wordView.setOnClickListener(this);
            hotWordsLayout.addView(wordView);
        }
    }

    @Override
    public void showHistoryWords(List<SearchBean> words) {
        // An empty or null history hides the label, the list and the clean button together.
        if (words == null || words.size() == 0) {
            historyLayout.removeAllViews();
            historyLabel.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            clean.setVisibility(View.GONE);
        } else {
            historyLayout.removeAllViews();
            historyLabel.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
            clean.setVisibility(View.VISIBLE);
            for (int i = 0; i < words.size(); i++) {
                SearchBean word = words.get(i);
                // Inflated with attachToRoot false so the row takes its layout params from the
                // parent, then added explicitly.
                View wordView = LayoutInflater.from(historyLayout.getContext()).inflate(R.layout.item_words, historyLayout, false);
                TextView textView = wordView.findViewById(R.id.tv_word);
                textView.setText(word.getSearchName());
                wordView.setOnClickListener(this);
                historyLayout.addView(wordView);
            }

        }
    }

    @Override
    public void onClick(View v) {
        String textSelected;
        // Looks up tv_word within the clicked row; a view without it gives an empty string, which
        // is ignored below.
        if (v.findViewById(R.id.tv_word) != null && v.findViewById(R.id.tv_word) instanceof TextView) {
            textSelected = ((TextView) v.findViewById(R.id.tv_word)).getText().toString();
        } else {
            textSelected = "";
        }

        // Clicks are dropped until setWordSelectListener has been called.
        if (!TextUtils.isEmpty(textSelected) && listener != null) {
            listener.onWordSelected(textSelected);
        }
    }

    public static WordFragment newInstance() {
        return new WordFragment();
    }

    private void onClearClicked(View view) {
        presenter.clearHistory();
    }

    public void reloadHistory() {
        presenter.loadHistory();
    }

    public interface WordSelectListener {
        void onWordSelected(String word);
    }

    public void setWordSelectListener(WordSelectListener listener) {
        this.listener = listener;
    }
}

/*
 * Shows a list of common questions with their answers. onCreate sets the layout, binds a
 * NormalProblemPresenter to this activity, and then initViews wires the back button and sets up
 * the RecyclerView with a vertical LinearLayoutManager and a NormalProblemAdapter before asking
 * the presenter to load. The presenter answers through showProblems, which hands the list to the
 * adapter. onDestroy detaches the presenter, which stops pending requests and prevents callbacks
 * from reaching this activity.
 */
package com.fm.hy960.app.gongzuotai.problem;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;
import com.fm.hy960.app.base.HyBaseActivity;
import com.fm.hy960.bean.ProblemBean;

import java.util.List;

/**
 * 常见问题
 */

public class NormalProblemActivity extends HyBaseActivity implements NormalProblemContract.View2{

    public RecyclerView recyclerView;
    public NormalProblemAdapter adapter;
    public LinearLayoutManager layoutManager;

    public NormalProblemPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.normal_problem_activity);
        // The presenter must exist before initViews, because initViews ends by calling
        // presenter.loadProblems().
        presenter = new NormalProblemPresenter(this);

        initViews();
    }

    public final void initViews(){
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.normal_problem_view);
        layoutManager = new LinearLayoutManager(NormalProblemActivity.this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NormalProblemAdapter(NormalProblemActivity.this);
        recyclerView.setAdapter(adapter);

        presenter.loadProblems();
    }

    @Override
    public void onDestroy() {
        // onDestroy can run more than once only in theory, but nulling the field after detaching
        // keeps a second pass from detaching again.
        if (presenter != null){
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void showProblems(List<ProblemBean> beans) {
        // The adapter copies the list into its own storage, so the caller's list can change
        // afterwards without affecting the rows.
        adapter.setData(beans);
    }
}

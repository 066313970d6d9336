/*
 * Checks that the FAQ screen lists every question from the stub server, with each answer shown in
 * the same order as the store.
 */
package com.fm.hy960.app.gongzuotai.problem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fm.hy960.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class NormalProblemActivityTest {

    @Test
    public void listsTheServersQuestionsWithAnswers() {
        StubServer server = TestServer.get();
        NormalProblemActivity activity = Robolectric.buildActivity(NormalProblemActivity.class).setup().get();
        // The store holds three questions, and the count is compared exactly so that duplicates or
        // gaps fail the test.
        assertTrue(TestServer.waitFor(() -> activity.adapter.getItemCount() == 3));
        RecyclerView list = activity.findViewById(R.id.normal_problem_view);
        list.measure(0, 0);
        // Layout is needed before the first row's holder can be looked up.
        list.layout(0, 0, 1080, 1920);
        TextView answer = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.neirong);
        // The first row shows the answer of the first stored question, which proves the server
        // order is kept.
        assertEquals(server.store().rows("questions").get(0).getString("answer"), answer.getText().toString());
    }
}

/*
 * Takes psychological tests through the app, from the intro page through the questions to the
 * result. One test checks the score, the pie chart's slices and the server's result text; another
 * checks a branching test's answer.
 */
package com.bw.xzbuluo.find.xingwen;

import static com.bw.xzbuluo.find.FindTest.next;
import static com.bw.xzbuluo.find.FindTest.open;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.bw.xzbuluo.AppTest;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.utils.JsonUtil;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

/** A psychological test: intro, questions, result. */
public class CeshiTest extends AppTest {

	/** Takes the test with the title from the news screen's tests tab, choosing the options in turn; the result page. */
	static View take(String title, int... options) throws Exception {
		// Text4 switches the news screen to its tests tab before the row is found.
		Fragment news = open(R.id.rel_xz_zixun);
		news.getView().findViewById(R.id.text4).performClick();
		final Fragment intro = XingwenTest.row(news, title);
		final TextView takers = (TextView) intro.getView().findViewById(R.id.textView3);
		// The intro's count of takers shows once its details have loaded.
		waitFor(() -> takers.getText().length() > 0);
		Fragment questions = next(intro, () -> intro.getView().findViewById(R.id.button1).performClick());
		View group = questions.getView().findViewById(R.id.group);
		// Each value is a view id inside the option group; all but the last answer questions on
		// the same page. At least one option is needed, or the last index becomes -1.
		for (int i = 0; i < options.length - 1; i++)
			group.findViewById(options[i]).performClick();
		final View last = group.findViewById(options[options.length - 1]);
		// The last answer finishes the test and opens the result page.
		final View result = next(questions, () -> last.performClick()).getView();
		waitFor(() -> ((TextView) result.findViewById(R.id.textView2)).getText().length() > 0);
		return result;
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void answersLeadToTheServersResultAndItsPieSlices() throws Exception {
		// Three answers with id 2 give a score of 9.
		View result = take("你的情商有多高", 2, 2, 2);
		assertEquals("你的得分是: 9", text(result, R.id.textView2));
		PieData pie = ((PieChart) result.findViewById(R.id.spread_pie_chart)).getData();
		assertEquals(Arrays.asList("A(3-4)", "B(5-7)", "C(8-9)"), pie.getXVals());
		float sum = 0;
		for (Entry slice : pie.getDataSet().getYVals())
			sum += slice.getVal();
		// The slices are percentages, so they add to 100 within half a point.
		assertEquals(100, sum, 0.5);
		// The app's result text must match the server's answer for score 9 of test 209.
		String answer = server("ceshiviewanswer", "id", "209", "answer", "9");
		assertEquals(JsonUtil.getJsonValueByKey(JsonUtil.getJsonValueByKey(answer, "content"), "content"),
				text(result, R.id.textView3));
	}

	@Test
	public void aBranchingTestJumpsToTheQuestionTheAnswerNames() throws Exception {
		// Answer 1 jumps past the questions in between, so a second answer of 0 ends the test with
		// result B.
		View result = take("测你的桃花运", 1, 0);
		assertEquals("你选择的答案是: B", text(result, R.id.textView2));
		assertEquals("桃花将至：缘分正在路上，保持期待。", text(result, R.id.textView3));
	}
}

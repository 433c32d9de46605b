/*
 * Turns a score query response into chart series off the UI thread, then draws a line or bar chart
 * in the analysis activity. onPreExecute shows the loading indicator. doInBackground groups the
 * rows of "data" by course and lines each course up against every exam in first-seen order.
 * onPostExecute unpacks the resulting five-element array and replaces the chart in the activity's
 * graph view. The palette, the analysis type and the graph view are all read from the activity
 * passed to the constructor.
 */
package com.galronix.gui.activity.score;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.galronix.gui.activity.chart.ChartHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步解析成绩数据并生成成绩分析图表
 */
final class ScoreAnalyseTask extends AsyncTask<JSONObject, Void, Object> {

	private ScoreAnalyseActivity activity;

	ScoreAnalyseTask(ScoreAnalyseActivity scoreAnalyseActivity) {
		super();
		activity = scoreAnalyseActivity;
	}

	/**
	 * Cuts ten characters off the front while more than ten remain. A 23-character name becomes
	 * lines of 10, 10 and 3 characters, while a name of exactly ten stays on one line. Null or
	 * empty input gives an empty string.
	 */
	private static String wrapText(String source) {
		// 每10个字符换一行
		if (!TextUtils.isEmpty(source)) {
			StringBuffer buffer = new StringBuffer();
			for (int length = source.length(); length > 10; length = source
					.length()) {
				buffer.append(source.subSequence(0, 10)).append("\n");
				source = source.substring(10);
			}
			buffer.append(source);
			return buffer.toString();
		}

		return "";
	}

	/**
	 * Walks the per-exam maps of one course in insertion order and returns the first score for the
	 * exam that is neither empty nor the text "null", or null when no map holds the key. The "-1"
	 * stored for a blank score counts as a value here.
	 */
	private static String findFirstValue(List<Map<String, String>> dataList, String key) {
		for (Map<String, String> data : dataList) {
			String value = data.get(key);
			if (!TextUtils.isEmpty(value) && !value.equals("null")) {
				return value;
			}
		}

		return null;
	}

	/**
	 * Only the first argument is read. Both an empty "data" array and a JSONException give null,
	 * which onPostExecute treats as nothing to draw.
	 */
	private Object[] buildChartData(JSONObject... objects) {

		JSONObject result = objects[0];
		try {

			JSONArray scoreData = result.getJSONArray("data");
			if (scoreData.length() == 0) {
				return null;
			}

			// Linked collections keep exams and courses in the order they first appear, which
			// fixes the x-axis order and the order of legends and series. Only the first name seen
			// for each id is kept.
			Set<String> examIds = new LinkedHashSet<String>();
			Map<String, String> courseNames = new LinkedHashMap<String, String>();
			Map<String, String> examNames = new HashMap<String, String>();

			Map<String, List<Map<String, String>>> values = new LinkedHashMap<String, List<Map<String, String>>>();
			for (int index = 0; index < scoreData.length(); index++) {
				JSONObject row = scoreData.getJSONObject(index);

				String courseId = row.getString("COURSEID");
				String courseName = row.getString("TYPENAME");
				String score = row.getString("SCORE");
				String examName = row.getString("EXAMNAME");
				String examId = row.getString("EXAMID");
				examIds.add(examId);

				if (!courseNames.containsKey(courseId)) {
					courseNames.put(courseId, courseName);
				}

				if (!examNames.containsKey(examId)) {
					examNames.put(examId, examName);
				}

				// 按课程归集各次考试的成绩
				List<Map<String, String>> courseRows = values.get(courseId);
				if (courseRows == null) {
					courseRows = new LinkedList<Map<String, String>>();
					values.put(courseId, courseRows);
				}

				Map<String, String> examScore = new HashMap<String, String>();
				if (!TextUtils.isEmpty(score) && !"null".equals(score)) {
					examScore.put(examId, score);
				} else {
					// A blank or "null" score is kept as "-1", so the exam still has an entry for
					// this course.
					examScore.put(examId, "-1");
				}

				courseRows.add(examScore);
			}

			Set<Entry<String, List<Map<String, String>>>> valueSet = values
					.entrySet();

			List<String> legends = new LinkedList<String>();
			List<double[]> chartValues = new LinkedList<double[]>();

			int index = 0;
			int colorIndex = 0;
			int[] colors = new int[valueSet.size()];

			// Starts at 0 and is raised only by parsed scores, so -1 placeholders never lift it.
			double max = 0;

			String[] examIdArray = examIds.toArray(new String[examIds.size()]);

			for (Entry<String, List<Map<String, String>>> value : valueSet) {
				legends.add(courseNames.get(value.getKey()));

				// 每次考试取该课程的第一个有效成绩，没有则为-1
				List<Map<String, String>> realValues = value.getValue();
				// One slot per distinct exam, so every series matches the number of x-axis labels.
				double[] series = new double[examIdArray.length];
				int slot = 0;

				for (int i = 0; i < examIdArray.length; i++) {
					String score = findFirstValue(realValues, examIdArray[i]);
					if (score == null) {
						series[slot] = -1;
					} else {
						double v = Double.parseDouble(score);
						max = max < v ? v : max;
						series[slot] = v;
					}

					slot++;
				}

				// 循环使用图表颜色
				colors[index] = activity.chartColors[colorIndex];
				colorIndex++;
				index++;
				if (colorIndex >= activity.chartColors.length) {
					colorIndex = 0;
				}

				chartValues.add(series);
			}

			String[] themes = new String[examIdArray.length];

			for (int i = 0; i < examIdArray.length; i++) {
				themes[i] = wrapText(examNames.get(examIdArray[i]));
			}

			// onPostExecute reads these positions by index: legends, colors, wrapped exam names,
			// series, and the y-axis top as a Double equal to the highest score plus 30 (92 gives
			// 122.0).
			return new Object[] {
					legends.toArray(new String[legends.size()]), colors,
					themes, chartValues, 0.0 + max + 30 };

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected final Object doInBackground(JSONObject... params) {

		return buildChartData(params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Object[] data = (Object[]) result;
		// The old chart is removed even without data, so a null result leaves the graph area
		// empty.
		activity.graphView.removeAllViews();
		if (data != null) {
			String[] legends = (String[]) data[0];
			int[] colors = (int[]) data[1];
			String[] xAxis = (String[]) data[2];
			List<double[]> values = (List<double[]>) data[3];
			double max = (Double) data[4];
			
			View view = null;
			// Type 2 gives a line chart and type 1 a bar chart; the axis top is truncated to int,
			// so 122.5 becomes 122.
			if (activity.analyseType == 2) {
				view = ChartHelper.createLineChartView(activity, legends, colors,
						xAxis, values, (int) max);
			} else if (activity.analyseType == 1) {
				view = ChartHelper.createBarChartView(activity, legends, colors,
						xAxis, values, (int) max);
			}
			activity.graphView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

		}

		// Reached with or without data, so the indicator from onPreExecute is hidden either way.
		activity.hideLoading();
	}

	@Override
	protected final void onPreExecute() {
		activity.showLoading();
	}
}

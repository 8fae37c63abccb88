/*
 * Plots the monthly average fuel figures for the current device as a line chart, one month at a
 * time. The month is kept as a "yyyy-MM" string in dateStr and starts at the current month. The
 * previous and next buttons step it by one month and the picker sets it directly. Each change,
 * like each resume, shows the progress dialog and starts an AsyncLoader. The loader fetches that
 * month through AvgFuelDAL with the device ID and time zone from AppData, then refills the single
 * series that the chart, built once on first resume, draws from.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.AvgFuelDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.AvgFuelModel;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.AppData;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.util.MDatePickerDialog;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 
 * 月平均油量曲线类.
 */

public class AvgFuelActivity extends Activity {

	private Button beforeBtn, nextBtn, dateBtn;

	private ProgressDialog mProgressDialogDownload;

	private TextView avgFuelTxt;

	private AppData appData;

	private Context context;

	private Resources res;

	private int deviceId;

	private String TimeZoneStr;

	private AvgFuelDAL avgFuelDAL;

	private AvgFuelModel avgFuelModel;

	private MDatePickerDialog mDatePickerDialog;

	private String dateStr;

	private Calendar calendar;

	private SimpleDateFormat dateFormat;

	private GraphicalView mChartView;

	private XYMultipleSeriesRenderer mRenderer;

	private XYMultipleSeriesDataset mDataset;

	private XYSeries mCurrentSeries;

	private XYSeriesRenderer mCurrentRenderer;

	private String mDateFormat;

	public static final String TYPE = "type";

	/**
	 * The dataset and the multi-renderer exist from construction, so onCreate can add the series
	 * to them and onRestoreInstanceState can swap them for saved copies.
	 */
	public AvgFuelActivity() {
		mDataset = new XYMultipleSeriesDataset();
		mRenderer = new XYMultipleSeriesRenderer();
	}

	/**
	 * Runs after onCreate and before onResume, so the restored dataset, series and renderers
	 * replace the ones built in onCreate before onResume builds the chart from them. The current
	 * series and renderer are taken from the restored dataset and renderer, as a separately
	 * restored copy would not be the one the chart draws.
	 */
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		mDataset = (XYMultipleSeriesDataset) savedState.getSerializable("dataset");
		mRenderer = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer");
		mCurrentSeries = mDataset.getSeriesAt(0);
		mCurrentRenderer = mRenderer.getSeriesRendererAt(0);
		mDateFormat = savedState.getString("date_format");
	}

	/**
	 * Both chart objects go into the bundle as Serializable, together with mDateFormat, under the
	 * keys onRestoreInstanceState reads back.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("dataset", mDataset);
		outState.putSerializable("renderer", mRenderer);
		outState.putString("date_format", mDateFormat);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avgfuel);

		context = this;
		res = context.getResources();

		appData = (AppData) getApplicationContext();

		// Uses the same "yyyy-MM" pattern as getNowTimeStr and the date listener, so every dateStr
		// this screen builds can be parsed back with it.
		dateFormat = new SimpleDateFormat("yyyy-MM");

		String title = res.getString(R.string.app_oilFuel);

		XYSeries series = new XYSeries(title);
		mDataset.addSeries(series);
		mCurrentSeries = series;
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(Color.CYAN);
		renderer.setFillBelowLine(false);
		renderer.setFillPoints(true);
		renderer.setPointStyle(PointStyle.CIRCLE);

		renderer.setLineWidth(3f);

		// This single renderer sits at index 0, matching the single series at index 0 that
		// onRestoreInstanceState picks up.
		mRenderer.addSeriesRenderer(renderer);
		mRenderer.setLabelsTextSize(15);
		mRenderer.setAxisTitleTextSize(20);
		mRenderer.setChartTitleTextSize(20);
		// The axis ranges are fixed: x from 0 to 32 leaves room for day positions 1 to 31, and y
		// from -1 to 20 lifts a zero value just above the bottom edge.
		mRenderer.setYAxisMin(-1);// y轴最小值
		mRenderer.setYAxisMax(20);
		mRenderer.setXAxisMin(0);
		mRenderer.setXAxisMax(32);
		mRenderer.setShowGrid(true);// 显示网格
		mRenderer.setXLabels(15);
		mRenderer.setAxesColor(Color.BLACK);
		mRenderer.setLabelsColor(Color.BLACK);
		mRenderer.setChartTitle(res.getString(R.string.avgFuel_monthAvgFuelPer100KM));
		mRenderer.setXTitle(res.getString(R.string.avgFuel_date));
		mRenderer.setYTitle(res.getString(R.string.avgFuel_100KMFuel));
		mRenderer.setMarginsColor(Color.WHITE);// 设置背景颜色；

		mCurrentRenderer = renderer;

		avgFuelDAL = new AvgFuelDAL();

		// Device and time zone are read once here, so later loads keep these values even if
		// AppData changes.
		deviceId = appData.getDeviceID();
		TimeZoneStr = appData.getTimeZone();

		// init must run before the listeners below are set, since it finds the buttons and sets
		// the first dateStr that they parse.
		init();

		beforeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Date nowTime = new Date();

				calendar = Calendar.getInstance();
				try {
					// The shown month is parsed back and stepped with Calendar, so year boundaries
					// roll over: "2014-01" becomes "2013-12".
					Date shownMonth = dateFormat.parse(dateStr);
					calendar.setTime(shownMonth);
					calendar.add(Calendar.MONTH, -1);
					dateStr = dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);

					mProgressDialogDownload.show();
					new AsyncLoader().execute(dateStr);

				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Date nowTime = new Date();
				calendar = Calendar.getInstance();
				try {
					Date shownMonth = dateFormat.parse(dateStr);
					calendar.setTime(shownMonth);
					// Stepping forward rolls over the same way: "2013-12" becomes "2014-01".
					calendar.add(Calendar.MONTH, +1);
					dateStr = dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);

					mProgressDialogDownload.show();
					new AsyncLoader().execute(dateStr);

				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});

		dateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDatePickerDialog.show();
			}
		});

		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				// monthOfYear is zero-based, and a one-digit month gets a leading zero to keep the
				// "yyyy-MM" shape: index 2 in 2014 gives "2014-03", and index 10 gives "2014-11".
				if (monthOfYear + 1 < 10) {
					dateStr = year + "-" + "0" + (monthOfYear + 1);
				} else {
					dateStr = year + "-" + (monthOfYear + 1);
				}
				setDateBtnTxt(dateStr);

				Date chosenMonth = new Date();
				try {
					chosenMonth = dateFormat.parse(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// This moves the shared calendar to the chosen month; if parsing failed, it is set
				// to the current time instead.
				calendar.setTime(chosenMonth);

				mProgressDialogDownload.show();
				new AsyncLoader().execute(dateStr);

			}

		};

		calendar = Calendar.getInstance();

		// The picker opens on the current year and month, read from the calendar created just
		// above, so that assignment must come first.
		mDatePickerDialog = new MDatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH));

	}

	private void setDateBtnTxt(String dateStr) {
		dateBtn.setText(dateStr);
	}

	/**
	 * Every resume reloads the shown month under the screen's one progress dialog, made at the
	 * first resume, which onPostExecute dismisses; a load still running keeps that same dialog.
	 */
	protected void onResume() {
		super.onResume();
		if (mProgressDialogDownload == null) {
			mProgressDialogDownload = new ProgressDialog(context);
			mProgressDialogDownload.setMessage((String) res.getText(R.string.app_dialog_downloading));
			mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialogDownload.setCancelable(false);
		}
		mProgressDialogDownload.show();
		new AsyncLoader().execute(dateStr);

		// The chart view is built only once, from the dataset and renderer present at the first
		// resume; later loads only repaint it.
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.avgfuel_chart);
			mChartView = ChartFactory.getLineChartView(this, mDataset, mRenderer);
			layout.addView(mChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
		}

	}

	private void init() {
		beforeBtn = (Button) findViewById(R.id.avgFuel_beforeBtn);
		dateBtn = (Button) findViewById(R.id.avgFuel_dataBtn);
		nextBtn = (Button) findViewById(R.id.avgFuel_nextBtn);
		avgFuelTxt = (TextView) findViewById(R.id.avgFuelTxt_content);
		// getNowTimeStr returns the current month in the same format, or null if formatting
		// throws.
		dateStr = getNowTimeStr();
		setDateBtnTxt(dateStr);
	}

	private String getNowTimeStr() {
		String dateStr = null;

		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM"); // 设置时间格式
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			dateStr = formatter.format(curDate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dateStr;
	}

	/**
	 * Runs one month's query: doInBackground returns the DAL's model for the month string passed
	 * to execute, and onPostExecute redraws the chart on the UI thread.
	 */
	class AsyncLoader extends AsyncTask<String, Integer, AvgFuelModel> {

		@Override
		protected AvgFuelModel doInBackground(String... params) {

			try {
				// The result goes into the avgFuelModel field; if the DAL call throws, the fresh
				// model made here is what gets returned.
				avgFuelModel = new AvgFuelModel();
				avgFuelDAL.getMonthAvgFuelData(context, deviceId, params[0], TimeZoneStr);
				avgFuelModel = avgFuelDAL.returnAvgFuelModel();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return avgFuelModel;
		}

		@Override
		protected void onPostExecute(AvgFuelModel avgFuelModel) {
			mProgressDialogDownload.dismiss();

			// The series is emptied first, so the previous month's points never mix with the new
			// ones.
			mCurrentSeries.clear();

			// An "Error" reply gives no model: that too ends in the catch.
			try {
				avgFuelTxt.setText(avgFuelModel.monthAvgFuelStr);

				int length = avgFuelModel.fuelLvDataList.size();
				// Entry i is drawn at x = i + 1, so a 31-entry list fills x from 1 to 31 inside
				// the fixed 0 to 32 axis. Each entry is parsed as a double, and one that doesn't
				// parse jumps to the catch.
				for (int i = 0; i < length; i++) {
					double x = i + 1;
					double y = Double.parseDouble(avgFuelModel.fuelLvDataList.get(i));
					mCurrentSeries.add(x, y);
				}
				mChartView.repaint();

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure shows the no-data text and adds a single point at (1, 0), so the
				// chart still has a point to draw.
				avgFuelTxt.setText(R.string.driving_noData);

				int length = 1;
				for (int i = 0; i < length; i++) {
					double x = i + 1;
					double y = 0;
					mCurrentSeries.add(x, y);
				}
				mChartView.repaint();

			}

		}

	}

}

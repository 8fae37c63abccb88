/*
 * Shows a fixed About screen: the shared title bar gets the about title and a back arrow that
 * closes the activity, and the body text comes from a string resource.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.NewestGps2014_Google_Kids_care.R;

public class AboutActivity extends Activity {
	private TextView textview_title, aboutContentTxt;

	private ImageView button_Back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aboutlayout);

		// initView has to run first, because it assigns button_Back, which the listener below is
		// attached to.
		initView();
		button_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_about);
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);

		aboutContentTxt = (TextView) findViewById(R.id.aboutTxt);
		aboutContentTxt.setText(R.string.aboutcontent);
	}
}

/*
 * Shows a help screen: a title, a back button that finishes the activity, and seven image views.
 * getView runs once from onCreate; it looks up the views and fills each image view with a drawable
 * decoded by readBitMap. The FinalBitmap fields are not used by this code.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.NewestGps2014_Google_Kids_care.R;

import net.tsz.afinal.FinalBitmap;

import java.io.IOException;
import java.io.InputStream;

public class HelpActivity extends Activity {

	private TextView textview_title;// the tittle
	private ImageView button_Back;
	private TextView helpContentTxt;

	private ImageView helpImageViewOne;
	private ImageView helpImageViewTwo;
	private ImageView helpImageViewThree;
	private ImageView helpImageViewFour;
	private ImageView helpImageViewFive;
	private ImageView helpImageViewSix;
	private ImageView helpImageViewSeven;

	private FinalBitmap finalBitmapOne;
	private FinalBitmap finalBitmapTwo;
	private FinalBitmap finalBitmapThree;
	private FinalBitmap finalBitmapFour;
	private FinalBitmap finalBitmapFive;
	private FinalBitmap finalBitmapSix;
	private FinalBitmap finalBitmapSeven;

	/**
	 * Set to this activity in getView, before readBitMap is called, and used as the source of the
	 * resources.
	 */
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 没有Title栏  
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
	    setContentView(R.layout.helplayout); 
	    getView();
	    // getView must run before this line, because it assigns button_Back.
	    button_Back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HelpActivity.this.finish();
			}
		});
	}

	// 获取相应组件
	private void getView() {
		this.context = this;

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_help);
		textview_title.setVisibility(View.VISIBLE);
		
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.backbaijiantou);
		button_Back.setVisibility(View.VISIBLE);
		helpImageViewOne = (ImageView) findViewById(R.id.helpImageViewOne);
		helpImageViewTwo = (ImageView) findViewById(R.id.helpImageViewTwo);
		helpImageViewThree = (ImageView) findViewById(R.id.helpImageViewThree);
		helpImageViewFour = (ImageView) findViewById(R.id.helpImageViewFour);
		helpImageViewFive = (ImageView) findViewById(R.id.helpImageViewFive);
		helpImageViewSix = (ImageView) findViewById(R.id.helpImageViewSix);
		helpImageViewSeven = (ImageView) findViewById(R.id.helpImageViewSeven);		

		// Each help drawable is decoded separately and in full while onCreate runs, in the same
		// order as the views.
		helpImageViewOne.setImageBitmap(readBitMap(context, R.drawable.help1));
		helpImageViewTwo.setImageBitmap(readBitMap(context, R.drawable.help2));
		helpImageViewThree.setImageBitmap(readBitMap(context, R.drawable.help3));
		helpImageViewFour.setImageBitmap(readBitMap(context, R.drawable.help4));
		helpImageViewFive.setImageBitmap(readBitMap(context, R.drawable.help5));
		helpImageViewSix.setImageBitmap(readBitMap(context, R.drawable.help6));
		helpImageViewSeven.setImageBitmap(readBitMap(context, R.drawable.help7));
	}

	/**
	 * RGB_565 stores 2 bytes per pixel instead of the 4 that ARGB_8888 uses, so a 1000×800 image
	 * needs about 1.6 MB instead of 3.2 MB, but it has no alpha. inPurgeable and inInputShareable
	 * are hints that the platform may ignore.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		// Returns null if the stream cannot be decoded, and setImageBitmap(null) then leaves the
		// view empty.
		try (InputStream is = context.getResources().openRawResource(resId)) {
			// decodeStream does not throw IOException itself. The catch only handles a failure
			// from closing the stream, and in that case the decoded bitmap is dropped and null is
			// returned.
			return BitmapFactory.decodeStream(is, null, opt);
		} catch (IOException e) {
			return null;
		}
	}
}

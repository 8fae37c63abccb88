/*
 * Runs the student main screen as a SlidingFragmentActivity, with StudentSlidingMenu behind it and
 * one page in content_frame. onCreate restores the page saved under "mContent", or starts with the
 * location page. It then installs the menu, configures it and opens it. The menu calls
 * switchContent to swap pages and slide the menu shut. Back is intercepted so the screen finishes
 * only after two presses within 2000 ms.
 */
package com.peltera.NewestGps2014_Baidu_AiSuiXing.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.logic.ClassDAL;
import com.peltera.NewestGps2014_Baidu_AiSuiXing.model.ClassListModel;
import com.peltera.NewestGps2014_Google_Kids_care.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class StudentmainActivity extends SlidingFragmentActivity {
	/**
	 * The Timer thread resets this flag, so it is volatile. It is static, so all instances share
	 * one pending-exit state.
	 */
	private static volatile Boolean isExit = false;
	/**
	 * This public static handle points at the current screen's menu, and onDestroy clears it only
	 * when the menu still belongs to the activity being destroyed.
	 */
	public static SlidingMenu slidingMenu;
	public Fragment mContent;
	private Context context;
	private SharedPreferences globalvariablesp;
	private ArrayList<ClassListModel> classListModelList;
	private AsyncGetClassList asyncClassLsitDAL;
	private ClassDAL classDAL;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		context=this; 
		globalvariablesp=getSharedPreferences("globalvariable",Context.MODE_PRIVATE);
		classDAL=new ClassDAL();
		classListModelList=new ArrayList<ClassListModel>();
		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		if (mContent == null) {
			// On a first launch, or when nothing was saved, the location page is shown.
			mContent = new StudentLocationServiceActivity(this);
		}

		setContentView(R.layout.content_frame);

		// commitAllowingStateLoss lets the transaction go through even if the state has already
		// been saved. A restored page is already in content_frame, and replacing a fragment with
		// itself would take it out.
		if (!mContent.isAdded())
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, mContent).commitAllowingStateLoss();
		setBehindContentView(R.layout.menu_frame);

		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.menu_frame, new StudentSlidingMenu(this))
				.commitAllowingStateLoss();

		slidingMenu = getSlidingMenu();
		// With TOUCHMODE_MARGIN the menu can be dragged open only from the screen edge, so swipes
		// inside the page still reach its content.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		// The screen opens with the menu showing, so the user picks a page first.
		slidingMenu.showMenu();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate restores the page shown from this entry.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static menu must not keep this activity alive; a newer main screen keeps its own.
		if (slidingMenu == getSlidingMenu())
			slidingMenu = null;
	}

	/**
	 * mContent is set first so that onSaveInstanceState saves the page now on screen. Unlike
	 * onCreate, this uses commit(), which throws if it is called after state has been saved.
	 */
	public void switchContent(Fragment fragment) {
		mContent = fragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		getSlidingMenu().showContent();
	}
	
	/**
	 * For example, a first press at 0 s sets isExit and shows the toast, and a second press at 1.5
	 * s finishes. A second press at 2.5 s comes after the timer reset, so it counts as a new first
	 * press.
	 */
	private void exitBy2Click() {
		    Timer tExit = null;
		    if (isExit == false) {
		        isExit = true; // 准备退出
		        Toast.makeText(this, R.string.isExit, Toast.LENGTH_SHORT).show();
		        tExit = new Timer();
		        tExit.schedule(new TimerTask() {
		            @Override
		            public void run() {
		                isExit = false; // 取消退出
		            }
		        }, 2000); // 如果2000ms内没有再次按下返回键，则取消退出状态

		    } else {
		        finish();
		    }
		}
	/*
	 * 拦截返回键，2秒内按两次才退出
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back always returns true, on both down and up, so the default back handling never runs.
		// Only a non-repeated down press counts, so holding the key does not exit.
		boolean flag = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {						
				exitBy2Click();
			}

			flag = true;

		} else {
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
	
	/**
	 * Fetches the class list in the background using the stored TeacherID and Access_Token, and
	 * returns ClassDAL's state code.
	 */
	class AsyncGetClassList extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			classDAL = new ClassDAL();
			classDAL.getClassDAL(context,globalvariablesp.getString("TeacherID", ""),globalvariablesp.getString("Access_Token", ""));
			return classDAL.returnState();
		}
		
		@Override            
		protected void onPostExecute(Integer result) {
			// Only a state of 0 updates the preferences, and the first class in the returned list
			// becomes the stored ClassId and Classname.
			if(result==0){
				classListModelList=classDAL.returnClassList();
				globalvariablesp.edit().putString("ClassId",classListModelList.get(0).classId).putString("Classname",classListModelList.get(0).className).commit();
			}
		}
	}                                                                                                                                       
}

/*
 * First-run guide: a pager over two inflated layout pages, with a continue button that scrolls
 * forward and a begin button shown on the last page. forward_to_login stores first_in_sys in the
 * data store, which the welcome screen checks before it skips the guide, and then opens the login
 * screen.
 */
package com.galronix.gui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.galronix.gui.activity.chart.ChartHelper;
import com.galronix.gui.activity.login.Login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ViewPagerGuideActivity extends Activity {
	/**
	 * These package-private fields are read by the pager adapter, the page listener and the scroll
	 * listener in this package.
	 */
	ViewPager viewPager;
	Button continueButton;
	Button beginButton;
	ArrayList pages;
	
	private ViewGroup pageRoot;
	private GuidePagerAdapter pagerAdapter;
	private GuidePageChangeListener pageChangeListener;
	
	private ChartHelper dataStore;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LayoutInflater inflater = getLayoutInflater();
		
		// inflate the guide pages from their layout files
		pages = new ArrayList();
		pages.add(inflater.inflate(R.layout.page01, null));
		pages.add(inflater.inflate(R.layout.page02, null));
		
		// find and reference UI components from layout file
		pageRoot = (ViewGroup)inflater.inflate(R.layout.view_pics, null);

		viewPager = (ViewPager) pageRoot.findViewById(R.id.guidePages);
		beginButton = (Button)pageRoot.findViewById(R.id.beginUseBt);
		continueButton = (Button)pageRoot.findViewById(R.id.continue_bt);
		
		continueButton.setOnClickListener(new  GuideScrollClickListener(this)); 
		setContentView(pageRoot);
		
		// initiate PagerAdapter
		pagerAdapter = new GuidePagerAdapter(this);
		// The adapter reads pages, so the list must be filled before this call.
		viewPager.setAdapter(pagerAdapter);
		
		// set OnPageChangeListener
		pageChangeListener = new GuidePageChangeListener(this) ;
		viewPager.setOnPageChangeListener(pageChangeListener);		
		// stores the flag that the guide has been shown
		dataStore = new ChartHelper(getApplicationContext());
		// The continue button is shown directly for the first page, because the page listener only
		// reacts to later page selections.
		continueButton.setVisibility(View.VISIBLE);
		
	}
	
	public void continue_next_page(){
		
	}
	public void forward_to_login(View v) {
		
		Map<String, String> pairs = new  HashMap<String, String>();
        pairs.put("first_in_sys", "hasIn");
        
        dataStore.saveUserData(pairs);
		
		Intent intent = new Intent(ViewPagerGuideActivity.this, Login.class);
        startActivity(intent);
        
        // Finishing keeps the guide out of the back stack once the login screen opens.
        this.finish();
	}
	
	
}

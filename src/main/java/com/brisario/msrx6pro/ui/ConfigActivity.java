/*
 * Shows a three-page settings screen for per-track options and returns the choices to the caller
 * as a result Bundle. Starting values come from the launching Intent's extras, are kept in the
 * activity's fields, and are copied into each page's widgets when MyPagerAdapter instantiates that
 * page. Radio-button changes are written straight back to the fields, while the OK handler reads
 * the edit texts, spinners and check boxes directly from the three inflated views. Three tab
 * labels switch pages, and MyOnPageChangeListener slides a cursor image under the selected label.
 * Cancel finishes with RESULT_CANCELED and no data.
 */
package com.brisario.msrx6pro.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.brisario.msrx6pro.R;

import org.apache.commons.lang3.math.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ConfigActivity extends Activity {
	private ImageView cursor;
	private TextView t1, t2, t3;
	private ViewPager mPager;
	private List<View> listViews;
	
	/**
	 * Left x of the cursor image under the first tab, in pixels; set by InitImageView and used by
	 * MyOnPageChangeListener to derive the other tab positions.
	 */
	private int offset = 0;
	/**
	 * Width in pixels of the decoded cursor drawable.
	 */
	private int bmpW;
	/**
	 * Page the cursor currently sits under; onPageSelected uses it as the start point of the
	 * slide.
	 */
	private int currIndex = 0;
	
	private int Leading210 = 61;			/* default leading 0 count for track 1/track 3 */
	private int Leading75 = 22;				/* default leading 0 count for track 2 */
	/**
	 * Each track's value is 1 for the 210 radio button and 0 for the 75 one; the radio listeners
	 * keep it current and OK sends it unchanged.
	 */
	private int m_RadioTrack1 = 1;			/* track 1 bpi selection */
	private int m_RadioTrack2 = 0;			/* track 2 bpi selection */
	private int m_RadioTrack3 = 1;			/* track 3 bpi selection */
	/**
	 * Spinner positions restored on page 1 and saved again on OK; the initial values equal the
	 * fallbacks used in InitArgValue.
	 */
	private int ItemIndexBPC1 = 3;
	private int ItemIndexBPC2 = 1;
	private int ItemIndexBPC3 = 1;
	private int ItemIndexParity1 = 0;
	private int ItemIndexParity2 = 0;
	private int ItemIndexParity3 = 0;
	private int ItemIndexSS1 = 2;
	private int ItemIndexSS2 = 5;
	private int ItemIndexSS3 = 5;
	private int ItemIndexES1 = 31;
	private int ItemIndexES2 = 15;
	private int ItemIndexES3 = 15;
	/**
	 * Flags stored as 1 or 0; page 2 checks a box when its flag is above zero.
	 */
	private int LockIsoTrackLen = 1;
	private int EnableSound = 1;
	private int EnableParse = 0;
	
	/**
	 * Cleared by track 3's BPC listener the first time it runs, so the saved parity, SS and ES
	 * positions are applied only once.
	 */
	private boolean bFirstLoad = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		
		// InitImageView must come before InitViewPager, because MyOnPageChangeListener computes
		// its tab offsets from offset and bmpW in its field initializers when it is constructed
		// there.
		InitImageView();
		InitTextView();
		InitViewPager();
		// Loads the caller's values into the fields the pages read when the adapter fills them in.
		InitArgValue();
		InitButton();
	}
	
	/**
	 * Each label jumps to its page index (0, 1 or 2); the page change then moves the cursor.
	 */
	private void InitTextView() {
		t1 = (TextView) findViewById(R.id.text1);
		t2 = (TextView) findViewById(R.id.text2);
		t3 = (TextView) findViewById(R.id.text3);
		
		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));
	}
	
	/**
	 * The three views are inflated once and kept in listViews, which both the adapter and the OK
	 * handler index by page number.
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		
		LayoutInflater mInflater = getLayoutInflater(); 
		// Inflated with no parent; the adapter attaches each view to the pager in instantiateItem.
		listViews.add(mInflater.inflate(R.layout.activity_trackformat, null)); 
		listViews.add(mInflater.inflate(R.layout.activity_usertype, null));
		listViews.add(mInflater.inflate(R.layout.activity_other,null));
		
		mPager.setAdapter(new MyPagerAdapter(listViews));
		// Builds all three pages, so OK returns the restored check boxes even if page 3 was never shown.
		mPager.setOffscreenPageLimit(2);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * Every key falls back to the same value as the field's initializer, so a missing Intent,
	 * Bundle or key leaves that setting at its default.
	 */
	private void InitArgValue()
	{
		Intent intent = this.getIntent();
		Bundle bundle;
		
		if(null != intent)
		{
			bundle = this.getIntent().getExtras();
			if(null != bundle)
			{
				Leading210 = bundle.getInt("Leading_210", 61);
				Leading75 = bundle.getInt("Leading_75", 22);
				m_RadioTrack1 = bundle.getInt("Index_TK1BPI", 1);
				m_RadioTrack2 = bundle.getInt("Index_TK2BPI", 0);
				m_RadioTrack3 = bundle.getInt("Index_TK3BPI", 1);
				
				ItemIndexBPC1 = bundle.getInt("ItemIndex_BPC1", 3);
				ItemIndexBPC2 = bundle.getInt("ItemIndex_BPC2", 1);
				ItemIndexBPC3 = bundle.getInt("ItemIndex_BPC3", 1);
				ItemIndexParity1 = bundle.getInt("ItemIndex_Parity1", 0);
				ItemIndexParity2 = bundle.getInt("ItemIndex_Parity2", 0);
				ItemIndexParity3 = bundle.getInt("ItemIndex_Parity3", 0);
				ItemIndexSS1 = bundle.getInt("ItemIndex_SS1", 2);
				ItemIndexSS2 = bundle.getInt("ItemIndex_SS2", 5);
				ItemIndexSS3 = bundle.getInt("ItemIndex_SS3", 5);
				ItemIndexES1 = bundle.getInt("ItemIndex_ES1", 31);
				ItemIndexES2 = bundle.getInt("ItemIndex_ES2", 15);
				ItemIndexES3 = bundle.getInt("ItemIndex_ES3", 15);
				LockIsoTrackLen = bundle.getInt("LockIso_TrackLen", 1);
				EnableSound = bundle.getInt("Enable_Sound", 1);
				EnableParse = bundle.getInt("Enable_Parse", 0);
			}
		}
	}
	
	private void InitButton()
	{
		Button btn = (Button)findViewById(R.id.btn_config_ok);
		// Builds the result from all three pages in one pass, then returns it with RESULT_OK and
		// closes the screen.
		btn.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {
            	Bundle bundle = new Bundle();
            	
                // The switch matches page indices 0 to 2, so it relies on listViews holding the
                // pages in the order InitViewPager added them.
                int iCount = listViews.size();
                for(int i = 0; i < iCount; i++)
                {
                	View view = listViews.get(i);
                	switch(i)
                	{
                		case 0:
                		{
                			// A field that holds no decimal integer that fits in an int keeps the
                			// value the screen was opened with.
                			bundle.putInt("Leading_210", NumberUtils.toInt(((EditText)view.findViewById(R.id.et_leading_value1)).getText().toString(), Leading210));
                			bundle.putInt("Leading_75", NumberUtils.toInt(((EditText)view.findViewById(R.id.et_leading_value2)).getText().toString(), Leading75));
                			// Radio choices come from the fields kept current by the page-0
                			// listeners, not from the radio groups themselves.
                			bundle.putInt("Index_TK1BPI", m_RadioTrack1);
                			bundle.putInt("Index_TK2BPI", m_RadioTrack2);
                			bundle.putInt("Index_TK3BPI", m_RadioTrack3);
                			break;
                		}
                			
                		case 1:
                		{
                			// The BPC value is the selected item's text parsed as a decimal
                			// number, not its position.
                			int UserBPC1 = Integer.valueOf(((Spinner)view.findViewById(R.id.spinner_track1_bpc)).getSelectedItem().toString());
                			int UserBPC2 = Integer.valueOf(((Spinner)view.findViewById(R.id.spinner_track2_bpc)).getSelectedItem().toString());
                			int UserBPC3 = Integer.valueOf(((Spinner)view.findViewById(R.id.spinner_track3_bpc)).getSelectedItem().toString());
                			int UserParity1 = 0;
                			int UserParity2 = 0;
                			int UserParity3 = 0;
                			
                			// Parity is 0 for an even BPC, otherwise the parity position plus one,
                			// so "Odd" gives 1 and "Even" gives 2; for example BPC 7 with "Even"
                			// selected sends 2, while BPC 6 sends 0.
                			if((UserBPC1 & 1) > 0) UserParity1 = ((Spinner)view.findViewById(R.id.spinner_track1_parity)).getSelectedItemPosition() + 1;
                			if((UserBPC2 & 1) > 0) UserParity2 = ((Spinner)view.findViewById(R.id.spinner_track2_parity)).getSelectedItemPosition() + 1;
                			if((UserBPC3 & 1) > 0) UserParity3 = ((Spinner)view.findViewById(R.id.spinner_track3_parity)).getSelectedItemPosition() + 1;
                			
                			bundle.putInt("User_BPC1", UserBPC1);
                			bundle.putInt("User_BPC2", UserBPC2);
                			bundle.putInt("User_BPC3", UserBPC3);
                			bundle.putInt("User_Parity1", UserParity1);
                			bundle.putInt("User_Parity2", UserParity2);
                			bundle.putInt("User_Parity3", UserParity3);
                			// Start and end sentinels are sent as the first character of the
                			// selected item cast to a byte; for example "%" (char 37) is sent as
                			// 37.
                			bundle.putByte("User_SS1", (byte)(((Spinner)view.findViewById(R.id.spinner_track1_ss)).getSelectedItem().toString().toCharArray()[0]));
                			bundle.putByte("User_SS2", (byte)(((Spinner)view.findViewById(R.id.spinner_track2_ss)).getSelectedItem().toString().toCharArray()[0]));
                			bundle.putByte("User_SS3", (byte)(((Spinner)view.findViewById(R.id.spinner_track3_ss)).getSelectedItem().toString().toCharArray()[0]));
                			bundle.putByte("User_ES1", (byte)(((Spinner)view.findViewById(R.id.spinner_track1_es)).getSelectedItem().toString().toCharArray()[0]));
                			bundle.putByte("User_ES2", (byte)(((Spinner)view.findViewById(R.id.spinner_track2_es)).getSelectedItem().toString().toCharArray()[0]));
                			bundle.putByte("User_ES3", (byte)(((Spinner)view.findViewById(R.id.spinner_track3_es)).getSelectedItem().toString().toCharArray()[0]));
                			
                			
                			// Positions are returned as well as values so that the caller can pass
                			// them back as the ItemIndex extras and the same items are preselected
                			// next time.
                			bundle.putInt("ItemIndex_BPC1", ((Spinner)view.findViewById(R.id.spinner_track1_bpc)).getSelectedItemPosition());
                			bundle.putInt("ItemIndex_BPC2", ((Spinner)view.findViewById(R.id.spinner_track2_bpc)).getSelectedItemPosition());
                			bundle.putInt("ItemIndex_BPC3", ((Spinner)view.findViewById(R.id.spinner_track3_bpc)).getSelectedItemPosition());
                			bundle.putInt("ItemIndex_Parity1", ((Spinner)view.findViewById(R.id.spinner_track1_parity)).getSelectedItemPosition());
                			bundle.putInt("ItemIndex_Parity2", ((Spinner)view.findViewById(R.id.spinner_track2_parity)).getSelectedItemPosition());
                			bundle.putInt("ItemIndex_Parity3", ((Spinner)view.findViewById(R.id.spinner_track3_parity)).getSelectedItemPosition());
                			bundle.putInt("ItemIndex_SS1", ((Spinner)view.findViewById(R.id.spinner_track1_ss)).getSelectedItemPosition());
                			bundle.putInt("ItemIndex_SS2", ((Spinner)view.findViewById(R.id.spinner_track2_ss)).getSelectedItemPosition());
                			bundle.putInt("ItemIndex_SS3", ((Spinner)view.findViewById(R.id.spinner_track3_ss)).getSelectedItemPosition());
                			bundle.putInt("ItemIndex_ES1", ((Spinner)view.findViewById(R.id.spinner_track1_es)).getSelectedItemPosition());
                			bundle.putInt("ItemIndex_ES2", ((Spinner)view.findViewById(R.id.spinner_track2_es)).getSelectedItemPosition());
                			bundle.putInt("ItemIndex_ES3", ((Spinner)view.findViewById(R.id.spinner_track3_es)).getSelectedItemPosition());
                			break;
                		}
                		
                		case 2:
                		{
                			// Each check box is sent as 1 when checked, otherwise 0.
                			bundle.putInt("LockIso_TrackLen", ((CheckBox)view.findViewById(R.id.cb_locked_length)).isChecked() ? 1 : 0);
                			bundle.putInt("Enable_Sound", ((CheckBox)view.findViewById(R.id.cb_enable_sound)).isChecked() ? 1 : 0);
                			bundle.putInt("Enable_Parse", ((CheckBox)view.findViewById(R.id.cb_enable_parse)).isChecked() ? 1 : 0);
                			break;
                		}
                	}
                
                }
                
                // The Bundle travels as the result Intent's extras, so the caller reads it in its
                // activity-result handling.
                Intent mIntent = new Intent();
                mIntent.putExtras(bundle);
                setResult(RESULT_OK, mIntent);
                
                ConfigActivity.this.finish();
            }
		});
		
		btn = (Button)findViewById(R.id.btn_config_cancel);
		btn.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {
            	// No data Intent is returned, so a cancel carries none of the edits.
            	setResult(RESULT_CANCELED, null);
            	ConfigActivity.this.finish();
            }
		});
	}
	
	/**
	 * Places the cursor image, whose width is bmpW, centred under the first of three equal-width
	 * tabs.
	 */
	private void InitImageView() {
		cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a).getWidth();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the image in one third of the screen; with a 720-pixel screen and a 60-pixel
		// image, offset is (240 - 60) / 2 = 90.
		offset = (screenW / 3  - bmpW) / 2;
		Matrix matrix = new Matrix();  
		// The cursor is positioned through its image matrix; the tab animations then translate the
		// view itself relative to this start.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}
	
	/**
	 * Click handler for a tab label that selects the page with the index given at construction.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int i) {
			index = i;
		}
		
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}
	
	/**
	 * Slides the cursor between the three tab positions, 0, one and two, whenever a new page is
	 * selected.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * One tab width is the image plus a margin on each side; with offset 90 and bmpW 60, one
		 * is 240 and two is 480.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;

		public void onPageScrollStateChanged(int arg0) {
		}
		
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		/**
		 * Chooses the slide from the old tab position (currIndex) to the new one; for example
		 * going from page 2 to page 0 animates from x = two to x = 0.
		 */
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, two, 0, 0);
				} else if(currIndex == 1){
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;
			}
			// currIndex is updated before the animation starts so that the next selection slides
			// from this page.
			currIndex = position;
			// Fill-after keeps the cursor at the end point; without it the view would jump back to
			// the first tab after 300 ms.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}
	
	/**
	 * Serves the three pre-inflated views as pager pages and fills each page's widgets from the
	 * activity's fields when it is instantiated.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;
		
		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * Detaches the page's view from the pager; the view itself stays in the list and is added
		 * again if the page is instantiated later.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}
		
		public void finishUpdate(View arg0) {
		}

		public int getCount() {
			return mListViews.size();
		}
		
		/**
		 * getCount returns the list size, 3, so position is 0 to 2 here and the modulo returns the
		 * position itself.
		 */
		public Object instantiateItem(View container, int position) {
			// The view is attached before the lookups below, because container.findViewById
			// searches only the views already added to the pager.
			if(position < 3)
			{
				((ViewPager) container).addView(mListViews.get(position % 3), 0);
			}
			
			// Page 0: leading counts and the 210/75 radio choice per track.
			if(position == 0)
			{
				((EditText)container.findViewById(R.id.et_leading_value1)).setText(String.valueOf(Leading210));
				((EditText)container.findViewById(R.id.et_leading_value2)).setText(String.valueOf(Leading75));
				RadioGroup radioGroup1 = ((RadioGroup)container.findViewById(R.id.group_radio_track1));
				// The saved choice is checked before the listener is set, so the listener does not
				// receive that initial check; the field already holds the value.
				radioGroup1.check(m_RadioTrack1 > 0 ? R.id.radio_track1_210 : R.id.radio_track1_75);
				radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch(checkedId)
						{
							case R.id.radio_track1_75:
								m_RadioTrack1 = 0;
								break;
								
							case R.id.radio_track1_210:
								m_RadioTrack1 = 1;
								break;
						}
					}
				});
				
				RadioGroup radioGroup2 = ((RadioGroup)container.findViewById(R.id.group_radio_track2));
				radioGroup2.check(m_RadioTrack2 > 0 ? R.id.radio_track2_210 : R.id.radio_track2_75);
				radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch(checkedId)
						{
							case R.id.radio_track2_75:
								m_RadioTrack2 = 0;
								break;
								
							case R.id.radio_track2_210:
								m_RadioTrack2 = 1;
								break;
						}
					}
				});
				
				RadioGroup radioGroup3 = ((RadioGroup)container.findViewById(R.id.group_radio_track3));
				radioGroup3.check(m_RadioTrack3 > 0 ? R.id.radio_track3_210 : R.id.radio_track3_75);
				radioGroup3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch(checkedId)
						{
							case R.id.radio_track3_75:
								m_RadioTrack3 = 0;
								break;
								
							case R.id.radio_track3_210:
								m_RadioTrack3 = 1;
								break;
						}
					}
				});
			}
			
			if(position == 1)
			{
				// Page 1 holds one BPC, parity, start-sentinel (SS) and end-sentinel (ES) spinner
				// per track.
				final Spinner spinner_track1_bpc = (Spinner)container.findViewById(R.id.spinner_track1_bpc);
				final Spinner spinner_track2_bpc = (Spinner)container.findViewById(R.id.spinner_track2_bpc);
				final Spinner spinner_track3_bpc = (Spinner)container.findViewById(R.id.spinner_track3_bpc);
				final Spinner spinner_track1_parity = (Spinner)container.findViewById(R.id.spinner_track1_parity);
				final Spinner spinner_track1_ss = (Spinner)container.findViewById(R.id.spinner_track1_ss);
				final Spinner spinner_track1_es = (Spinner)container.findViewById(R.id.spinner_track1_es);
				final Spinner spinner_track2_parity = (Spinner)container.findViewById(R.id.spinner_track2_parity);
				final Spinner spinner_track2_ss = (Spinner)container.findViewById(R.id.spinner_track2_ss);
				final Spinner spinner_track2_es = (Spinner)container.findViewById(R.id.spinner_track2_es);
				final Spinner spinner_track3_parity = (Spinner)container.findViewById(R.id.spinner_track3_parity);
				final Spinner spinner_track3_ss = (Spinner)container.findViewById(R.id.spinner_track3_ss);
				final Spinner spinner_track3_es = (Spinner)container.findViewById(R.id.spinner_track3_es);
				
				// One adapter built from the user_type_bpc resource is shared by all three BPC
				// spinners.
				ArrayAdapter<CharSequence> Adapter = ArrayAdapter.createFromResource(ConfigActivity.this, R.array.user_type_bpc, android.R.layout.simple_spinner_item);
				Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				spinner_track1_bpc.setAdapter(Adapter);
				// Selecting a BPC item leads to that spinner's listener, which rebuilds the
				// track's parity, SS and ES lists.
				spinner_track1_bpc.setSelection(ItemIndexBPC1);
				spinner_track2_bpc.setAdapter(Adapter);
				spinner_track2_bpc.setSelection(ItemIndexBPC2);
				spinner_track3_bpc.setAdapter(Adapter);
				spinner_track3_bpc.setSelection(ItemIndexBPC3);
				
				// Rebuilds track 1's dependent spinners from the chosen BPC: parity choices by odd
				// or even value, and the SS/ES character lists for 4 to 7.
				spinner_track1_bpc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						String Selection = parent.getItemAtPosition(pos).toString();
						
						List<String> SS1List= new ArrayList<String>();
						List<String> ES1List= new ArrayList<String>();
						
						// An odd BPC enables the parity spinner with "Odd" and "Even"; an even one
						// disables it and shows only "None", which matches the 0 parity OK sends
						// in that case.
						if((Integer.valueOf(Selection) & 1) > 0)
						{
							spinner_track1_parity.setEnabled(true);
							ArrayList<String> strList = new ArrayList<String>();
							strList.add("Odd");
							strList.add("Even");
							
							ArrayAdapter<String> Adapter = new ArrayAdapter<String>(ConfigActivity.this, android.R.layout.simple_spinner_item, strList);
							Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner_track1_parity.setAdapter(Adapter);
						}
						else
						{
							spinner_track1_parity.setEnabled(false);
							ArrayList<String> strList = new ArrayList<String>();
							strList.add("None");
							
							ArrayAdapter<String> Adapter = new ArrayAdapter<String>(ConfigActivity.this, android.R.layout.simple_spinner_item, strList);
							Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner_track1_parity.setAdapter(Adapter);
						}
						
						// Each rebuild resets parity to its first item.
						spinner_track1_parity.setSelection(0);
						
						
						
						// Only BPC values 4 to 7 rebuild the SS/ES lists; any other value leaves
						// the previous lists and selections in place.
						switch (Integer.valueOf(Selection))
						{
							case 4:
							case 5:
							{
								// For 4 or 5 the ES list is the 16 characters from '0' (code 48)
								// to '?' (code 63), and the SS list keeps only the odd offsets,
								// giving 8 items: '1', '3', '5', '7', '9', ';', '=' and '?'.
								for(int i = 0; i < 16; i++)
								{
									ES1List.add(String.valueOf((char)(i+48)));
									
									if((i & 1) > 0) SS1List.add(String.valueOf((char)(i+48)));
								}
								
								ArrayAdapter<String> Adapter = new ArrayAdapter<String>(ConfigActivity.this, android.R.layout.simple_spinner_item, SS1List);
								Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_track1_ss.setAdapter(Adapter);
								Adapter.notifyDataSetChanged();
								// SS position 5 is offset 11, character ';'; ES position 7 is
								// offset 7, character '7'.
								spinner_track1_ss.setSelection(5);
								
								Adapter = new ArrayAdapter<String>(ConfigActivity.this, android.R.layout.simple_spinner_item, ES1List);
								Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_track1_es.setAdapter(Adapter);
								Adapter.notifyDataSetChanged();
								spinner_track1_es.setSelection(7);
								break;
							}
							
							case 6:
							case 7:
							{
								// For 6 or 7 the ES list is the 32 characters from space (code 32)
								// to '?' (code 63), and SS keeps the 16 odd offsets from '!' (code
								// 33) to '?'.
								for(int i = 0; i < 32; i++)
								{
									ES1List.add(String.valueOf((char)(i+32)));
									
									if((i & 1) > 0) SS1List.add(String.valueOf((char)(i+32)));
								}
								ArrayAdapter<String> Adapter = new ArrayAdapter<String>(ConfigActivity.this, android.R.layout.simple_spinner_item, SS1List);
								Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_track1_ss.setAdapter(Adapter);
								Adapter.notifyDataSetChanged();
								// SS position 2 is offset 5, character '%'; ES position 15 is
								// offset 15, character '/'.
								spinner_track1_ss.setSelection(2);
								
								Adapter = new ArrayAdapter<String>(ConfigActivity.this, android.R.layout.simple_spinner_item, ES1List);
								Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_track1_es.setAdapter(Adapter);
								Adapter.notifyDataSetChanged();
								spinner_track1_es.setSelection(15);
								break;
							}
						}
						
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
					
				});
					
				// Same rebuild as track 1, applied to track 2's parity, SS and ES spinners.
				spinner_track2_bpc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						String Selection = parent.getItemAtPosition(pos).toString();
						
						List<String> SS2List= new ArrayList<String>();
						List<String> ES2List= new ArrayList<String>();
						
						if((Integer.valueOf(Selection) & 1) > 0)
						{
							spinner_track2_parity.setEnabled(true);
							ArrayList<String> strList = new ArrayList<String>();
							strList.add("Odd");
							strList.add("Even");
							
							ArrayAdapter<String> Adapter = new ArrayAdapter<String>(ConfigActivity.this, android.R.layout.simple_spinner_item, strList);
							Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner_track2_parity.setAdapter(Adapter);
						}
						else
						{
							spinner_track2_parity.setEnabled(false);
							ArrayList<String> strList = new ArrayList<String>();
							strList.add("None");
							
							ArrayAdapter<String> Adapter = new ArrayAdapter<String>(ConfigActivity.this, android.R.layout.simple_spinner_item, strList);
							Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner_track2_parity.setAdapter(Adapter);
						}
						
						spinner_track2_parity.setSelection(0);
						
						switch (Integer.valueOf(Selection))
						{
							case 4:
							case 5:
							{
								for(int i = 0; i < 16; i++)
								{
									ES2List.add(String.valueOf((char)(i+48)));
									
									if((i & 1) > 0) SS2List.add(String.valueOf((char)(i+48)));
								}
								
								ArrayAdapter<String> Adapter = new ArrayAdapter<String>(ConfigActivity.this, android.R.layout.simple_spinner_item, SS2List);
								Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_track2_ss.setAdapter(Adapter);
								Adapter.notifyDataSetChanged();
								spinner_track2_ss.setSelection(5);
								
								Adapter = new ArrayAdapter<String>(ConfigActivity.this, android.R.layout.simple_spinner_item, ES2List);
								Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_track2_es.setAdapter(Adapter);
								Adapter.notifyDataSetChanged();
								spinner_track2_es.setSelection(7);
								break;
							}
							
							case 6:
							case 7:
							{
								for(int i = 0; i < 32; i++)
								{
									ES2List.add(String.valueOf((char)(i+32)));
									
									if((i & 1) > 0) SS2List.add(String.valueOf((char)(i+32)));
								}
								ArrayAdapter<String> Adapter = new ArrayAdapter<String>(ConfigActivity.this, android.R.layout.simple_spinner_item, SS2List);
								Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_track2_ss.setAdapter(Adapter);
								Adapter.notifyDataSetChanged();
								spinner_track2_ss.setSelection(2);
								
								Adapter = new ArrayAdapter<String>(ConfigActivity.this, android.R.layout.simple_spinner_item, ES2List);
								Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_track2_es.setAdapter(Adapter);
								Adapter.notifyDataSetChanged();
								spinner_track2_es.setSelection(15);
								break;
							}
						}
						System.out.println("fdkldldlkkeiiop...:" + Selection);
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
					
				});
				
				// Same rebuild as track 1, applied to track 3, plus the one-time restore of all
				// saved positions.
				spinner_track3_bpc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						String Selection = parent.getItemAtPosition(pos).toString();
						
						List<String> SS3List= new ArrayList<String>();
						List<String> ES3List= new ArrayList<String>();
						
						if((Integer.valueOf(Selection) & 1) > 0)
						{
							spinner_track3_parity.setEnabled(true);
							ArrayList<String> strList = new ArrayList<String>();
							strList.add("Odd");
							strList.add("Even");
							
							ArrayAdapter<String> Adapter = new ArrayAdapter<String>(ConfigActivity.this, android.R.layout.simple_spinner_item, strList);
							Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner_track3_parity.setAdapter(Adapter);
						}
						else
						{
							spinner_track3_parity.setEnabled(false);
							ArrayList<String> strList = new ArrayList<String>();
							strList.add("None");
							
							ArrayAdapter<String> Adapter = new ArrayAdapter<String>(ConfigActivity.this, android.R.layout.simple_spinner_item, strList);
							Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner_track3_parity.setAdapter(Adapter);
						}
						
						spinner_track3_parity.setSelection(0);
						
						
						switch (Integer.valueOf(Selection))
						{
							case 4:
							case 5:
							{
								for(int i = 0; i < 16; i++)
								{
									ES3List.add(String.valueOf((char)(i+48)));
									
									if((i & 1) > 0) SS3List.add(String.valueOf((char)(i+48)));
								}
								
								ArrayAdapter<String> Adapter = new ArrayAdapter<String>(ConfigActivity.this, android.R.layout.simple_spinner_item, SS3List);
								Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_track3_ss.setAdapter(Adapter);
								Adapter.notifyDataSetChanged();
								spinner_track3_ss.setSelection(5);
								
								Adapter = new ArrayAdapter<String>(ConfigActivity.this, android.R.layout.simple_spinner_item, ES3List);
								Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_track3_es.setAdapter(Adapter);
								Adapter.notifyDataSetChanged();
								spinner_track3_es.setSelection(7);
								break;
							}
							
							case 6:
							case 7:
							{
								for(int i = 0; i < 32; i++)
								{
									ES3List.add(String.valueOf((char)(i+32)));
									
									if((i & 1) > 0) SS3List.add(String.valueOf((char)(i+32)));
								}
								ArrayAdapter<String> Adapter = new ArrayAdapter<String>(ConfigActivity.this, android.R.layout.simple_spinner_item, SS3List);
								Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_track3_ss.setAdapter(Adapter);
								Adapter.notifyDataSetChanged();
								spinner_track3_ss.setSelection(2);
								
								Adapter = new ArrayAdapter<String>(ConfigActivity.this, android.R.layout.simple_spinner_item, ES3List);
								Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_track3_es.setAdapter(Adapter);
								Adapter.notifyDataSetChanged();
								spinner_track3_es.setSelection(15);
								break;
							}
						}
						System.out.println("3fdkldldlkkeiiop...:" + Selection);
						
						// on the first load, restore the saved parity/SS/ES selections for all tracks
						if(bFirstLoad)
						{
							bFirstLoad = false;
							System.out.println("lai dao zhe li........");
							spinner_track1_parity.setSelection(ItemIndexParity1);
							spinner_track1_ss.setSelection(ItemIndexSS1);
							spinner_track1_es.setSelection(ItemIndexES1);
							
							spinner_track2_parity.setSelection(ItemIndexParity2);
							spinner_track2_ss.setSelection(ItemIndexSS2);
							spinner_track2_es.setSelection(ItemIndexES2);
							
							spinner_track3_parity.setSelection(ItemIndexParity3);
							spinner_track3_ss.setSelection(ItemIndexSS3);
							spinner_track3_es.setSelection(ItemIndexES3);
						}
						
					}
					
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
					
				});
				
			}
			
			// Page 2: each check box is set from its stored flag.
			if(position == 2)
			{
				((CheckBox)container.findViewById(R.id.cb_locked_length)).setChecked(LockIsoTrackLen > 0);
				
				((CheckBox)container.findViewById(R.id.cb_enable_sound)).setChecked(EnableSound > 0);
				((CheckBox)container.findViewById(R.id.cb_enable_parse)).setChecked(EnableParse > 0);
			}
			
			// The page's view itself is the key object, which isViewFromObject matches by
			// identity.
			return mListViews.get(position % 3);
		}

		/**
		 * A page object matches only the exact view instance returned by instantiateItem.
		 */
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * Returning null means the pager stores no adapter state; the screen's values come from
		 * the Intent and fields instead.
		 */
		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {
		}
	}
}

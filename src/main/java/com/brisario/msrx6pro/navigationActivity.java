/*
 * Start screen with four buttons, each opening BluetoothDeviceListActivity with a different
 * EXTRA_PRODUCT_TYPE value for the list screen to read. A link-styled text view opens the maker's
 * web page in an external viewer through ACTION_VIEW. There is no other state; each click builds a
 * fresh intent.
 */
package com.brisario.msrx6pro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brisario.msrx6pro.ui.BluetoothDeviceListActivity;

public class navigationActivity extends Activity {
	private TextView mLinkWe;
	private Button btnStartMsr;
	private Button btnStartEasymsr;
	private Button btnStartMiniA;
	private Button btnStartMiniB;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_navigation);
		// Clears the window title.
		setTitle("");
		// 控件初始化
		initControls();
		initLinkWe();
	}
	
	private void initLinkWe() {
		mLinkWe = (TextView) findViewById(R.id.about_textview_we);
		// The anchor only styles the text; the view's click listener does the navigation.
		String htmlLinkTextWe = "<a href=\"#\"> www.maker.example</a>";
		mLinkWe.setText(Html.fromHtml(htmlLinkTextWe));
		mLinkWe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// ACTION_VIEW with an http URI is handed to whatever app can show it, and
				// startActivity throws if none can.
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse("http://www.maker.example");
				intent.setData(content_url);
				startActivity(intent);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}


	private void initControls() {
		// The product codes do not follow the order of the buttons: Msr sends 1, MiniA 2, MiniB 3
		// and Easymsr 4.
		btnStartMsr = (Button)findViewById(R.id.btnStartMsr);
		btnStartEasymsr = (Button)findViewById(R.id.btnStartEasymsr);
		btnStartMiniA = (Button)findViewById(R.id.btnStartMiniA);
		btnStartMiniB = (Button)findViewById(R.id.btnStartMiniB);
		
		btnStartMsr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(navigationActivity.this,BluetoothDeviceListActivity.class);
				intent.putExtra(BluetoothDeviceListActivity.EXTRA_PRODUCT_TYPE, 1);
				startActivity(intent);
			}
		});
		btnStartEasymsr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(navigationActivity.this,BluetoothDeviceListActivity.class);
				intent.putExtra(BluetoothDeviceListActivity.EXTRA_PRODUCT_TYPE, 4);
				startActivity(intent);
			}
		});
		btnStartMiniA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(navigationActivity.this,BluetoothDeviceListActivity.class);
				intent.putExtra(BluetoothDeviceListActivity.EXTRA_PRODUCT_TYPE, 2);
				startActivity(intent);
			}
		});
		btnStartMiniB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(navigationActivity.this,BluetoothDeviceListActivity.class);
				intent.putExtra(BluetoothDeviceListActivity.EXTRA_PRODUCT_TYPE, 3);
				startActivity(intent);
			}
		});
	}
	
	
}

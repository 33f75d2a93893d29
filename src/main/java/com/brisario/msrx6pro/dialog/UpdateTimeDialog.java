/*
 * A time-picking screen: three NumberPickers are filled from the caller's int extras. Either
 * button closes it with RESULT_OK and a button_index telling which was pressed. Only OK adds the
 * picked values, and it adds them as strings, so the caller must parse them back.
 */
package com.brisario.msrx6pro.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.brisario.msrx6pro.R;

/**
 * Picks hours, minutes and seconds from the ints "hour", "minute" and "second", and returns them
 * as decimal strings with button_index 0. Cancel returns button_index 1, still with RESULT_OK.
 */
public class UpdateTimeDialog extends Activity {

	private NumberPicker npHour, npMinute, npSecond;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_time);
		// Leaving by back instead of a button returns RESULT_CANCELED with no data, which a caller
		// can tell apart from a pressed Cancel.
		setResult(RESULT_CANCELED);
		npHour = initPicker(R.id.np_hour, 23, "hour");
		npMinute = initPicker(R.id.np_minute, 59, "minute");
		npSecond = initPicker(R.id.np_second, 59, "second");

		Button bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("button_index", 0);
				// String.valueOf does not pad, so 0 hours, 1 minute and 30 seconds arrive as "0",
				// "1" and "30".
				intent.putExtra("hour", String.valueOf(npHour.getValue()));
				intent.putExtra("minute", String.valueOf(npMinute.getValue()));
				intent.putExtra("second", String.valueOf(npSecond.getValue()));
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		Button bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("button_index", 1);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private NumberPicker initPicker(int id, int max, String key) {
		NumberPicker picker = (NumberPicker) findViewById(id);
		picker.setMinValue(0);
		picker.setMaxValue(max);
		// The range is set before the value, and a missing extra starts the picker at 0.
		picker.setValue(getIntent().getIntExtra(key, 0));
		return picker;
	}
}

/*
 * Activity that edits a 16-byte settings array which the caller passes in and gets back as the
 * "my_arg" extra. InitArgValue decodes the incoming bytes into the views: bytes 0–1 become the
 * time, byte 2 the radio pair, bytes 7–9 the three spinners and byte 4 the sound box. The OK
 * handler encodes the views back into the same positions and returns the array with button_index
 * 0. The time is edited in UpdateTimeDialog, which is started for a result, and the three time
 * fields carry its values between the two steps.
 */
package com.brisario.msrx6pro.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.brisario.msrx6pro.R;

public class BaseSettingDialog extends Activity implements CompoundButton.OnCheckedChangeListener{
	private Button bt_update_time,bt_ok,bt_cancel;
	private TextView tvTimeValue;
	private CheckBox cbEnableSound;
	private RadioButton rbSwitchControl,rbAutoPoweroff;
	//三个spinner
	private Spinner spinner_track1;
	private Spinner spinner_track2;
	private Spinner spinner_track3;
	
	/**
	 * Filled from the caller's array, so bytes this screen never writes (3, 5, 6 and 10–15) go
	 * back unchanged.
	 */
	private byte[] my_arg = new byte[16];
	/**
	 * iHour, iMinute and iSecond are set first from bytes 0–1, then from the time dialog's result,
	 * and OK encodes them.
	 */
	private int iHour = 0;
	private int iMinute = 0;
	private int iSecond = 0;
	private static final int REQUEST_SETTING_TIME = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_setting);
		// The result if the activity ends without a button.
		setResult(RESULT_CANCELED);
		// init must run first, because InitArgValue writes into the views that init looks up.
		init();
		InitArgValue();
	}
	//初始化控件
	private void init(){
		
		bt_update_time=(Button)findViewById(R.id.bt_update_time);
		bt_update_time.setOnClickListener(new View.OnClickListener() {  
	        public void onClick(View v) {  
	        	displaySettingTimeDialog();
	        }  
	    });  

		bt_ok=(Button)findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new View.OnClickListener() { 
	        public void onClick(View v) {
	        	// Stores twice the total seconds as big-endian bytes: 1:02:03 gives 3723 × 2 =
	        	// 7446 = 0x1D16, so byte 0 is 0x1D and byte 1 is 0x16. Totals over 32767 seconds
	        	// lose their upper bits in the casts.
	        	int data16 = (iHour * 60 * 60 + iMinute * 60 + iSecond) * 2;
	        	my_arg[0] = (byte) (data16 >> 8);
				my_arg[1] = (byte) (data16);
				// If neither radio button is checked, byte 2 is 0x00.
				int data8 = 0;
				if (rbSwitchControl.isChecked()) {
					data8 = 0xFF;
				} else if (rbAutoPoweroff.isChecked()) {
					data8 = 0x01;
				}
				my_arg[2] = (byte) (data8);
				// Spinner position 0 maps to 0x00, 1 to 0xFF and any other to 0x01, the reverse of
				// the decoding in InitArgValue.
				switch (spinner_track1.getSelectedItemPosition()) {
				case 0:
					data8 = 0;
					break;
				case 1:
					data8 = 0xFF;
					break;
				default:
					data8 = 0x01;
					break;
				}
				my_arg[7] = (byte) (data8);
				switch (spinner_track2.getSelectedItemPosition()) {
				case 0:
					data8 = 0;
					break;
				case 1:
					data8 = 0xFF;
					break;
				default:
					data8 = 0x01;
					break;
				}
				my_arg[8] = (byte) (data8);
				switch (spinner_track3.getSelectedItemPosition()) {
				case 0:
					data8 = 0;
					break;
				case 1:
					data8 = 0xFF;
					break;
				default:
					data8 = 0x01;
					break;
				}
				my_arg[9] = (byte) (data8);
				// Reset so the sound byte is 0x00 unless the box is checked.
				data8 = 0;
				if(cbEnableSound.isChecked()){
					data8 = 0xFF;
				}
				my_arg[4] = (byte)(data8);	
				Intent intent = new Intent(); 
	            intent.putExtra("button_index", 0);  
	            intent.putExtra("my_arg", my_arg);
	            setResult(RESULT_OK, intent);  
	            finish();  
	        }  
	    });  
		
		bt_cancel=(Button)findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {  
	        public void onClick(View v) {
	        	
	        	// Cancel also reports RESULT_OK but sends no my_arg, so the caller must check
	        	// button_index.
	        	Intent intent = new Intent();  
	            intent.putExtra("button_index", 1);  
	            setResult(RESULT_OK, intent);  
	            finish();  
	        	
	        }  
	    });  
		
		tvTimeValue = (TextView)findViewById(R.id.tv_time_value);
		
		rbSwitchControl = (RadioButton)findViewById(R.id.radio_switch_control);
		rbSwitchControl.setOnCheckedChangeListener(this);
		
		rbAutoPoweroff = (RadioButton)findViewById(R.id.radio_auto_poweroff);
		rbAutoPoweroff.setOnCheckedChangeListener(this);
		
		// One adapter, built from the easymsr_track_setting array, backs all three spinners, so
		// they offer the same choices in the same order.
		ArrayAdapter<CharSequence> Adapter = ArrayAdapter.createFromResource(this, R.array.easymsr_track_setting, android.R.layout.simple_spinner_item);
		Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
		spinner_track1 = (Spinner)findViewById(R.id.spinner_track1_setting);
		spinner_track1.setAdapter(Adapter);
		
		spinner_track2 = (Spinner)findViewById(R.id.spinner_track2_setting);
		spinner_track2.setAdapter(Adapter);
		
		spinner_track3 = (Spinner)findViewById(R.id.spinner_track3_setting);
		spinner_track3.setAdapter(Adapter);
		
		cbEnableSound = (CheckBox)findViewById(R.id.cb_enable_sound);
	}
	private void InitArgValue(){
		
		int data16;
		int dataHi;
		int dataLo;
		int data8;
		Intent intent = getIntent();
		if (intent != null) {
			// The extras must hold a "my_arg" array of at least 16 bytes, otherwise this copy
			// throws.
			System.arraycopy(intent.getExtras().getByteArray("my_arg"), 0, my_arg, 0, 16);
			
			// Java bytes are signed, so adding 256 maps them to 0..255. 0x1D and 0x16 give 29 ×
			// 256 + 22 = 7446, and halving gives 3723 s = 1:02:03. An odd count drops its half in
			// the integer division.
			dataHi = my_arg[0];
			if (dataHi < 0) {
				dataHi += 256;
			}
			dataLo = my_arg[1];
			if (dataLo < 0) {
				dataLo += 256;
			}
			data16 = dataHi * 256 + dataLo;
			data16 = data16 / 2;
			iHour = data16 / 60 / 60;
			iMinute = data16 / 60 % 60;
			iSecond = data16 % 60;
			tvTimeValue.setText(String.format("%02d:%02d:%02d", iHour,iMinute,iSecond));

			data8 = my_arg[2];
			if (data8 < 0) {
				data8 += 256;
			}
			// 0 leaves both radio buttons as the layout set them, 1–254 selects auto power-off,
			// and 255 selects switch control.
			if (data8 == 0) {

			} else if (data8 < 255) {
				rbAutoPoweroff.setChecked(true);
			} else {
				rbSwitchControl.setChecked(true);
			}

			data8 = my_arg[7];
			if (data8 < 0) {
				data8 += 256;
			}
			// The same three-way rule sets each track spinner: 0 gives position 0, 255 gives
			// position 1, and any other value gives position 2.
			if (data8 == 0) {
				spinner_track1.setSelection(0);
			} else if (data8 < 255) {
				spinner_track1.setSelection(2);
			} else {
				spinner_track1.setSelection(1);
			}

			data8 = my_arg[8];
			if (data8 < 0) {
				data8 += 256;
			}
			if (data8 == 0) {
				spinner_track2.setSelection(0);
			} else if (data8 < 255) {
				spinner_track2.setSelection(2);
			} else {
				spinner_track2.setSelection(1);
			}

			data8 = my_arg[9];
			if (data8 < 0) {
				data8 += 256;
			}
			if (data8 == 0) {
				spinner_track3.setSelection(0);
			} else if (data8 < 255) {
				spinner_track3.setSelection(2);
			} else {
				spinner_track3.setSelection(1);
			}
			data8 = my_arg[4];
			if (data8 < 0) {
				data8 += 256;
			}
			// Any nonzero value checks the sound box.
			if (data8 == 0) {
				cbEnableSound.setChecked(false);
			}else{
				cbEnableSound.setChecked(true);
			}
		}
		
		
	}
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
		if (isChecked){
	        switch (buttonView.getId()){
	        case R.id.cb_enable_sound:
	            break;
	        default:
	            break;
	        }
	    }
	}
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // Back is consumed, so the screen closes only through OK or Cancel.
        if(keyCode == KeyEvent.KEYCODE_BACK ){  
              
            return true;  
        }  
        return super.onKeyDown(keyCode, event);  
    } 
	
	/**
	 * Sends the current time as ints; the result returns hour, minute and second as strings.
	 */
	private void displaySettingTimeDialog(){
		Bundle bundle = new Bundle();
		bundle.putInt("hour", iHour);
		bundle.putInt("minute", iMinute);
		bundle.putInt("second", iSecond);
		Intent serverIntent = new Intent(this, UpdateTimeDialog.class);
		serverIntent.putExtras(bundle);
		startActivityForResult(serverIntent,REQUEST_SETTING_TIME);
	}  
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        switch(requestCode){
        case REQUEST_SETTING_TIME:
        	if(resultCode==RESULT_OK){  
                // Only button_index 0 applies the new time. parseInt throws on non-numeric text,
                // and the label shows the strings exactly as they were returned.
                int iIndex=data.getExtras().getInt("button_index");  
                if(iIndex==0){  
                	String strHour = data.getExtras().getString("hour");
                	String strMinute = data.getExtras().getString("minute");
                	String strSecond = data.getExtras().getString("second");
                	
                	iHour = Integer.parseInt(strHour);
                	iMinute = Integer.parseInt(strMinute);
                	iSecond = Integer.parseInt(strSecond);
                	
                	tvTimeValue.setText(strHour+":"+strMinute+":"+strSecond);
                }  
            }  
            break;
            default: break;
        }
       
    }  
}

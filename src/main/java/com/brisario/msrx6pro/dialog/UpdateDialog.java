/*
 * Activity for choosing a new PIN by typing it twice. One TextWatcher on both fields enables OK
 * only when both hold exactly four characters and match, and it updates the prompt to match. OK
 * returns the first field's bytes as "new_pin" with button_index 0. Cancel returns RESULT_OK with
 * button_index 1, and Back is swallowed.
 */
package com.brisario.msrx6pro.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brisario.msrx6pro.R;

public class UpdateDialog extends Activity {
	
	private Button bt_ok,bt_cancel;
	private EditText et,etagain;
	private TextView tv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_password);
		setResult(RESULT_CANCELED);
		init();
	}
	/**
	 * One shared watcher, so an edit to either field re-checks both texts.
	 */
	private TextWatcher tw = new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// If both fields have length 4 and are equal, OK is enabled. If both have length 4 but
			// differ, OK is disabled and a mismatch prompt is shown. Any other length disables OK.
			if(et.getText().toString().length() == 4 
					&& etagain.getText().toString().length() == 4){
				if(et.getText().toString().equals(etagain.getText().toString())){
					bt_ok.setEnabled(true);
					tv.setText("Login PIN have to be 4 degital numbers");
				}else{
					bt_ok.setEnabled(false);
					tv.setText("Difference Input PIN !");
				}		
			}else{
				bt_ok.setEnabled(false);
				tv.setText("Login PIN have to be 4 degital numbers");
			}
		}
		
	};
	private void init(){
		et = (EditText)findViewById(R.id.et_password);
		etagain = (EditText)findViewById(R.id.et_password_again);
		et.addTextChangedListener(tw);
		etagain.addTextChangedListener(tw);
		
		// Until the first edit, OK keeps whatever enabled state the layout gives it.
		bt_ok=(Button)findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new View.OnClickListener() {  
	        public void onClick(View v) {  
	        	Intent intent = new Intent();  
	            intent.putExtra("button_index", 0); 
	            // Length and match are not checked again here; that depends on the watcher having
	            // enabled the button.
	            intent.putExtra("new_pin", et.getText().toString().getBytes());
	            setResult(RESULT_OK, intent);  
	            finish();  
	        }  
	    });  
		
		bt_cancel=(Button)findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {  
	        public void onClick(View v) {  
	        	Intent intent = new Intent();  
	            intent.putExtra("button_index", 1);  
	            // Cancel still reports RESULT_OK, so the caller must tell it apart by
	            // button_index.
	            setResult(RESULT_OK, intent);  
	            finish();  
	        }  
	    });  
		
		// Assigned after the watchers are attached, which works because they fire only on later
		// edits.
		tv = (TextView)findViewById(R.id.tv_prompt);
	}
	@Override  
        public boolean onKeyDown(int keyCode, KeyEvent event) {  
            if(keyCode == KeyEvent.KEYCODE_BACK ){  
                  
                return true;  
            }  
            return super.onKeyDown(keyCode, event);  
        } 
}

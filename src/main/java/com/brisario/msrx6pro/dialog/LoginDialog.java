/*
 * Activity that asks for a four-character password and returns its bytes as "my_pin" with
 * button_index 0. Cancel returns RESULT_OK with button_index 1, and Back is swallowed, so the
 * caller must read button_index.
 */
package com.brisario.msrx6pro.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brisario.msrx6pro.R;

public class LoginDialog extends Activity {
	
	private Button bt_ok,bt_cancel;
	private EditText et;
	/**
	 * A four-byte buffer that each accepted entry overwrites.
	 */
	private byte[]   PIN = {0x30,0x30,0x30,0x30};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_password);
		setResult(RESULT_CANCELED);
		init();
	}
	private void init(){
		et = (EditText)findViewById(R.id.et_password);
		
		bt_ok=(Button)findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new View.OnClickListener() {  
	        public void onClick(View v) {
	        	// The length is counted in characters, but getBytes uses the platform charset, so
	        	// non-ASCII input can yield more than four bytes; only the first four are copied.
	        	if(et.getText().toString().length() == 4){
	        		System.arraycopy(et.getText().toString().getBytes(), 0, PIN, 0, 4);
		        	Intent intent = new Intent(); 
		            intent.putExtra("button_index", 0);  
		            intent.putExtra("my_pin", PIN);
		            setResult(RESULT_OK, intent);  
		            finish();
	        	}else{
	        		Toast.makeText(LoginDialog.this, "sorry,password length is 4", Toast.LENGTH_LONG).show();
	        	}
	        }  
	    });  
		
		bt_cancel=(Button)findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {  
	        public void onClick(View v) {  
	        	Intent intent = new Intent();  
	            intent.putExtra("button_index", 1);  
	            setResult(RESULT_OK, intent);  
	            finish();  
	        }  
	    });  
	}
	@Override  
        public boolean onKeyDown(int keyCode, KeyEvent event) {  
            // Back is consumed so the user must choose OK or Cancel.
            if(keyCode == KeyEvent.KEYCODE_BACK ){  
                  
                return true;  
            }  
            return super.onKeyDown(keyCode, event);  
        } 
}

/*
 * Shows a form with a segment-number field, a track-data field and an OK button. Typing in the
 * segment field mirrors its text into the track data, and OK selects a fixed range of the track
 * data.
 */
package com.brisario.msrx6pro.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brisario.msrx6pro.R;

public class SegWriteActivity extends Activity {


    private EditText et_seg_number;
    private EditText et_track_data;
    private Button btn_ok;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_segwrite);

        init();

    }

    private void init() {
        et_seg_number = (EditText) findViewById(R.id.et_seg_number);
        et_seg_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // et_track_data is found only after this listener is added, but nothing changes
                // the text in between, so it is set by the time this runs. Each edit replaces the
                // whole track data and selects it: typing "5" then "7" leaves "57" selected.
                et_track_data.setText(s);
                et_track_data.selectAll();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_track_data = (EditText) findViewById(R.id.et_track_data);
        btn_ok = (Button) findViewById(R.id.okBtn);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects characters 2–4, or as much of them as a shorter text holds.
                int length = et_track_data.getText().length();
                // With text "AB", length 2, the selection is the empty range 2 to 2.
                Selection.setSelection(et_track_data.getText(), Math.min(2, length), Math.min(4, length));
            }
        });
    }
}

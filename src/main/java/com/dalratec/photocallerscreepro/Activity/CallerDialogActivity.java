package com.dalratec.photocallerscreepro.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalratec.photocallerscreepro.R;

/**
 * Shown when a call ends: the caller's name and number, and a button that closes it.
 */
public class CallerDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caller_dialog);
        ((TextView) findViewById(R.id.tvCallerName)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tvCallerNumber)).setText(getIntent().getStringExtra("number"));
        findViewById(R.id.btnClose).setOnClickListener(view -> finish());
    }
}

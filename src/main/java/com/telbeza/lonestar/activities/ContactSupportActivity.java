package com.telbeza.lonestar.activities;

import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telbeza.Lonestar.willseye.R;

/**
 * Shows how to reach support, under the title the caller passes as "contact_support"; the e-mail
 * address in the text opens the mail app.
 */
public class ContactSupportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String header = getIntent().getStringExtra("contact_support");
        if (header != null) {
            setTitle(header);
        }
        TextView supportText = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        supportText.setPadding(padding, padding, padding, padding);
        supportText.setText(R.string.contact_support_text);
        Linkify.addLinks(supportText, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.WEB_URLS);
        setContentView(supportText);
    }
}

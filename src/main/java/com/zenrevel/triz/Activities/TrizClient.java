/*
 * Shows a support screen whose call and email buttons pass the text shown in the phone and email
 * fields to Outils.appel and Outils.email, the email with a fixed subject.
 */
package com.zenrevel.triz.Activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.R;

public class TrizClient extends AppCompatActivity {
    TextView téltriz, emailtriz;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_triz_client);
        téltriz=findViewById(R.id.triz_tél);
        emailtriz=findViewById(R.id.triz_email);
        ImageView callButt = findViewById(R.id.triz_callButt);
        ImageView emailButt = findViewById(R.id.triz_emailButt);

        // The text is read at click time, not in onCreate, so whatever the field holds when tapped
        // is what gets used.
        callButt.setOnClickListener(vv -> Outils.appel(this,téltriz.getText().toString()));
        emailButt.setOnClickListener(vv -> Outils.email(this,emailtriz.getText().toString(),"TrizClient: Aide de Support !",null));

    }
}

/*
 * Collects an email address and asks FirebaseAuth to send it a password reset message. A tap
 * checks that the field is non-empty, disables the button and runs ProgressGenerator's animation
 * on it; sendReset fires the request only when that animation reports completion. Success shows a
 * notice and closes the screen, while failure shows an error and re-enables the button so the user
 * can try again.
 */
package com.ZenveLix.newspapers.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ZenveLix.newspapers.ProgressGenerator;
import com.ZenveLix.newspapers.R;
import com.dd.processbutton.ProcessButton;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;

import es.dmoral.toasty.Toasty;

import java.util.Locale;

/**
 * Sends a password reset email through the sign-in service, then closes.
 */
public class NewPassActivity extends AppCompatActivity
{
    EditText emailInput;
    ProcessButton sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pass);
        emailInput = findViewById(R.id.newPassEmail);
        sendButton = findViewById(R.id.newPassButton);
        final ProgressGenerator progressGenerator = new ProgressGenerator(new ProgressGenerator.OnCompleteListener() {
            @Override
            public void onComplete() {
                sendReset();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a truly empty field is rejected; spaces alone pass here and become an empty
                // address after the trim in sendReset.
                if (TextUtils.isEmpty(emailInput.getText().toString())) {
                    Toasty.error(NewPassActivity.this, getString(R.string.fill_required_fields), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A disabled button keeps a second tap from starting another progress run and
                // another request.
                sendButton.setEnabled(false);
                progressGenerator.start(sendButton);
            }
        });
    }

    private void sendReset() {
        FirebaseAuth.getInstance().sendPasswordResetEmail(emailInput.getText().toString().toLowerCase(Locale.ENGLISH).trim())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        Toasty.info(NewPassActivity.this, getString(R.string.reset_mail_sent), Toast.LENGTH_LONG, true).show();
                        finish();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toasty.error(NewPassActivity.this, getString(R.string.reset_mail_failed), Toast.LENGTH_LONG, true).show();
                        // The button was disabled at the tap, so it has to be re-enabled here for
                        // a retry.
                        sendButton.setEnabled(true);
                    }
                });
    }
}

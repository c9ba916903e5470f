/*
 * Creates an email-and-password account with FirebaseAuth and reports the outcome to the caller
 * through the result code. A tap checks that both fields are filled and the password has at least
 * six characters, then disables the button and runs ProgressGenerator; register fires only on its
 * completion. On success the new user's UID is stored under "UID" before the screen closes.
 */
package com.ZenveLix.newspapers.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ZenveLix.newspapers.APPPreferenceManager;
import com.ZenveLix.newspapers.ProgressGenerator;
import com.ZenveLix.newspapers.R;
import com.dd.processbutton.ProcessButton;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import es.dmoral.toasty.Toasty;

import java.util.Locale;

/**
 * Creates an email account, which signs it in. Result 9002 once registered; leaving earlier gives 9004.
 */
public class RegisterActivity extends AppCompatActivity
{
    EditText emailInput;
    EditText passwordInput;
    ProcessButton registerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Set at creation so that back or any other exit before success reports 9004; only a
        // successful registration replaces it.
        setResult(9004);
        emailInput = findViewById(R.id.registerEmail);
        passwordInput = findViewById(R.id.registerPassword);
        registerButton = findViewById(R.id.registerButton);
        final ProgressGenerator progressGenerator = new ProgressGenerator(new ProgressGenerator.OnCompleteListener() {
            @Override
            public void onComplete() {
                register();
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces count as content here; the email is trimmed later, but the password is
                // not.
                if (TextUtils.isEmpty(emailInput.getText().toString()) || TextUtils.isEmpty(passwordInput.getText().toString())) {
                    Toasty.error(RegisterActivity.this, getString(R.string.fill_required_fields), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Length counts every character as typed, spaces included, so "12345" is refused
                // and "12345 " passes.
                if (passwordInput.getText().toString().length() < 6) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.password_must_be_six_char), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A disabled button blocks a second registration attempt while the progress runs.
                registerButton.setEnabled(false);
                progressGenerator.start(registerButton);
            }
        });
    }

    private void register() {
        final FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        // The email is lowercased with the English locale and trimmed; the password is sent
        // exactly as typed.
        firebaseAuth.createUserWithEmailAndPassword(emailInput.getText().toString().toLowerCase(Locale.ENGLISH).trim(), passwordInput.getText().toString())
                .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        // Stored before setResult and finish, so the UID is already in preferences
                        // when the caller receives 9002.
                        APPPreferenceManager.setKeyString("UID", authResult.getUser().getUid());
                        setResult(9002);
                        finish();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toasty.error(RegisterActivity.this, getString(R.string.register_failed), Toast.LENGTH_LONG, true).show();
                        // Re-enables the button that the tap disabled, so the user can correct the
                        // input and try again.
                        registerButton.setEnabled(true);
                    }
                });
    }
}

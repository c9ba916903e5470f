package com.ZenveLix.newspapers.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ZenveLix.newspapers.APPPreferenceManager;
import com.ZenveLix.newspapers.APPStaticContext;
import com.ZenveLix.newspapers.AppTestSupport;
import com.ZenveLix.newspapers.R;
import com.ZenveLix.newspapers.login.RegisterActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupportTest
{
    Support support;

    @Before
    public void openSupport()
    {
        FirebaseAuth.reset();
        APPStaticContext.login = false;
        support = (Support) AppTestSupport.open(AppTestSupport.startMain(), R.id.menu_support);
    }

    private static void type(Activity activity, int id, String text)
    {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void signIn(String email, String password)
    {
        type(support, R.id.girisEmail, email);
        type(support, R.id.girisParola, password);
        support.findViewById(R.id.girisButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signInRefusesEmptyFieldsShortAndWrongPasswords()
    {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret1");
        FirebaseAuth.getInstance().signOut();
        signIn("", "secret1");
        assertEquals(support.getString(R.string.fill_required_fields), ShadowToast.getTextOfLatestToast());
        signIn("ann@example.com", "12345");
        assertEquals(support.getString(R.string.password_must_be_six_char), ShadowToast.getTextOfLatestToast());
        signIn("ann@example.com", "secret2");
        assertEquals(support.getString(R.string.email_or_pass_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, support.findViewById(R.id.loginlayout).getVisibility());
        assertEquals("", APPPreferenceManager.getKeyString("UID", ""));
    }

    @Test
    public void registerSignsInAndStoresTheUserId()
    {
        support.findViewById(R.id.uyeOlButton).performClick();
        Intent request = shadowOf(support).peekNextStartedActivityForResult().intent;
        RegisterActivity register = (RegisterActivity) AppTestSupport.follow(support);
        assertEquals(9004, shadowOf(register).getResultCode());
        type(register, R.id.registerEmail, "Bob@Example.com");
        type(register, R.id.registerPassword, "secret1");
        register.findViewById(R.id.registerButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(register.isFinishing());
        shadowOf(support).receiveResult(request, shadowOf(register).getResultCode(), null);
        assertEquals(View.VISIBLE, support.findViewById(R.id.commentlayout).getVisibility());
        assertEquals("bob@example.com", ((TextView) support.findViewById(R.id.textlogin)).getText().toString());
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), APPPreferenceManager.getKeyString("UID", ""));
    }
}

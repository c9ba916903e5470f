// Stand-in for Firebase Auth : FirebaseAuth, email/password accounts kept in memory (no Google accounts).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/** Operations complete at once; their listeners run on the main looper. Emails match case-insensitively. */
public class FirebaseAuth {
    private static class Account {
        final FirebaseUser user;
        final String password;

        Account(FirebaseUser user, String password) {
            this.user = user;
            this.password = password;
        }
    }

    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Test hook: forgets every account and signs out. */
    public static void reset() {
        synchronized (INSTANCE) {
            ACCOUNTS.clear();
            INSTANCE.currentUser = null;
        }
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        Account account = ACCOUNTS.get(key(email));
        if (account == null || password == null || !account.password.equals(password)) {
            return Task.forException(new Exception("The email address or password is wrong."));
        }
        currentUser = account.user;
        return Task.forResult(new AuthResult(account.user));
    }

    /** Fails for an empty email or password or an email already registered; signs the new user in. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = key(email);
        if (key.isEmpty() || password == null || password.isEmpty()) {
            return Task.forException(new IllegalArgumentException("Email and password must not be empty."));
        }
        if (ACCOUNTS.containsKey(key)) {
            return Task.forException(new Exception("The email address is already in use by another account."));
        }
        // The id is derived from the email, so the same email always gets the same uid.
        String uid = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        FirebaseUser user = new FirebaseUser(email.trim(), uid.substring(0, 28));
        ACCOUNTS.put(key, new Account(user, password));
        currentUser = user;
        return Task.forResult(new AuthResult(user));
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!ACCOUNTS.containsKey(key(email))) {
            return Task.forException(new Exception("There is no user record for this email."));
        }
        return Task.forResult(null);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Task.forException(new Exception("Google sign-in is not available."));
    }
}

/*
 * Runs a support screen that shows either a sign-in panel or a comment panel, depending on whether
 * a Firebase user is signed in. Comment threads are fetched by CommentSelector, whose replies
 * reach commentHandler and are rebuilt into groups in the list adapter. New subjects are queued in
 * pendingGroups before CommentWriter sends them, and subjectHandler takes one queued group off per
 * reply. A single banner AdView is moved between a logged-out slot and a logged-in slot as the
 * panels switch, gated by preferences. The context field must be set before onCreateView runs,
 * because the ads, toasts and listeners all use it.
 */
package com.ZenveLix.newspapers.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ZenveLix.newspapers.APPPreferenceManager;
import com.ZenveLix.newspapers.APPStaticContext;
import com.ZenveLix.newspapers.B.LollipopFixedWebView;
import com.ZenveLix.newspapers.R;
import com.ZenveLix.newspapers.comment.phpcallers.CommentSelector;
import com.ZenveLix.newspapers.comment.phpcallers.CommentWriter;
import com.ZenveLix.newspapers.login.NewPassActivity;
import com.ZenveLix.newspapers.login.RegisterActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

public class Support extends Activity implements GoogleApiClient.OnConnectionFailedListener {
    EditText emailInput;
    EditText passwordInput;
    TextView loginEmailText;
    Button loginButton;
    Button registerButton;
    Button newPassButton;
    Button closeButton;
    private SignInButton googleSignInButton;
    FirebaseAuth firebaseAuth;
    ProgressBar progressBar;
    Button logoutButton;
    GoogleSignInClient googleSignInClient;
    TextView supportText;
    ScrollView loginLayout;
    RelativeLayout commentLayout;
    LinearLayout writeNewLayout;
    CommentSelector commentSelector;
    EditText subjectInput;
    Button clearButton;
    Button sendButton;
    ListView commentItemList;
    LinearLayout loggedOutAdLayout,loggedInAdLayout;
    /**
     * lastAdPlacement holds the slot last asked for, true meaning the logged-out slot, so showAds
     * can restore it. adsEnabled gates whether addAdmob builds any banner.
     */
    boolean lastAdPlacement=true, adsEnabled=true;
    /**
     * Groups built locally for subjects that have been sent but not yet confirmed. Each send click
     * adds one, and each subjectHandler reply removes the head, so groups are matched to replies
     * by arrival order.
     */
    Queue<CommentGroup> pendingGroups = new LinkedList<>();
    private AdView adView;
    /**
     * Set to the activity itself in onCreate. Handlers, listeners and AdView creation all read it.
     */
    private Context context;

    /**
     * Messages carry a "data" string: "1" shows the spinner, "0" hides it, "2" reports a load
     * failure, a reply of "[]" or a NOK response means no comments and empties the list,
     * and any other JSON array is parsed into comment groups. Anything else just hides the spinner.
     */
    @SuppressLint("HandlerLeak")
    private Handler commentHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            String data = msg.getData().getString("data");
            // A message without a "data" string is ignored entirely and leaves the spinner as it
            // was.
            if (data != null) {
                if (data.compareTo("1") == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (data.compareTo("0") == 0) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                else if (data.compareTo("2") == 0){
                    if (context!=null){
                        Toasty.error(context,context.getString(R.string.cant_receive_comments),Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
                else if (data.trim().compareTo("[]") == 0 || data.contains("{\"response\": \"NOK\"}")){
                    ((CommentGroupAdapter) commentItemList.getAdapter()).clear();
                    progressBar.setVisibility(View.INVISIBLE);
                }
                else if (data.contains("{") && !data.contains("{\"response\": \"NOK\"}")) {
                    Gson gson = new Gson();
                    try {
                        CommentJsonObject[] commentJsonObjects = gson.fromJson(data, CommentJsonObject[].class);
                        progressBar.setVisibility(View.INVISIBLE);
                        CommentGroupAdapter commentGroupAdapter = (CommentGroupAdapter) commentItemList.getAdapter();
                        // The adapter is cleared before rebuilding, so the list reflects only this
                        // reply.
                        commentGroupAdapter.clear();
                        for (int n = 0; n < commentJsonObjects.length; n++) {
                            // Only records whose r is -1 start a group, and each such group uses
                            // the record's own i as its related id. Any other record can appear
                            // only as a reply inside a group.
                            if (commentJsonObjects[n].getR() == -1) {
                                CommentGroup commentGroup = new CommentGroup(CommentGroupStatus.ACTIVE, new CommentItem(commentJsonObjects[n].getI(), commentJsonObjects[n].getC(), CommentType.getValue(commentJsonObjects[n].getT()), commentJsonObjects[n].getI(),commentJsonObjects[n].getZ()), commentJsonObjects[n].getI());
                                // Scans the whole array for replies to this subject, keeping only
                                // those whose r equals the subject's i and whose s is 1, in array
                                // order. For example, with {i:5,r:-1,s:1}, {i:7,r:5,s:1} and
                                // {i:8,r:5,s:0}, group 5 holds items 5 and 7.
                                for (int p = 0; p < commentJsonObjects.length; p++) {
                                    if (commentJsonObjects[p].getR().equals(commentJsonObjects[n].getI()) && commentJsonObjects[p].getS() == 1) {
                                        commentGroup.addItem(new CommentItem(commentJsonObjects[p].getI(), commentJsonObjects[p].getC(), CommentType.getValue(commentJsonObjects[p].getT()), commentJsonObjects[p].getR(),commentJsonObjects[p].getZ()));
                                    }
                                }
                                // When the subject record itself has s of 0, its head item is
                                // removed, so only its qualifying replies stay in the group.
                                if (commentJsonObjects[n].getS()==0)
                                    commentGroup.getCommentItems().remove(0);
                                // A group left empty is not added. For example, a subject with s 0
                                // and no replies that have s 1 never appears.
                                if (commentGroup.getCommentItems().size()>0)
                                    commentGroupAdapter.addNewCommentGroup(commentGroup);
                            }
                        }
                    } catch (Exception ex) {
                        // A parse or mapping failure is recorded and reported as a load failure.
                        // Groups added before the failure stay in the list.
                        FirebaseCrashlytics.getInstance().recordException(ex);
                        Toasty.error(context,context.getString(R.string.cant_receive_comments),Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
                else
                    progressBar.setVisibility(View.INVISIBLE);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler subjectHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            String data = msg.getData().getString("data");

            // The send click disabled the button, so every reply, success or failure, re-enables
            // it here.
            sendButton.setEnabled(true);
            // Any reply containing "ERROR" counts as a failure, and the pending group leaves the
            // queue unshown.
            if (data != null && data.contains("ERROR")) {
                Toasty.error(context,getString(R.string.not_create_subject),Toast.LENGTH_LONG).show();
                pendingGroups.poll();

            } else {
                String message = msg.getData().getString("toasty");
                String id = msg.getData().getString("id");
                // Takes the group queued by the matching send click.
                CommentGroup group = pendingGroups.poll();
                CommentGroupAdapter commentGroupAdapter = (CommentGroupAdapter) commentItemList.getAdapter();
                // The server id from the reply becomes both the head item's id and the group's
                // related id. This matches groups loaded by commentHandler, where related equals
                // the subject's own id.
                group.getCommentItems().get(0).setId(Integer.parseInt(id));
                group.setRelated(Integer.parseInt(id));
                commentGroupAdapter.addNewCommentGroup(group);
                // Clearing the text fires the TextWatcher, which disables the clear and send
                // buttons again, overriding the enable above.
                subjectInput.setText("");
                writeNewLayout.setVisibility(View.GONE);
                Toasty.info(context, message, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Exchanges the Google ID token for a Firebase credential. On success it switches to the
     * comment panel, moves the ad to the logged-in slot, stores the UID under "UID" for later
     * sends, and rebuilds the selector with that UID before reading. On failure it returns to the
     * sign-in panel.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // The ID token exists only because the sign-in options request one for
        // default_web_client_id. The access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            APPStaticContext.login = true;

                            loginLayout.setVisibility(View.GONE);
                            commentLayout.setVisibility(View.VISIBLE);
                            addAdmob(false);
                            loginEmailText.setText(firebaseAuth.getCurrentUser().getEmail());
                            APPPreferenceManager.setKeyString("UID", firebaseAuth.getCurrentUser().getUid());
                            commentSelector = new CommentSelector(APPStaticContext.appConfiguration.insertcode, firebaseAuth.getCurrentUser().getUid(), commentHandler,"");
                            commentSelector.readData();
                        } else {
                            APPStaticContext.login = false;
                            loginLayout.setVisibility(View.VISIBLE);
                            commentLayout.setVisibility(View.GONE);
                            addAdmob(true);
                            Toasty.error(context,getString(R.string.auth_error),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * googleSignInClient is assigned only in the sign-in button's click listener, which calls this
     * right after building it. Request code 9001 routes the result to the Google branch of
     * onActivityResult.
     */
    private void startGoogleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 9001);
    }

    public static Support newInstance(Integer sectionNumber) {
        return new Support();
    }

    /**
     * The placement is recorded before the enabled check, so a later showAds call puts the banner
     * in the right slot even if ads were off at the time. Each call empties both slots and
     * destroys any previous AdView, so at most one banner exists.
     */
    public void addAdmob(boolean loggedOut) {
        lastAdPlacement=loggedOut;
        if (!adsEnabled)
            return;
        if (APPPreferenceManager.getKeyBoolean("ADMOB",true)) {
            loggedInAdLayout.removeAllViews();
            loggedOutAdLayout.removeAllViews();
            if (adView != null)
                adView.destroy();
            // A fresh AdView is created per call because the previous one was destroyed and may
            // have sat in the other slot.
            adView = new AdView(context);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(getString(R.string.banner_ad_unit_id));

            AdRequest adRequest = new AdRequest.Builder().build();
            if (loggedOut)
                loggedOutAdLayout.addView(adView);
            else
                loggedInAdLayout.addView(adView);

            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The banner is made visible only once an ad has loaded.
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }else{
            // With the ADMOB preference off, an existing banner is hidden and destroyed, but the
            // field keeps the reference.
            if (adView != null){
                adView.setVisibility(View.GONE);
                adView.destroy();
            }
        }


    }

    /**
     * Nulling adView makes the next addAdmob skip its destroy step. Clearing adsEnabled makes
     * later addAdmob calls only record the placement, until showAds re-enables ads.
     */
    public void disableAds() {
        if (adView != null) {
            adView.destroy();
            adView=null;
        }
        loggedInAdLayout.removeAllViews();
        loggedOutAdLayout.removeAllViews();
        loggedInAdLayout.setVisibility(View.INVISIBLE);
        loggedOutAdLayout.setVisibility(View.INVISIBLE);
        adsEnabled=false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9001 carries the Google sign-in result, and a successful result continues
        // to the Firebase credential exchange.
        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                firebaseAuthWithGoogle(account);
            } else {
                APPStaticContext.login = false;
                loginLayout.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.GONE);
                addAdmob(true);
                Toasty.error(context,getString(R.string.auth_error),Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 9002) {
            if (resultCode == 9002) {
                // Unlike the other sign-in paths, this one does not write the "UID" preference.
                APPStaticContext.login = true;
                loginLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
                addAdmob(false);
                loginEmailText.setText(firebaseAuth.getCurrentUser().getEmail());
                commentSelector = new CommentSelector(APPStaticContext.appConfiguration.insertcode, firebaseAuth.getCurrentUser().getUid(), commentHandler,"");
                commentSelector.readData();
            } else if (resultCode == 9004) {

            } else {
                APPStaticContext.login = false;
                loginLayout.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.GONE);
                addAdmob(true);
                Toasty.error(context,getString(R.string.auth_error),Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Must come before onCreateView, since addAdmob builds its AdView from this context during
        // view setup.
        context = this;
        onCreateView();
    }

    public void onCreateView() {

        setContentView(R.layout.fragment_support);
        LollipopFixedWebView lollipopFixedWebView = new LollipopFixedWebView(this);
        lollipopFixedWebView.resumeTimers();
        commentLayout = findViewById(R.id.commentlayout);
        loginLayout = findViewById(R.id.loginlayout);
        // Preferences are prepared here, before any of the key reads below.
        APPPreferenceManager.preparePrefs(getApplicationContext());
        // FORCEADSREMOVAL takes priority over ENABLEADS. Ads stay enabled only when the force flag
        // is false and ENABLEADS is true or unset.
        if (APPPreferenceManager.getKeyBoolean("FORCEADSREMOVAL",false))
            adsEnabled=false;
        else {
            if (!APPPreferenceManager.getKeyBoolean("ENABLEADS",true)) {
                adsEnabled = false;
            }
        }

        firebaseAuth = FirebaseAuth.getInstance();
        loginEmailText = findViewById(R.id.textlogin);
        progressBar = findViewById(R.id.spin_kit);
        logoutButton = findViewById(R.id.logout);
        loggedOutAdLayout = findViewById(R.id.adView2);
        loggedInAdLayout = findViewById(R.id.adView);
        // Logging out signs out of Firebase, clears the list and returns to the sign-in panel with
        // the logged-out ad. The stored UID preference is left as it was.
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firebaseAuth.signOut();
                APPStaticContext.login = false;
                ((CommentGroupAdapter) commentItemList.getAdapter()).clear();
                commentLayout.setVisibility(View.GONE);
                addAdmob(true);
                loginLayout.setVisibility(View.VISIBLE);

            }
        });
        // The selector starts with the stored UID, which is empty if no sign-in has stored one. It
        // reads only later, and only when a Firebase user exists.
        String id = APPPreferenceManager.getKeyString("UID", "");
        commentSelector = new CommentSelector(APPStaticContext.appConfiguration.insertcode, id, commentHandler,"");

        emailInput = findViewById(R.id.girisEmail);
        passwordInput = findViewById(R.id.girisParola);
        loginButton = findViewById(R.id.girisButton);
        registerButton = findViewById(R.id.uyeOlButton);
        googleSignInButton = findViewById(R.id.sign_in_button);
        newPassButton = findViewById(R.id.yeniSifreButton);
        closeButton = findViewById(R.id.closebutton);
        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-in options are rebuilt on every click, requesting an ID token for
                // default_web_client_id and the user's email.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.default_web_client_id))
                        .requestEmail()
                        .build();
                googleSignInClient= GoogleSignIn.getClient(context,gso);
                startGoogleSignIn();
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 9002 pairs with the register branch of onActivityResult.
                startActivityForResult(new Intent(context, RegisterActivity.class), 9002);
            }
        });
        newPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(context, NewPassActivity.class), 9003);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty email or password, or a password shorter than six characters, shows a
                // toast and stops. For example, "abc12" has length 5 and is rejected before any
                // network call.
                if (TextUtils.isEmpty(emailInput.getText().toString())) {
                    Toasty.error(context, getString(R.string.fill_required_fields), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                    Toasty.error(context, getString(R.string.fill_required_fields), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (passwordInput.getText().toString().length() < 6) {
                    Toast.makeText(context, getString(R.string.password_must_be_six_char), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The email is lowercased with the English locale and trimmed, while the password
                // is sent exactly as typed.
                firebaseAuth.signInWithEmailAndPassword(emailInput.getText().toString().toLowerCase(Locale.ENGLISH).trim(), passwordInput
                        .getText().toString()).addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        // A successful sign-in mirrors the Google path: switch panels, store the
                        // UID and reload comments with a new selector.
                        Toasty.info(context, getString(R.string.login_success), Toast.LENGTH_LONG, true).show();
                        APPStaticContext.login = true;
                        commentLayout.setVisibility(View.VISIBLE);
                        addAdmob(false);
                        loginLayout.setVisibility(View.GONE);
                        loginEmailText.setText(firebaseAuth.getCurrentUser().getEmail());
                        APPPreferenceManager.setKeyString("UID", firebaseAuth.getCurrentUser().getUid());
                        commentSelector = new CommentSelector(APPStaticContext.appConfiguration.insertcode, firebaseAuth.getCurrentUser().getUid(), commentHandler,"");
                        commentSelector.readData();

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toasty.error(context, getString(R.string.email_or_pass_wrong), Toast.LENGTH_LONG, true).show();
                        APPStaticContext.login = false;
                        commentLayout.setVisibility(View.GONE);
                        addAdmob(true);
                        loginLayout.setVisibility(View.VISIBLE);

                    }
                });

            }
        });
        // An existing Firebase user sets the static login flag. The flag alone then decides which
        // panel and ad slot are shown.
        if (firebaseAuth.getCurrentUser()!=null)
            APPStaticContext.login = true;
        if (APPStaticContext.login) {
            commentLayout.setVisibility(View.VISIBLE);
            addAdmob(false);
            loginLayout.setVisibility(View.GONE);
            loginEmailText.setText(firebaseAuth.getCurrentUser().getEmail());

        } else {
            commentLayout.setVisibility(View.GONE);
            addAdmob(true);
            loginLayout.setVisibility(View.VISIBLE);
        }
        commentItemList = findViewById(R.id.commentItemList);
        // The adapter must be installed before readData at the end of this method, because
        // commentHandler casts the list's adapter when results arrive.
        commentItemList.setAdapter(new CommentGroupAdapter(context, new ArrayList<CommentGroup>(),this));
        Button showLayoutButton = findViewById(R.id.opensubject);
        writeNewLayout = findViewById(R.id.writenewlayout);
        showLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button both opens and closes the new-subject form.
                if (writeNewLayout.getVisibility() == View.VISIBLE)
                    writeNewLayout.setVisibility(View.GONE);
                else
                    writeNewLayout.setVisibility(View.VISIBLE);
            }
        });
        subjectInput = findViewById(R.id.subject);
        subjectInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clear and send are enabled only while the subject has text. This also runs when
                // the text is set in code, as subjectHandler does after a send.
                if (subjectInput.getText().length() > 0) {
                    clearButton.setEnabled(true);
                    sendButton.setEnabled(true);
                } else {
                    clearButton.setEnabled(false);
                    sendButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Both buttons are found after the watcher is added but before any text change can fire
        // it, and they start disabled.
        clearButton = findViewById(R.id.clear);
        clearButton.setEnabled(false);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subjectInput.setText("");

            }
        });
        sendButton = findViewById(R.id.send);
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled until subjectHandler handles the reply, which stops repeated taps from
                // queuing duplicate groups.
                sendButton.setEnabled(false);
                // The author id comes from the stored UID. The email is empty when no Firebase
                // user is signed in.
                String uid = APPPreferenceManager.getKeyString("UID","");
                String email = "";
                if (firebaseAuth.getCurrentUser()!=null)
                    email=firebaseAuth.getCurrentUser().getEmail();
                String packageName = APPPreferenceManager.getKeyString("packagename","");
                CommentWriter commentWriter = new CommentWriter(APPStaticContext.appConfiguration.insertcode, uid, email, subjectInput.getText().toString(), CommentFirst.YES.getStringValue(), "-1", packageName, CommentType.USER.getStringValue(), subjectHandler,getString(R.string.create_new_subject));
                // The local group is queued before writeData so that it is already in
                // pendingGroups when the reply reaches subjectHandler.
                CommentGroup commentGroup = new CommentGroup(CommentGroupStatus.ACTIVE, new CommentItem(subjectInput.getText().toString(),CommentType.USER, Calendar.getInstance().getTime()));
                pendingGroups.add(commentGroup);
                commentWriter.writeData();

            }
        });
        // Comments are fetched at startup only for a signed-in Firebase user.
        if (firebaseAuth.getCurrentUser()!=null)
            commentSelector.readData();
        supportText = findViewById(R.id.supportText);
        // The label shows the support string followed by the configured mail address.
        supportText.setText(String.format("%s %s",getString(R.string.support),APPStaticContext.appConfiguration.mail));
        // Tapping the label opens a chooser to compose a plain-text email to the configured
        // address, with a preset subject and body.
        supportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* Create the Intent */
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                /* Fill it with Data */
                emailIntent.setType("text/plain");
                // EXTRA_EMAIL takes an array of addresses, so the single address is wrapped in
                // one.
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { APPStaticContext.appConfiguration.mail });
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.ihaverequest));
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.pleaseadd));

                /* Send it off to the Activity-Chooser */
                context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.sendsupportmail)));

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing only finishes this activity.
                finish();

            }
        });

    }

    /**
     * Ads come back only if neither preference blocks them, using the placement last passed to
     * addAdmob; both slots are made visible again after disableAds hid them.
     */
    public void showAds() {
        if (APPPreferenceManager.getKeyBoolean("FORCEADSREMOVAL",false))
            return;
        if (!APPPreferenceManager.getKeyBoolean("ENABLEADS",true)) {
            return;
        }
        // adsEnabled is set before addAdmob is called, because addAdmob returns early while it is
        // false.
        adsEnabled=true;
        loggedInAdLayout.setVisibility(View.VISIBLE);
        loggedOutAdLayout.setVisibility(View.VISIBLE);
        addAdmob(lastAdPlacement);
    }
}

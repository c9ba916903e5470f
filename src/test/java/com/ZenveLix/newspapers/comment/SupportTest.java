/*
 * Robolectric tests of the support screen: sign-in, registration and password reset through
 * FirebaseAuth, and the comment threads a signed-in user sees, written and changed against the
 * local NewsServer. Each test starts the server, resets FirebaseAuth, clears
 * APPStaticContext.login and opens Support from a fresh MainActivity. Server calls reply from
 * other threads, so tests poll with await, which idles the main looper between checks, or with
 * awaitQueued, which only waits until a reply is queued. signInWithThread seeds a subject with an
 * admin answer through CommentWriter before signing in, and refused swaps the insert code so
 * chosen requests get an error reply.
 */
package com.ZenveLix.newspapers.comment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.ZenveLix.newspapers.APPPreferenceManager;
import com.ZenveLix.newspapers.APPStaticContext;
import com.ZenveLix.newspapers.AppTestSupport;
import com.ZenveLix.newspapers.MainActivity;
import com.ZenveLix.newspapers.R;
import com.ZenveLix.newspapers.Replies;
import com.ZenveLix.newspapers.comment.phpcallers.CommentWriter;
import com.ZenveLix.newspapers.login.NewPassActivity;
import com.ZenveLix.newspapers.login.RegisterActivity;
import com.google.firebase.auth.FirebaseAuth;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupportTest
{
    MainActivity main;
    Support support;

    @Before
    public void openSupport() throws Exception
    {
        NewsServer.start();
        FirebaseAuth.reset();
        APPStaticContext.login = false;
        main = AppTestSupport.startMain();
        support = (Support) AppTestSupport.open(main, R.id.menu_support);
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, idling the main looper each time so
     * replies posted there get handled; fails if the condition still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException
    {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void awaitToast(int text) throws InterruptedException
    {
        // Compares against the latest toast's text, so a later different toast also counts as not
        // yet done.
        await(() -> support.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits, without handling it, until a reply is queued on the main looper. */
    private static void awaitQueued() throws InterruptedException
    {
        // Stops once the main looper has a pending message and leaves it unhandled, so the test
        // can act on the screen before that reply is applied; after about five seconds it gives up
        // without failing.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
        {
            Thread.sleep(10);
        }
    }

    /** Runs a step with an insertcode the server refuses, so its request gets an error reply. */
    private static void refused(Runnable step)
    {
        // The code is restored in finally, so a step that throws still leaves later requests using
        // the accepted code.
        String code = APPStaticContext.appConfiguration.insertcode;
        APPStaticContext.appConfiguration.insertcode = "NP-wrong";
        try
        {
            // Only requests sent while step runs carry the wrong code; their replies are handled
            // later by the caller's await.
            step.run();
        }
        finally
        {
            APPStaticContext.appConfiguration.insertcode = code;
        }
    }

    private CommentGroupAdapter groups()
    {
        return (CommentGroupAdapter) ((ListView) support.findViewById(R.id.commentItemList)).getAdapter();
    }

    private List<String> texts(int group)
    {
        List<String> texts = new ArrayList<>();
        for (CommentItem item : groups().getGroup(group).getCommentItems())
        {
            texts.add(item.getComment());
        }
        return texts;
    }

    private String write(String uid, String text, CommentType type, String related) throws Exception
    {
        Replies replies = new Replies();
        // A related value of -1 marks a new subject and sets the flag argument to 1, any other
        // value sets 0. The call blocks on the Replies handler and returns the id from the reply's
        // data.
        new CommentWriter(APPStaticContext.appConfiguration.insertcode, uid, "X", text, related.equals("-1") ? "1" : "0", related, "X", type.getStringValue(), replies, "").writeData();
        return replies.next().getData().getString("id");
    }

    /** A new user whose thread (a subject with a support answer) and further subjects are on the server, signed in through Support. */
    private void signInWithThread(String... moreSubjects) throws Exception
    {
        // nanoTime keeps the address distinct between tests that share the running server.
        String email = "reader" + System.nanoTime() + "@example.com";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Signed out again, so the sign-in below goes through the Support screen's form.
        FirebaseAuth.getInstance().signOut();
        // The inner write creates the subject and returns its id, which the outer write passes as
        // related so the admin answer joins that thread.
        write(uid, "Under the menu", CommentType.ADMIN, write(uid, "Where is the sports page?", CommentType.USER, "-1"));
        for (String subject : moreSubjects)
        {
            write(uid, subject, CommentType.USER, "-1");
        }
        signIn(email, "secret1");
        // One group for the seeded thread plus one per extra subject.
        await(() -> groups().getCount() == 1 + moreSubjects.length);
    }

    /**
     * A new Support instance loads from the server, so checks after reopen see what was stored,
     * not only what the adapter changed locally.
     */
    private void reopen() throws InterruptedException
    {
        support = (Support) AppTestSupport.open(main, R.id.menu_support);
        await(() -> groups().getCount() > 0);
    }

    private View row(int group)
    {
        ListView list = support.findViewById(R.id.commentItemList);
        // ListView has child views only for visible rows, so the group index is offset by the
        // first visible position; a group out of view yields null.
        return list.getChildAt(group - list.getFirstVisiblePosition());
    }

    private View item(int group, int index)
    {
        // The index counts child views inside the row's rows container, in the order its comments
        // are listed.
        return ((ViewGroup) row(group).findViewById(R.id.rows)).getChildAt(index);
    }

    private static void choose(int item)
    {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    private static void confirm()
    {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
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
        // Idled so the sign-in result is handled before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signInRefusesEmptyFieldsShortAndWrongPasswords()
    {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret1");
        FirebaseAuth.getInstance().signOut();
        // Three refused attempts in order: an empty email, a five-character password, then a wrong
        // password; each shows its own toast.
        signIn("", "secret1");
        assertEquals(support.getString(R.string.fill_required_fields), ShadowToast.getTextOfLatestToast());
        signIn("ann@example.com", "12345");
        assertEquals(support.getString(R.string.password_must_be_six_char), ShadowToast.getTextOfLatestToast());
        signIn("ann@example.com", "secret2");
        assertEquals(support.getString(R.string.email_or_pass_wrong), ShadowToast.getTextOfLatestToast());
        // After the failures the login layout is still shown and no UID is stored.
        assertEquals(View.VISIBLE, support.findViewById(R.id.loginlayout).getVisibility());
        assertEquals("", APPPreferenceManager.getKeyString("UID", ""));
    }

    @Test
    public void registerSignsInAndStoresTheUserId()
    {
        support.findViewById(R.id.uyeOlButton).performClick();
        // peek leaves the started intent in the queue for follow, and the request is kept to
        // deliver the result by hand later.
        Intent request = shadowOf(support).peekNextStartedActivityForResult().intent;
        RegisterActivity register = (RegisterActivity) AppTestSupport.follow(support);
        // The register screen carries the result code 9004 from its creation, and that code is
        // what Support receives below.
        assertEquals(9004, shadowOf(register).getResultCode());
        type(register, R.id.registerEmail, "Bob@Example.com");
        type(register, R.id.registerPassword, "12345");
        register.findViewById(R.id.registerButton).performClick();
        assertEquals(support.getString(R.string.password_must_be_six_char), ShadowToast.getTextOfLatestToast());
        type(register, R.id.registerPassword, "secret1");
        register.findViewById(R.id.registerButton).performClick();
        // Idled two seconds of looper time so delayed work after registration runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(register.isFinishing());
        // Support gets the result by hand, then shows the comment layout with the email in lower
        // case.
        shadowOf(support).receiveResult(request, shadowOf(register).getResultCode(), null);
        assertEquals(View.VISIBLE, support.findViewById(R.id.commentlayout).getVisibility());
        assertEquals("bob@example.com", ((TextView) support.findViewById(R.id.textlogin)).getText().toString());
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), APPPreferenceManager.getKeyString("UID", ""));
    }

    @Test
    public void newPasswordSendsTheResetMail()
    {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cem@example.com", "secret1");
        support.findViewById(R.id.yeniSifreButton).performClick();
        NewPassActivity newPass = (NewPassActivity) AppTestSupport.follow(support);
        // Typed with a capital letter; the reset mail is still reported as sent.
        type(newPass, R.id.newPassEmail, "Cem@example.com");
        newPass.findViewById(R.id.newPassButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(support.getString(R.string.reset_mail_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(newPass.isFinishing());
    }

    @Test
    public void signInListsTheUsersThreads() throws Exception
    {
        signInWithThread();
        // The subject comes first, then its admin answer, whose row shows the right-hand icon.
        assertEquals(List.of("Where is the sports page?", "Under the menu"), texts(0));
        assertEquals(View.VISIBLE, item(0, 1).findViewById(R.id.iconright).getVisibility());
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), APPPreferenceManager.getKeyString("UID", ""));
    }

    @Test
    public void newSubjectGetsItsServerIdAsThreadId() throws Exception
    {
        signInWithThread();
        support.findViewById(R.id.opensubject).performClick();
        type(support, R.id.subject, "The app crashes");
        support.findViewById(R.id.send).performClick();
        await(() -> groups().getCount() == 2);
        // The new subject is listed first.
        assertEquals(List.of("The app crashes"), texts(0));
        // The new thread's id equals the id the server gave its first comment.
        assertEquals(groups().getGroup(0).getCommentItems().get(0).getId(), groups().getGroup(0).getRelated());
        assertEquals(View.GONE, support.findViewById(R.id.writenewlayout).getVisibility());
    }

    @Test
    public void replyToALoadedSubjectStaysInItsThread() throws Exception
    {
        signInWithThread();
        row(0).findViewById(R.id.option).performClick();
        choose(R.id.addresponse);
        ((EditText) row(0).findViewById(R.id.responseText)).setText("Found it, thanks");
        row(0).findViewById(R.id.buttonsend).performClick();
        await(() -> texts(0).size() == 3);
        // Reopening proves the reply was stored in that thread, not just added to the adapter.
        reopen();
        assertEquals(List.of("Where is the sports page?", "Under the menu", "Found it, thanks"), texts(0));
    }

    @Test
    public void deletedReplyStaysDeleted() throws Exception
    {
        signInWithThread();
        item(0, 1).findViewById(R.id.commentText).performLongClick();
        choose(R.id.delete);
        confirm();
        // The answer is gone at once, and after reopen the thread still holds only its subject.
        await(() -> texts(0).size() == 1);
        reopen();
        assertEquals(List.of("Where is the sports page?"), texts(0));
    }

    @Test
    public void closedSubjectLeavesTheList() throws Exception
    {
        signInWithThread("Another question");
        // row(1) is the seeded thread, because the newer subject sits at index 0; closing it
        // leaves only the other subject.
        row(1).findViewById(R.id.option).performClick();
        choose(R.id.closeresponse);
        confirm();
        await(() -> groups().getCount() == 1);
        reopen();
        assertEquals(1, groups().getCount());
        assertEquals(List.of("Another question"), texts(0));
    }

    @Test
    public void copyPutsTheCommentOnTheClipboard() throws Exception
    {
        signInWithThread();
        item(0, 1).findViewById(R.id.commentText).performLongClick();
        choose(R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) support.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Under the menu", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(support.getString(R.string.transcopy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signOutShowsTheSignInAgainAndNoneOfTheThreadsToTheNextUser() throws Exception
    {
        signInWithThread();
        support.findViewById(R.id.logout).performClick();
        assertEquals(View.VISIBLE, support.findViewById(R.id.loginlayout).getVisibility());
        assertEquals(View.GONE, support.findViewById(R.id.commentlayout).getVisibility());
        // Signing out also clears the FirebaseAuth user.
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());

        String other = "other" + System.nanoTime() + "@example.com";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(other, "secret1");
        FirebaseAuth.getInstance().signOut();
        signIn(other, "secret1");
        // A different user signed in next must see no groups at all.
        await(() -> groups().getCount() == 0);
    }

    @Test
    public void refusedDeleteReplyAndSubjectLeaveTheNextOnesTheirTargets() throws Exception
    {
        signInWithThread("Another question");
        row(0).findViewById(R.id.option).performClick();
        choose(R.id.closeresponse);
        // confirm and the idle run inside refused so the close request goes out with the wrong
        // code.
        refused(() -> { confirm(); shadowOf(Looper.getMainLooper()).idle(); });
        awaitToast(R.string.not_delete_subject);
        // The delete that follows must act on its own target: the answer in group 1 goes, and
        // group 0 is untouched.
        item(1, 1).findViewById(R.id.commentText).performLongClick();
        choose(R.id.delete);
        confirm();
        await(() -> texts(1).size() == 1);
        assertEquals(List.of("Another question"), texts(0));

        row(0).findViewById(R.id.option).performClick();
        choose(R.id.addresponse);
        ((EditText) row(0).findViewById(R.id.responseText)).setText("Is it");
        refused(() -> row(0).findViewById(R.id.buttonsend).performClick());
        // After the refused reply the send button is enabled again; the retry with new text must
        // add only that text.
        await(() -> row(0).findViewById(R.id.buttonsend).isEnabled());
        ((EditText) row(0).findViewById(R.id.responseText)).setText("Is it open?");
        row(0).findViewById(R.id.buttonsend).performClick();
        await(() -> texts(0).size() == 2);
        assertEquals(List.of("Another question", "Is it open?"), texts(0));

        type(support, R.id.subject, "First try");
        // A refused new subject shows its toast; the retry then adds the third group at index 0.
        refused(() -> support.findViewById(R.id.send).performClick());
        awaitToast(R.string.not_create_subject);
        type(support, R.id.subject, "The app crashes");
        support.findViewById(R.id.send).performClick();
        await(() -> groups().getCount() == 3);
        assertEquals(List.of("The app crashes"), texts(0));
    }

    @Test
    public void replyAndDeletesKeepTheirTargetsWhenTheListShifts() throws Exception
    {
        signInWithThread("Another question");
        type(support, R.id.subject, "The app crashes");
        support.findViewById(R.id.send).performClick();
        // The new subject's reply is left queued, so the reply below is sent while row(1) is still
        // the seeded thread. Once the new subject lands at index 0 that thread moves to index 2
        // and must still get the reply.
        awaitQueued();
        row(1).findViewById(R.id.option).performClick();
        choose(R.id.addresponse);
        ((EditText) row(1).findViewById(R.id.responseText)).setText("Found it, thanks");
        row(1).findViewById(R.id.buttonsend).performClick();
        await(() -> groups().getCount() == 3 && texts(2).size() == 3);
        assertEquals(List.of("Another question"), texts(1));

        // The close on group 0 is confirmed first, then a delete of group 1's first comment is
        // chosen before the close is applied. That close shifts the groups, and the pending delete
        // must still remove the other subject, leaving only the seeded thread.
        row(0).findViewById(R.id.option).performClick();
        choose(R.id.closeresponse);
        confirm();
        item(1, 0).findViewById(R.id.commentText).performLongClick();
        choose(R.id.delete);
        await(() -> groups().getCount() == 2);
        confirm();
        await(() -> groups().getCount() == 1);
        assertEquals(List.of("Where is the sports page?", "Under the menu", "Found it, thanks"), texts(0));
    }

    @Test
    public void subjectWithBracketsKeepsTheListFilled() throws Exception
    {
        // A subject containing square brackets must still leave the list filled with that subject
        // as typed.
        signInWithThread("Is [] a bug?");
        assertEquals(List.of("Is [] a bug?"), texts(0));
    }

    @Test
    public void adsShowAgainAfterBeingDisabled()
    {
        // Disabling then showing the ads must make the banner view visible again.
        support.disableAds();
        support.showAds();
        assertEquals(View.VISIBLE, support.findViewById(R.id.adView2).getVisibility());
    }
}

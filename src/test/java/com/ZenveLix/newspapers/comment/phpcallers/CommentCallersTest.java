/*
 * Drives the comment callers against a local news server started with the app. CommentWriter adds
 * a comment, CommentGroupDeleter acts on one by its id, and CommentSelector lists them. Each
 * caller puts its answers into a Replies object, which the test reads back in order. The test
 * checks that the wrong insert code "NP-wrong" makes both the writer and the deleter answer
 * "ERROR", while a comment written with the configured code stays listed with status 1.
 */
package com.ZenveLix.newspapers.comment.phpcallers;

import com.ZenveLix.newspapers.APPStaticContext;
import com.ZenveLix.newspapers.AppTestSupport;
import com.ZenveLix.newspapers.Replies;
import com.ZenveLix.newspapers.comment.CommentFirst;
import com.ZenveLix.newspapers.comment.CommentJsonObject;
import com.ZenveLix.newspapers.comment.CommentType;
import com.google.gson.Gson;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CommentCallersTest
{
    /**
     * Built from the nanosecond clock, so each test instance writes and reads comments under its
     * own user id.
     */
    private final String uid = "user-" + System.nanoTime();
    private String code;

    @Before
    public void startServerAndApp() throws Exception
    {
        NewsServer.start();
        AppTestSupport.startMain();
        // Read only after startMain, from the app's configuration; with this code the writer
        // answers with an id, unlike with "NP-wrong".
        code = APPStaticContext.appConfiguration.insertcode;
    }

    @Test
    public void wrongInsertcodeIsRefused() throws Exception
    {
        assertEquals("ERROR", write("NP-wrong", "Hello", CommentFirst.YES, "-1").getString("data"));

        String subject = write(code, "Hello", CommentFirst.YES, "-1").getString("id");
        Replies replies = new Replies();
        // Uses a real subject id but the wrong code, so the only thing that can refuse the
        // deletion is the insert code; visible() then shows that "Hello" is still listed.
        new CommentGroupDeleter("NP-wrong", uid, subject, replies, "closed").writeData();
        assertEquals("ERROR", replies.nextData());
        assertEquals(List.of("Hello"), visible());
    }

    private android.os.Bundle write(String insertcode, String text, CommentFirst first, String related) throws Exception
    {
        Replies replies = new Replies();
        new CommentWriter(insertcode, uid, "reader@example.com", text, first.getStringValue(), related, "X", CommentType.USER.getStringValue(), replies, "written").writeData();
        // Returns the data Bundle of the first reply; callers read "data" ("ERROR" on refusal) or
        // "id" (the new comment's id) from it.
        return replies.next().getData();
    }

    private String select() throws Exception
    {
        Replies replies = new Replies();
        new CommentSelector(code, uid, replies, "").readData();
        // The selector's first reply is "1" when the read succeeds, and the second is the JSON
        // array of comments that visible() parses.
        assertEquals("1", replies.nextData());
        return replies.nextData();
    }

    /** The texts Support shows: those with status 1. */
    private List<String> visible() throws Exception
    {
        List<String> texts = new ArrayList<>();
        for (CommentJsonObject comment : new Gson().fromJson(select(), CommentJsonObject[].class))
        {
            // Keeps only comments with status 1 and drops any other status.
            if (comment.getS() == 1)
            {
                texts.add(comment.getC());
            }
        }
        return texts;
    }
}

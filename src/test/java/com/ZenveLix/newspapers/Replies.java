package com.ZenveLix.newspapers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A handler for the server callers' replies: it keeps each message instead of posting it, so a
 * test can wait for the replies that arrive from the callers' threads.
 */
public class Replies extends Handler
{
    private final BlockingQueue<Message> messages = new LinkedBlockingQueue<>();

    public Replies()
    {
        super(Looper.getMainLooper());
    }

    @Override
    public boolean sendMessageAtTime(Message message, long uptimeMillis)
    {
        return messages.add(message);
    }

    /** The next reply, waited for up to ten seconds. */
    public Message next() throws InterruptedException
    {
        Message message = messages.poll(10, TimeUnit.SECONDS);
        if (message == null)
        {
            throw new AssertionError("no reply");
        }
        return message;
    }

    public String nextData() throws InterruptedException
    {
        return next().getData().getString("data");
    }
}

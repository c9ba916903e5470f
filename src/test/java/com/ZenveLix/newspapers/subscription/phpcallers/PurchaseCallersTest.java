package com.ZenveLix.newspapers.subscription.phpcallers;

import com.ZenveLix.newspapers.AppTestSupport;
import com.ZenveLix.newspapers.Replies;
import com.ZenveLix.newspapers.subscription.PurchaseStatus;
import com.android.billingclient.api.PurchaseHistoryRecord;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PurchaseCallersTest
{
    @Test
    public void writtenPurchaseIsReportedValidUntilItsPeriodEnds() throws Exception
    {
        NewsServer.start();
        AppTestSupport.startMain();
        long now = System.currentTimeMillis();
        String token = "token-" + now;
        List<PurchaseHistoryRecord> records = List.of(new PurchaseHistoryRecord(List.of("subs_3_month"), token, now, "signature"));
        Replies replies = new Replies();
        new PurchaseWriter(records, replies, 7).writeData();
        assertEquals(7, replies.next().what);

        HashMap<String, PurchaseStatus> statuses = new HashMap<>();
        new PurchaseStatusExpireSelector(records, replies, statuses, replies).writeData();
        assertEquals(2, replies.next().what);
        assertEquals(5, replies.next().what);
        long days = (statuses.get(token).getE() - now) / 86_400_000L;
        assertTrue(days + " days", days >= 88 && days <= 92);
    }
}

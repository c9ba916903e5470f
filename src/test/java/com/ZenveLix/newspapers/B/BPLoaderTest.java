package com.ZenveLix.newspapers.B;

import com.ZenveLix.newspapers.APPStaticContext;
import com.ZenveLix.newspapers.AppTestSupport;
import com.ZenveLix.newspapers.Replies;
import com.google.gson.Gson;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BPLoaderTest
{
    @Test
    public void pricesOfTheAskedCoins() throws Exception
    {
        NewsServer.start();
        AppTestSupport.startMain();
        Replies replies = new Replies();
        new BPLoader(APPStaticContext.appConfiguration.insertcode, "ETH,BTC", replies).readData();
        BInformation[] prices = new Gson().fromJson(replies.nextData(), BInformation[].class);
        assertEquals(2, prices.length);
        assertEquals("ETH", prices[0].c);
        assertEquals("Bitcoin", prices[1].n);
        assertTrue(prices[1].price > 0);
    }
}

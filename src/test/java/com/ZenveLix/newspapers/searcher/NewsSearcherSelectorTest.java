package com.ZenveLix.newspapers.searcher;

import com.ZenveLix.newspapers.AppTestSupport;
import com.ZenveLix.newspapers.Replies;
import com.google.gson.Gson;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NewsSearcherSelectorTest
{
    @Test
    public void searchMatchesTheKeywordInTheCountryUnlessWorldwide() throws Exception
    {
        NewsServer.start();
        AppTestSupport.startMain();
        assertEquals(List.of("Oil prices rise on supply concerns"), titles("OIL", false));
        assertEquals(List.of("Oil prices rise on supply concerns", "Clean-up under way after Cornwall oil spill"), titles("oil", true));
        assertEquals(List.of(), titles("zebra", true));
    }

    private List<String> titles(String keyword, boolean worldwide) throws Exception
    {
        Replies replies = new Replies();
        new NewsSearcherSelector(keyword, "news", "app", replies, "", worldwide, "").readData();
        assertEquals(2, replies.next().what);
        List<String> titles = new ArrayList<>();
        for (NewsSearchItem item : new Gson().fromJson(replies.nextData(), WebResponse.class).result)
        {
            titles.add(item.title);
        }
        return titles;
    }
}

/*
 * Starts a keyword search through NewsSearcherSelector, which answers through the main-thread
 * handler. A message with what 2 shows the running notice, what 3 the failure notice, and one
 * carrying a "data" string holds the JSON that showResults parses into WebResponse. A parse error
 * or an empty result replaces the list with a status line; otherwise a new SearchListAdapter shows
 * the results and highlights the keyword. The adapter's speech is stopped when the screen is
 * destroyed.
 */
package com.ZenveLix.newspapers.searcher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ZenveLix.newspapers.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Arrays;

/**
 * The news search: a keyword, searched in the chosen country or worldwide, and the results with
 * the keyword highlighted.
 */
public class SearchActivity extends AppCompatActivity
{
    private EditText keywordText;
    private CheckBox worldwideBox;
    private TextView statusText;
    private ListView resultList;
    private SearchListAdapter adapter;
    private String keyword;

    /**
     * Bound to the main looper, so messages sent from any thread run on the UI thread, where the
     * views can be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 2)
            {
                showStatus(R.string.search_running);
            }
            else if (msg.what == 3)
            {
                showStatus(R.string.search_failed);
            }
            else if (msg.getData().containsKey("data"))
            {
                showResults(msg.getData().getString("data"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        keywordText = findViewById(R.id.keyword);
        worldwideBox = findViewById(R.id.worldwide);
        statusText = findViewById(R.id.status);
        resultList = findViewById(R.id.results);
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Kept in a field because showResults runs later and needs the keyword for
                // highlighting.
                keyword = keywordText.getText().toString();
                new NewsSearcherSelector(keyword, "", "", handler, "", worldwideBox.isChecked(), "").readData();
            }
        });
    }

    private void showStatus(int text)
    {
        statusText.setText(text);
        statusText.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);
    }

    private void showResults(String data)
    {
        WebResponse response;
        try
        {
            // Malformed text throws JsonParseException, caught below; null data makes Gson return
            // null, which the next check handles.
            response = new Gson().fromJson(data, WebResponse.class);
        }
        catch (JsonParseException e)
        {
            showStatus(R.string.search_failed);
            return;
        }

        // A null response, a missing result array and an empty one all show the no-result message.
        if (response == null || response.result == null || response.result.length == 0)
        {
            showStatus(R.string.search_no_result);
            return;
        }

        adapter = new SearchListAdapter(Arrays.asList(response.result), this);
        adapter.lastSearchKeyword = keyword;
        resultList.setAdapter(adapter);
        resultList.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy()
    {
        // adapter stays null until a search has shown results, so there is nothing to stop before
        // then.
        if (adapter != null)
        {
            adapter.stopSpeak();
        }
        super.onDestroy();
    }
}

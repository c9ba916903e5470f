package com.ZenveLix.newspapers;

/**
 * A host that wants the news item the user picked in the search list.
 */
public interface APPConnector
{
    void sendAction(String publisher, String author, String content, String date, String id);
}

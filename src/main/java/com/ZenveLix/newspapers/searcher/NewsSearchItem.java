package com.ZenveLix.newspapers.searcher;

/**
 * One search result. author holds the page URL and id the image URL.
 */
public class NewsSearchItem
{
    public String publisher;
    public String author;
    public String content;
    public String date;
    public String id;
    public String title;
}

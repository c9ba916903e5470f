package com.ZenveLix.newspapers.searcher;

import androidx.appcompat.app.AppCompatActivity;

public class SearchActivity extends AppCompatActivity
{
}

package com.ZenveLix.newspapers.subscription;

import androidx.appcompat.app.AppCompatActivity;

public class SubscriptionActivity extends AppCompatActivity
{
}

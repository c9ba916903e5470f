package com.ZenveLix.newspapers;

/**
 * Colour scheme of the newspaper list's group headers.
 */
public enum NavTheme
{
    BLACK,
    WHITE
}

/*
 * Yes/no flag with codes 0 and 1; getStringValue returns the code as text, which the adapter's
 * send request passes along.
 */
package com.ZenveLix.newspapers.comment;

public enum CommentFirst {
    NO(0),YES(1);

    private final int value;
    private CommentFirst(int stateValue)
    {
        value = stateValue;
    }

    public String getStringValue() { return String.valueOf(this.value); }

    public int getValue()
    {
        return this.value;
    }
}

/*
 * Two thread states with numeric codes, ACTIVE as 1 and DELETED as 0, read back through getValue.
 */
package com.ZenveLix.newspapers.comment;

public enum CommentGroupStatus {
    ACTIVE(1),DELETED(0);

    private final int value;
    private CommentGroupStatus(int stateValue)
    {
        value = stateValue;
    }

    public int getValue()
    {
        return this.value;
    }
}

/*
 * Two comment authors with numeric codes, USER as 0 and ADMIN as 1, which getStringValue returns
 * as text for requests.
 */
package com.ZenveLix.newspapers.comment;

public enum CommentType {
    USER(0),ADMIN(1);

    private final int value;
    private CommentType(int stateValue)
    {
        value = stateValue;
    }

    /**
     * Maps a code back to its constant; any code other than 0 or 1 becomes USER (for example, 5
     * gives USER), and a null argument throws NullPointerException when the switch unboxes it.
     */
    public static CommentType getValue(Integer value)
    {
        switch (value)
        {
            case 0:
                return USER;
            case 1:
                return ADMIN;
        }
        return USER;
    }

    public int getValue()
    {
        return this.value;
    }
    public String getStringValue() { return String.valueOf(this.value); }
}

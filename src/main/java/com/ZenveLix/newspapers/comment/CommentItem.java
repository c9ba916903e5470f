/*
 * Holds one comment's text, type, server id, related number and send time; id stays -1 until a
 * constructor or setId sets it. The two constructors that take a String parse the time with
 * different patterns, compact digits or dashed with spaces, and store null when parsing fails.
 * getSendDateTimeString then returns "N/A", and otherwise formats the time as day.month.year with
 * a 24-hour clock.
 */
package com.ZenveLix.newspapers.comment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommentItem {
    String comment;
    CommentType type;
    int id = -1;
    int related;
    Date sendDateTime;

    /**
     * Expects digits ordered year, month, day, hour, minute and second with no separators; parsing
     * and formatting use the device's default time zone and locale.
     */
    public CommentItem(String comment, CommentType type, String datetimes)
    {
        this.comment = comment;
        this.type = type;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            this.sendDateTime = sdf.parse(datetimes);
        } catch (ParseException e) {
            this.sendDateTime = null;
        }
    }

    public String getSendDateTimeString()
    {
        if (this.sendDateTime==null)
        {
            return "N/A";
        }
        SimpleDateFormat outFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        return outFormat.format(this.sendDateTime);
    }

    public CommentItem(String comment, CommentType type, Date sendDateTime)
    {
        this.comment = comment;
        this.type = type;
        this.sendDateTime = sendDateTime;
    }

    public CommentItem(int id, String comment, CommentType type, Date sendDateTime)
    {
        this.comment = comment;
        this.type = type;
        this.sendDateTime = sendDateTime;
        this.id = id;
    }

    /**
     * Besides the dashed time, it takes the id and the related number, which the other
     * constructors leave at -1 and 0.
     */
    public CommentItem(int id, String comment, CommentType type, int related, String datetimes)
    {
        this.comment = comment;
        this.type = type;
        this.id = id;
        this.related = related;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            this.sendDateTime = sdf.parse(datetimes);
        } catch (ParseException e) {
            this.sendDateTime = null;
        }
    }

    public String getComment() {
        return comment;
    }

    public int getId() {
        return id;
    }

    public int getRelated() {
        return related;
    }

    public Date getSendDateTime() {
        return sendDateTime;
    }

    public CommentType getType() {
        return type;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRelated(int related) {
        this.related = related;
    }

    public void setSendDateTime(Date sendDateTime) {
        this.sendDateTime = sendDateTime;
    }

    public void setType(CommentType type) {
        this.type = type;
    }
}

/*
 * Holds the text, mark value, id and repeat count of one local notification. Being Serializable
 * lets it be carried as an intent extra.
 */
package org.cocos2dx.TerransForce;

import java.io.Serializable;

/**
 * A local notification from the game: its text, its delay (mark) and how often it repeats.
 */
public class TFNotificationMessage implements Serializable {
    private String message;
    private long mark;
    private int id;
    private int repeatTimes;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getMark() {
        return mark;
    }

    public void setMark(long mark) {
        this.mark = mark;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRepeatTimes() {
        return repeatTimes;
    }

    public void setRepeatTimes(int repeatTimes) {
        this.repeatTimes = repeatTimes;
    }
}

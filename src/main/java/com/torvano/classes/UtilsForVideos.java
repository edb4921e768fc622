/*
 * Turns a count of seconds into an H:MM:SS string; for example, 3725 gives 1:02:05.
 */
package com.torvano.classes;

public class UtilsForVideos{

    public static String durationInSecondsToString(int duration){
        int hours, mins, secs;
        hours = duration / 3600;
        mins = duration / 60 - hours * 60;
        secs = duration - hours * 3600 - mins * 60;

        return String.format("%d:%02d:%02d", hours, mins, secs);
    }
}

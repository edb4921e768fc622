/*
 * Formats a second count as H:MM:SS; 3725 gives 1:02:05, with hours unpadded.
 */
package com.torvano.media;

public class UtilsForVideos {
	
	public static String durationInSecondsToString(int duration) {
		int hours 	= duration / 3600;
		int minutes = (duration / 60) - hours * 60;
		int seconds = duration - hours * 3600 - minutes * 60;
		
		return String.format("%d:%02d:%02d", hours, minutes, seconds);
	}
}

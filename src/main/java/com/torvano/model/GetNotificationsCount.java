/*
 * Holds inbox and notification counts as strings, not numbers, so any arithmetic needs parsing by
 * the caller.
 */
package com.torvano.model;

public class GetNotificationsCount {
	
	String InboxCount;
	String NotificationsCount;
	public String getInboxCount() {
		return InboxCount;
	}
	public void setInboxCount(String inboxCount) {
		InboxCount = inboxCount;
	}
	public String getNotificationsCount() {
		return NotificationsCount;
	}
	public void setNotificationsCount(String notificationsCount) {
		NotificationsCount = notificationsCount;
	}

	
}

package com.interfaces;

/**
 * Clicks on a comment row that the hosting screen handles: reply to a user, delete a comment.
 */
public interface BizBarCallBacks {

    void OnUserReplayClick(String profileId, String userName, String parentCommentId);

    void OnCommentDeleteClick(String commentId);
}

package com.aldevio.model;

/**
 * One comment on an app in the discovery list; a comment is a list entry like a post, so it keeps
 * CommonInfo's fields (author, content, date, comment id).
 */
public class CommentInfo extends CommonInfo {
}

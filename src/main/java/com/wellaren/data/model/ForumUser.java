package com.wellaren.data.model;

/**
 * The signed-in user of a forum.
 */
public class ForumUser {
    public String userId;
    public String username;
    public String avatarUrl;
}

package com.wellaren.data.model;

/**
 * A forum's settings as its server sends them: "1" means on.
 */
public class ForumConfig {
    public String signUpEnabled;
    public String peopleEnabled;
    public String guestSearchEnabled;
    public String memberListHidden;
    public String messageEnabled;
    public String conversationEnabled;
}

package com.wellaren.data.model;

/**
 * One forum of the app: id and url from the app config, config and user once loaded.
 */
public class ForumModule {
    public long id;
    public String url;
    public ForumConfig config;
    public ForumUser user;

    public boolean isSignedIn() {
        return user != null;
    }

    public boolean isGuestSearchAllowed() {
        return config != null && "1".equals(config.guestSearchEnabled);
    }

    public boolean isMemberListHidden() {
        return config != null && "1".equals(config.memberListHidden);
    }

    public boolean isMessageEnabled() {
        return config != null && "1".equals(config.messageEnabled);
    }

    public boolean isConversationEnabled() {
        return config != null && "1".equals(config.conversationEnabled);
    }
}

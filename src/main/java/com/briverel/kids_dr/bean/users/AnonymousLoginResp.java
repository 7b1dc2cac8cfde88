package com.briverel.kids_dr.bean.users;

/**
 * Anonymous login reply: the user token and the user's id, both sent with the user calls.
 */
public class AnonymousLoginResp {

    private Token token;
    private User user;

    public Token getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }

    public static class Token {

        private String access_token;

        public String getAccess_token() {
            return access_token;
        }

    }

    public static class User {

        private String id;

        public String getId() {
            return id;
        }

    }
}

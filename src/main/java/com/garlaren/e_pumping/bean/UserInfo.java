/*
 * Serializable wrapper that pairs a response string with a Data payload holding the account
 * fields, including mobile, email, logo, category and status.
 */
package com.garlaren.e_pumping.bean;

import java.io.Serializable;

/*
* 用户信息
* */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String response;
    public Data data;

    /**
     * Data is an inner, non-static class, so each Data instance keeps a hidden reference to its
     * enclosing UserInfo. Serializing a Data therefore serializes that UserInfo too.
     */
    public class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        public int userId;
        public String name;
        public String password;
        public String mobile;
        public String email;
        public String logo;
        public String category;
        public String status;
        public String createTime;
    }
}

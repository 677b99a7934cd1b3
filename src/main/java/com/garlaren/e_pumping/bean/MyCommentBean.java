/*
 * Serializable comment record keyed by commentId and purchaseNo. Every field, including userId and
 * score, is held as a string.
 */
package com.garlaren.e_pumping.bean;

import java.io.Serializable;

public class MyCommentBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String commentId;
    public String purchaseNo;
    public String userId;
    public String score;
    public String comment;
    public String createTime;
}

/*
 * Serializable message record: the message text, the id, name and mobile of both the sender and
 * the receiver, and a creation time string.
 */
package com.garlaren.e_pumping.bean;

import java.io.Serializable;

/*
* 历史消息
* */
public class HistoryMsg implements Serializable {
    private static final long serialVersionUID = 1L;

    public int historyId;
    public String historyInfo;
    public int sendId;
    public String sendName;
    public String sendMobile;
    public int receiveId;
    public String receiveName;
    public String receiveMobile;
    public String createTime;
}

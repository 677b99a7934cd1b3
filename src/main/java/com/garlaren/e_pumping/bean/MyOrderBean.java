/*
 * Serializable order row that links a purchase id and number to a response id, with status and
 * creation time held as strings.
 */
package com.garlaren.e_pumping.bean;

import java.io.Serializable;

public class MyOrderBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String purchaseId;  //我响应的ID
    public String purchaseNo;
    public String responseId;
    public String status;
    public String createTime;
}

/*
 * Serializable pairing of a purchase info id, held as a string, with one image string.
 */
package com.garlaren.e_pumping.bean;

import java.io.Serializable;

/*
* 采购进程相关照实体类
* */
public class PurchaseImageBean implements Serializable{
    private static final long serialVersionUID = -6511386744701998405L;

    public String purchaseInfoId;
    public String image;
}

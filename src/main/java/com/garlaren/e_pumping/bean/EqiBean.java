/*
 * Budget line holding an item name and an amount, both as strings; being Serializable, it can be
 * put in a Bundle.
 */
package com.garlaren.e_pumping.bean;

import java.io.Serializable;

/*
* 预算明细：项目名称和金额
* */
public class EqiBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String money;

    public void setName(String name) {
        this.name = name;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}

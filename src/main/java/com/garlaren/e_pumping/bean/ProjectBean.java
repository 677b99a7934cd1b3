/*
 * Serializable summary of one purchase: its number, its progress text and its last update time.
 */
package com.garlaren.e_pumping.bean;

import java.io.Serializable;

public class ProjectBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String purchaseNo;
    public String progress;
    public String lastTime;
}

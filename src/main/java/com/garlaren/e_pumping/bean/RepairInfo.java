/*
 * Serializable id and label pair; both fields are strings.
 */
package com.garlaren.e_pumping.bean;

import java.io.Serializable;

/*
* 配件实体类
* */
public class RepairInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String repairId;
    public String repair;
}

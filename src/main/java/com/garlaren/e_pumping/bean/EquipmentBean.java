/*
 * Serializable record of one piece of a user's equipment: three ids, then the category, name,
 * model, logo and creation time as strings.
 */
package com.garlaren.e_pumping.bean;

import java.io.Serializable;

/*
* 设备实体类别
* */
public class EquipmentBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int repairInfoId;
    public int repairId;
    public int userId;
    public String categoryName;
    public String repairName;
    public String repairModel;
    public String repairLogo;
    public String createTime;
}

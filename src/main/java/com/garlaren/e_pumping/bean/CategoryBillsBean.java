/*
 * Serializable key and value pair of one bill line, linked to a single purchase info record
 * through purchaseInfoId.
 */
package com.garlaren.e_pumping.bean;

import java.io.Serializable;

/*
* 配件清单铭细实体类
* */
public class CategoryBillsBean implements Serializable{
    private static final long serialVersionUID = -5456668511917862435L;

    public int categoryBillId;
    public int purchaseInfoId;
    public String billKey;
    public String billValue;
}

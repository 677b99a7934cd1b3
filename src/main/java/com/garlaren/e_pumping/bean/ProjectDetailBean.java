/*
 * Serializable purchase detail naming the applying side and the responding side, each with an id,
 * a name and a company name; the responder also has a mobile. It adds an overall progress string
 * and a list of PurchaseInfos entries.
 */
package com.garlaren.e_pumping.bean;

import java.io.Serializable;
import java.util.List;

/*
* 采购详情
* */
public class ProjectDetailBean implements Serializable {
    private static final long serialVersionUID = 1L;


    public String applyId;
    public String applyName;
    public String applyCompanyName;
    public String responseId;
    public String progress;
    public String responseName;
    public String responseCompanyName;
    public String responseMobile;

    public List<PurchaseInfos> purchaseInfos;

    /**
     * Because it is a static nested class, it can be built without an enclosing ProjectDetailBean.
     * Each entry's int purchaseInfoId is the value that MyDemondEngine.getProjectImages and
     * getProjectBill take.
     */
    public static class PurchaseInfos implements Serializable{
        private static final long serialVersionUID = 1L;
        public int purchaseInfoId;
        public int categoryId;
        public String progress;
        public String purchaseNo;
        public String purchaseIntro;
        public String createTime;

    }




}

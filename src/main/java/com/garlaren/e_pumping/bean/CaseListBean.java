/*
 * Serializable record of one case entry: its id, the id of the company it belongs to, a name, a
 * photo string and a creation time string.
 */
package com.garlaren.e_pumping.bean;

import java.io.Serializable;

/*
* 案例实体类
* */
public class CaseListBean implements Serializable{
    private static final long serialVersionUID = 1L;

    public int caseId;
    public int companyId;
    public String caseName;
    public String casePhoto;
    public String createTime;
}

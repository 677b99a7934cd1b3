/*
 * Serializable company record for the selection screens, with user and company ids, name, picture,
 * an integer score, contact and address text, and the company introduction. Coordinates are kept
 * as strings.
 */
package com.garlaren.e_pumping.bean;

import java.io.Serializable;

public class ChoiceServerBean1 implements Serializable{
    private static final long serialVersionUID = 1L;

    public int companyId;
    public int userId;
    public String companyName;
    public String picture;
    public int score;
    public String collected ;//收藏还是没收藏的状态
    public String enterpriseArea;
    public String companyTel;
    public String address;
    public String lng;
    public String lat;
    public String introduction;
}

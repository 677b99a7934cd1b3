package com.garlaren.e_pumping.bean;

import java.io.Serializable;

public class WpdBean implements Serializable {
	public String getText1() {
		return model;
	}
	public void setText1(String text1) {
		this.model = text1;
	}
	public String getText2() {
		return lift;
	}
	public void setText2(String text2) {
		this.lift = text2;
	}
	public String getText3() {
		return buyTime;
	}
	public void setText3(String text3) {
		this.buyTime = text3;
	}
	public String getText4() {
		return times;
	}
	public void setText4(String text4) {
		this.times = text4;
	}
	public String getText5() {
		return trouble;
	}
	public void setText5(String text5) {
		this.trouble = text5;
	}
	public String getText6() {
		return remark;
	}
	public void setText6(String text6) {
		this.remark = text6;
	}
	public String model;
	public String lift;
	public String buyTime;
	public String times;
	public String trouble;
	public String remark;
}

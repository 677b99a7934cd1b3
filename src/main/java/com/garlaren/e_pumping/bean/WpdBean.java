/*
 * Serializable holder of six strings: model, lift, buyTime, times, trouble and remark. These are
 * the same names as the matching parameters of MyDemondEngine.selectChoice.
 */
package com.garlaren.e_pumping.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so serialization derives one from the class shape. Adding or
 * changing any member changes that id.
 */
public class WpdBean implements Serializable {
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getLift() {
		return lift;
	}
	public void setLift(String lift) {
		this.lift = lift;
	}
	public String getBuyTime() {
		return buyTime;
	}
	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}
	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}
	public String getTrouble() {
		return trouble;
	}
	public void setTrouble(String trouble) {
		this.trouble = trouble;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * The fields are public, so they can be read and written directly as well as through the
	 * accessors above.
	 */
	public String model;
	public String lift;
	public String buyTime;
	public String times;
	public String trouble;
	public String remark;
}

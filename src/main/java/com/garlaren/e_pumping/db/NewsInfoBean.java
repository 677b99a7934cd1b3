/*
 * Plain, non-serializable holder of a company name, an introduction and an address, plus a
 * reference to an Android Button.
 */
package com.garlaren.e_pumping.db;

import android.widget.Button;

public class NewsInfoBean {
	
	public String comp;	//公司名称
	public String bus_sco;	//公司简介
	public String loc;		//公司地址
	
	public Button btn;    //保存该按钮的引用

	/**
	 * The output includes btn, so it shows the Button's own toString text.
	 */
	@Override
	public String toString() {
		return "NewsInfoBean [comp=" + comp + ", loc=" + loc + ", bus_sco="
				+ bus_sco + ", btn=" + btn + "]";
	}

}

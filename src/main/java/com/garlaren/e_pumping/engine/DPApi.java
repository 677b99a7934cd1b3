/*
 * Endpoint constants that the engines inherit through DCUrlManager. BASE_URL is read from the
 * epumping.baseUrl system property and falls back to a built-in value when that property is unset.
 * Every other constant is a relative endpoint name. getFullUrl joins BASE_URL and a name with no
 * separator, so BASE_URL must end with a slash: LOGIN, for example, becomes BASE_URL followed by
 * login. The property is read only once, when the interface is initialized, so setting it
 * afterwards has no effect.
 */
package com.garlaren.e_pumping.engine;

/**
 * 定义所有请求接口
 */
public interface DPApi {
	// 基本URL
	public static final String BASE_URL = System.getProperty("epumping.baseUrl", "http://203.0.113.10:8080/PumPingService/");

	// 发送验证码
	public static final String GETCODE = "getCode";

	// 找回密码验证码
	public static final String FINDCODE = "findCode";
	
	// 注册
	public static final String REGISTER = "register";

	// 登陆
	public static final String LOGIN = "login";
	
	//修改密码
	public static final String RELOADPASSWORD = "reloadPassword";
	
	//修改密码
	public static final String UPDATEPASSWORD = "updatePassword";	
	
	//意见反馈
	public static final String PUTQUESTION = "putQuestion";
	
	//版本更新
	public static final String UPDATEAPP = "updateApp";
	
	//推送
	public static final String PUSHAPPLY = "pushApply";
	
	//获取顶部图片
	public static final String ADINFO = "adInfo";
	
	//获取历史消息
	public static final String  HISTORYINFO = "historyInfo";

	//获取设备信息
	public static final String  REPAIRINFO = "repairInfo";

	/**
	 * Like the other constants, this is only a relative name. It becomes a request URL once
	 * getFullUrl puts BASE_URL in front of it.
	 */
	public static final String UPLOADCARTE = "uploadCarte";

	//获取电泵类表
	public static final String INTENTINFO = "intentInfo";

	//获取配件类别
	public static final String REPAIRCATEGORYINFO = "repairCategoryInfo";

	//提交采购需求
	public static final String PUTPURCHASE = "putPurchase";

	//获取项目进程
	public static final String PURCHASEINFO = "purchaseInfo";

	//获取采购详情的需求
	public static final String PURCHASEDETAIL = "purchaseDetail";

	//获取采购详情的照片
	public static final String PURCHASEIMAGE = "purchaseImage";

	//获取采购详情的清单
	public static final String PURCHASEBILL = "purchaseBill";

	//添加采购进度
	public static final String ADDPDINFOS = "addPDInfos";

	//查找上传的公司
	public static final String EPCOMPANYINFO = "epCompanyInfo";

	//查找上传的公司
	public static final String COMPANYINFO = "companyInfo";

	//搜索相关的设备
	public static final String COMPANYKEY = "companyKey";

	//查看案例
	public static final String CASEINFO = "caseInfo";

	//查看历史案例
	public static final String HISTORYPURINFO = "historyPurInfo";

	//添加设备
	public static final String ADDREPAIRINFO = "addRepairInfo";

	//添加收藏
	public static final String ADDCOLLECTIONS = "addCollections";

	//取消收藏
	public static final String REMOVECOLLECTIONS = "removeCollections";

	//查看我的评论
	public static final String COMMENTINFO = "commentInfo";

	//查看我的信息
	public static final String USERINFO = "userInfo";

	//添加我的信息
	public static final String ADDUSERINFO = "addUserInfo";

	//查看我的订单列表
	public static final String MYPURCHASEINFO = "mypurchaseInfo";

	//修改我的设备
	public static final String UPDATEREPAIRINFO = "updateRepairInfo";

}

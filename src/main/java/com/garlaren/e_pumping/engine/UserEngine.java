/*
 * Sends the account, password, profile and per-user list requests. Each method fills a string map,
 * posts it through the HttpManager inherited from DCUrlManager to BASE_URL plus an endpoint name,
 * logs the reply and returns it. An empty string replaces a null reply, so callers never receive
 * null and cannot tell a failed request from an empty one. Numeric ids are sent as decimal text,
 * for example userId 15 as "15". Callers must parse the returned text themselves.
 */
package com.garlaren.e_pumping.engine;

import android.util.Log;

import com.garlaren.e_pumping.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/*
* 用户操作公用类
* */
public class UserEngine extends DCUrlManager {

    /**
     * This tag is used for every log line in the class except in addMyper, which logs under its
     * own literal tag.
     */
    private static final String tag = "UserEngine";

    /**
     * 获取验证码
     * */
    public String getCode(String mobile) {
        // Posts only the mobile number to GETCODE. The number is not validated here.
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("mobile", mobile);
        result = getHttpManager().sendPost(getFullUrl(GETCODE), param);

        // Here, as in getFindCode, logging goes through LogUtil.i, while the other methods call
        // Log.i directly.
        if (result != null) {
            LogUtil.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }
    /**
     *获取找回密码验证码
     * */
    public String getFindCode(String mobile) {
        // Same request as getCode, but sent to the FINDCODE endpoint.
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("mobile", mobile);
        result = getHttpManager().sendPost(getFullUrl(FINDCODE), param);

        if (result != null) {
            LogUtil.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }
    /**
     *登录
     * */
    public String toLogin(String mobile, String password) {
        // The mobile and password go into the map as given. The reply is written to the log at
        // info level, so whatever the server returns for a login appears in the log.
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("mobile", mobile);
        param.put("password", password);
        result = getHttpManager().sendPost(getFullUrl(LOGIN), param);

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }
    /**
     * 注册
     * */
    public String toRegister(String mobile, String code, String password,String email,String category) {
        // All five values are put into the map without null or empty checks, so missing ones
        // become null map values.
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("mobile", mobile);
        param.put("code", code);
        param.put("password", password);
        param.put("email", email);
        param.put("category", category);
        result = getHttpManager().sendPost(getFullUrl(REGISTER), param);

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }
    /**
     *修改密码
     * */
    public String toChangepwd(String mobile, String code, String password) {
        // Sends mobile, code and the new password to RELOADPASSWORD. Unlike toUpdatePwd, no old
        // password is sent.
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("mobile", mobile);
        param.put("code", code);
        param.put("password", password);
        result = getHttpManager().sendPost(getFullUrl(RELOADPASSWORD), param);

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }
    /**
     *修改密码(有网修改)
     * */
    public String toUpdatePwd(int userId, String password, String new_password) {
        // Sends the current and the new password together with userId. The new one goes under the
        // key new_password.
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId+"");
        param.put("password", password);
        param.put("new_password", new_password);
        result = getHttpManager().sendPost(getFullUrl(UPDATEPASSWORD), param);

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }
    /*
    *意见反馈
    * */
    public String toFeedBack(int userId,String questions){
        // The feedback text goes under the key questions, together with userId as decimal text.
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", userId+"");
        param.put("questions", questions);
        result = getHttpManager().sendPost(getFullUrl(PUTQUESTION), param);

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }
    /**
     * This is the only method that passes an empty string instead of a map, so it calls the
     * sendPost overload that takes a String.
     */
    public String getTopPic() {
        String result = "";
        result = getHttpManager().sendPost(getFullUrl(ADINFO), "");

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }
    /**
     * Always sends the fixed value "0" under the key state; the caller supplies nothing.
     */
    public String getVersion() {
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("state", "0");
        result = getHttpManager().sendPost(getFullUrl(UPDATEAPP), param);

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }



    /**
     * 获取历史消息
     * */
    public String getHistoryMessage(String pages,int userId,String category) {
        // Paged request that sends pages, userId and category; category is passed through as
        // given.
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("pages", pages);
        param.put("userId",userId+"");
        param.put("category",category);
        result = getHttpManager().sendPost(getFullUrl(HISTORYINFO), param);

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }

    /**
     * 获取我的设备
     * */
    public String getEquipment(String pages,int userId) {
        // Paged request for the user's equipment, sent to REPAIRINFO and keyed by pages and
        // userId.
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("pages", pages);
        param.put("userId",userId+"");
        result = getHttpManager().sendPost(getFullUrl(REPAIRINFO), param);

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }
    /**
     * 查看我的评论
     * */
    public String getMycomments(String pages,int userId) {
        // Sends the same pages and userId pair as getEquipment, but to COMMENTINFO.
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("pages", pages);
        param.put("userId",userId+"");
        result = getHttpManager().sendPost(getFullUrl(COMMENTINFO), param);

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }

    /**
     * 网络获得我的信息
     * */
    public String getMyper(int userId) {
        // Needs only userId. The profile reply text is returned for the caller to parse.
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId",userId+"");
        result = getHttpManager().sendPost(getFullUrl(USERINFO), param);

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }

    /**
     * 添加我的信息
     * */
    public String addMyper(int userId,String name,String companyName,String logo,String address,String introduction,String enterPriseArea,String intentId,String repairId,String lng,String lat) {

        // Sends eleven values to ADDUSERINFO. lng and lat arrive already as strings, unlike in
        // MyDemondEngine.getChoice, which formats doubles, so their text format is whatever the
        // caller provides.
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId",userId+"");
        param.put("name",name);
        param.put("companyName",companyName);
        param.put("logo",logo);
        param.put("address",address);
        param.put("introduction",introduction);
        param.put("enterPriseArea",enterPriseArea);
        param.put("intentId",intentId);
        param.put("repairId",repairId);
        param.put("lng",lng);
        param.put("lat",lat);
        result = getHttpManager().sendPost(getFullUrl(ADDUSERINFO), param);
        if (result != null) {
            // Logs under the literal tag addMyper instead of the class tag.
            Log.i("addMyper", result);
        } else {
            result = "";
        }
        return result;
    }

    /**
     * 获取我的订单列表
     * */
    public String getMyOrder(String pages,int userId) {
        // Paged list of the user's orders from MYPURCHASEINFO, keyed by pages and userId as
        // decimal text.
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("pages", pages);
        param.put("userId",userId+"");
        result = getHttpManager().sendPost(getFullUrl(MYPURCHASEINFO), param);

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }




}

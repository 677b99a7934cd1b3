/*
 * Sends the purchase, supplier and equipment requests. Each method puts its arguments into a
 * string map, posts it through the HttpManager inherited from DCUrlManager to BASE_URL plus one
 * endpoint name, logs the reply under the class tag and returns it. A null reply is replaced by an
 * empty string, so callers receive either the raw response text or an empty string, never null,
 * and must parse the text themselves. Numeric arguments are sent as decimal text, so a userId of
 * 42 goes out as "42".
 */
package com.garlaren.e_pumping.engine;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * EngineManager keeps one cached instance of this class, so its inherited HttpManager is created
 * once and then reused for every call made through that instance.
 */
public class MyDemondEngine extends DCUrlManager{
    private static final String tag = "MyDemondEngine";

    /**获取电泵类别
    * */
    public String getIntentInfo(String pages) {
        // Only the pages value is sent, unchanged, to the INTENTINFO endpoint.
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("pages", pages);
        result = getHttpManager().sendPost(getFullUrl(INTENTINFO), param);

        // sendPost returning null is mapped to an empty string. Callers therefore cannot tell a
        // failed request from an empty reply body.
        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }
    /**
     *获取配件类别
     * */
    public String getCategoryInfo(String pages) {
        // Same request shape as getIntentInfo, but posted to the REPAIRCATEGORYINFO endpoint.
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("pages", pages);
        result = getHttpManager().sendPost(getFullUrl(REPAIRCATEGORYINFO), param);

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }
    /**
     *获取采购项目进程,共多少
     * */
    public String getProject(String pages,int userId,String status) {
        // Sends pages, userId and status together. status is put into the map as given, and it may
        // be null because HashMap accepts null values.
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("pages", pages);
        // Concatenating with an empty string turns the int into decimal text; for example, 7
        // becomes "7".
        param.put("userId",userId+"");
        param.put("status",status);
        result = getHttpManager().sendPost(getFullUrl(PURCHASEINFO), param);

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }
    /*
    *拿到采购进度详情
    * */
    public String getProjectDetail(String purchaseNo) {
        // The request is keyed only by the purchase number string.
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("purchaseNo", purchaseNo);
        result = getHttpManager().sendPost(getFullUrl(PURCHASEDETAIL), param);

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }





    /*
*拿到采购进度的照片
* */
    public String getProjectImages(int purchaseInfoId) {
        // Takes the int purchaseInfoId carried by ProjectDetailBean.PurchaseInfos and sends it as
        // text.
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("purchaseInfoId", purchaseInfoId + "");
        result = getHttpManager().sendPost(getFullUrl(PURCHASEIMAGE), param);

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }


    /**
     * Same request as getProjectImages, but sent to the PURCHASEBILL endpoint.
     */
    public String getProjectBill(int purchaseInfoId) {
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("purchaseInfoId", purchaseInfoId + "");
        result = getHttpManager().sendPost(getFullUrl(PURCHASEBILL), param);

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Posts one progress entry. The text fields are sent as given, progress and categoryId as
     * decimal text, the images flattened into one comma-separated string, and the bill rows as a
     * single list string.
     */
    public String addPDInfos(String purchaseNo,String purchaseIntro,int progress,int categoryId, List<String> images,List<JSONObject> sublist) {
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("purchaseNo",purchaseNo);
        param.put("purchaseIntro", purchaseIntro);
        param.put("progress",progress+"");
        param.put("categoryId",categoryId+"");
        // For the standard list classes, toString gives "[a, b]", and cutting off the first and
        // last characters leaves "a, b". An empty list gives "[]", which becomes "". A null list
        // also sends "".
        if (images!=null){
            String pics = images.toString();
            String newimages=pics.substring(1,pics.length()-1);
            param.put("image",newimages);
        }else {
            param.put("image", "");
        }
        // String concatenation uses the list's toString and keeps the brackets, unlike image. Each
        // JSONObject renders as its JSON text, so two rows go out as "[{...}, {...}]". A null list
        // sends "".
        if (sublist!=null){
            param.put("billList",""+ sublist);
        }else {
            param.put("billList","");
        }

        result = getHttpManager().sendPost(getFullUrl(ADDPDINFOS), param);

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }

    /**
     *获取设备选择(维保,询价)
     * */
    public String getChoice(String pages,String type,String intentId,String repairId,double lng,double lat,int userId){
        // This seven-argument form posts to COMPANYINFO and adds the intent, repair and user
        // filters. The four-argument overload below posts to EPCOMPANYINFO without them.
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("pages",pages);
        param.put("type",type);
        param.put("intentId",intentId);
        param.put("repairId",repairId);
        // Doubles are converted with Java's default double-to-string rule, so 113.25 becomes
        // "113.25". Values below 0.001 use exponent form; for example, 0.0001 becomes "1.0E-4".
        param.put("lng",lng+"");
        param.put("lat",lat+"");
        param.put("userId",userId+"");
        result = getHttpManager().sendPost(getFullUrl(COMPANYINFO), param);

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;

    }

    /**
     *获取设备选择(维保,询价,采购)
     * */
    public String getChoice(String pages,String type,double lng,double lat){
        // Only pages, type and the two coordinates are sent here, using the same double-to-string
        // conversion as the overload above.
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("pages",pages);
        param.put("type",type);
        param.put("lng",lng+"");
        param.put("lat",lat+"");
        result = getHttpManager().sendPost(getFullUrl(EPCOMPANYINFO), param);

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }

    /**
     * 根据关键字搜索设备
     * */
    public String serchChoiceServer(String keyword){
        // The keyword goes out unchanged. Nothing trims it or checks it for empty here, so an
        // empty keyword is still posted.
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("keyword",keyword);
        result = getHttpManager().sendPost(getFullUrl(COMPANYKEY), param);

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }

    /**
     *获取案例列表
     * */
    public String getcaseList(int companyId){
        // Sends companyId as decimal text to the CASEINFO endpoint.
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("companyId",companyId+"");
        result = getHttpManager().sendPost(getFullUrl(CASEINFO), param);

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }

    /**
     *获取案例历史任务列表
     * */
    public String gethistoryCaseList(int companyId){
        // Identical to getcaseList except that it uses the HISTORYPURINFO endpoint.
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("companyId",companyId+"");
        result = getHttpManager().sendPost(getFullUrl(HISTORYPURINFO), param);

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Posts to ADDREPAIRINFO, sending userId as decimal text together with repairName, repairModel
     * and repairLogo exactly as given.
     */
    public String addCategory(int userId,String repairName,String repairModel,String repairLogo){
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId",userId+"");
        param.put("repairName",repairName);
        param.put("repairModel",repairModel);
        param.put("repairLogo",repairLogo);
        result = getHttpManager().sendPost(getFullUrl(ADDREPAIRINFO), param);

        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }




    /**
     * Submits one request to PUTPURCHASE. The three int ids are sent as decimal text; the intent
     * and repair ids with their labels, and the six detail strings that WpdBean also carries, are
     * sent as given. Null strings are put into the map as null values.
     */
    public String selectChoice(int applyId,int responseId,int companyId,String intentId,String intent,String repairId,String repair,String model,String lift,String buyTime,String times,String trouble,String remark){
        String result = "";
        Map<String, String> param = new HashMap<String, String>();
        param.put("applyId",applyId+"");
        param.put("responseId",responseId+"");
        param.put("companyId",companyId+"");
        param.put("intentId",intentId);
        param.put("intent",intent);
        param.put("repairId",repairId);
        param.put("repair",repair);
        param.put("model",model);
        param.put("lift",lift);
        param.put("buyTime",buyTime);
        param.put("times",times);
        param.put("trouble",trouble);
        param.put("remark",remark);
        result = getHttpManager().sendPost(getFullUrl(PUTPURCHASE), param);
        if (result != null) {
            Log.i(tag, result);
        } else {
            result = "";
        }
        return result;
    }
}

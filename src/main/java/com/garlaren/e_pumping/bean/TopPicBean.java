/*
 * Serializable advertisement entry with an integer id and a logo string.
 */
package com.garlaren.e_pumping.bean;

import java.io.Serializable;

/*
* 广告(顶部图片)
* */
public class TopPicBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int adId;
    public String adLogo;
}

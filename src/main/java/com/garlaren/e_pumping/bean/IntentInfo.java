/*
 * Serializable id and label pair in which both the id and the text are strings.
 */
package com.garlaren.e_pumping.bean;

import java.io.Serializable;

/*
* 电泵实体类
* */
public class IntentInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String intentId;
    public String intent;
}

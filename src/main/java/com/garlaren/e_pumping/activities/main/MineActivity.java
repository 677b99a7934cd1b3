/*
 * Builds the personal-center screen. The injected rows each open their own sub-screen from
 * onClick, and the avatar is loaded from the saved "logo" preference when the screen is
 * initialised. A receiver registered in onStart and removed in onDestroy listens for the
 * UPDATA_CENTER action and reloads the avatar from that same preference. Another screen can
 * therefore refresh the avatar by saving a new value and then sending this broadcast.
 */
package com.garlaren.e_pumping.activities.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlaren.e_pumping.activities.main.MyApplication;
import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.activities.mine.MyComActivity;
import com.garlaren.e_pumping.activities.mine.MyEquiActivity;
import com.garlaren.e_pumping.activities.mine.MyOrdActivity;
import com.garlaren.e_pumping.activities.mine.PerMesActivity;
import com.garlaren.e_pumping.activities.mine.SetActivity;
import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.ui.CircleImageView;
import com.garlaren.e_pumping.utils.SharedPreferencesUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的
 */
public class MineActivity extends BaseActivity {

    /**
     * Held so that onStart registers at most one receiver and onDestroy can unregister that same
     * instance; null means no receiver is registered.
     */
    private MyBroadCastReceiver receiver;

    /**
     * Action name the receiver filters on; a broadcast carrying it makes this screen reread the
     * avatar preference.
     */
    public static final String UPDATA_CENTER = "com.hanyu.e-pumping.mineactivity";

    @ViewInject(R.id.mine_set)
    private RelativeLayout mine_set;//用户设置

    @ViewInject(R.id.mine_rl1)
    private RelativeLayout mine_rl1;//个人信息

    @ViewInject(R.id.mine_rl2)
    private RelativeLayout mine_rl2;//我的设备

    @ViewInject(R.id.mine_rl3)
    private RelativeLayout mine_rl3;//我的公司

    @ViewInject(R.id.mine_rl4)
    private RelativeLayout mine_rl4;//我的订单

    @ViewInject(R.id.mine_per_pic)
    private CircleImageView user_toppic;//用户头像

    @ViewInject(R.id.mine_tv)
    private TextView user_name;


    /**
     * Avatar address read from the "logo" preference in init; it is empty when nothing was saved.
     */
    private String logo;

    /**
     * Each listed row starts its own activity through the inherited intent field; ids not listed
     * here fall through and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mine_set://用户设置
                intent = new Intent(context, SetActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_rl1://个人信息
                intent = new Intent(context, PerMesActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_rl2://我的设备
                intent = new Intent(context, MyEquiActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_rl3://我的公司
                intent = new Intent(context, MyComActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_rl4://我的订单
                intent = new Intent(context, MyOrdActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public int setLayout() {
        return R.layout.mine;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        MyApplication.getInstance().addActivity(this);
        setBack();
        setTopTitle("我的");
        // context is set to this activity here so the preference read below and the receiver calls
        // use it.
        context = this;
        // With the empty default, displayImage still runs when no avatar was stored, unlike the
        // receiver, which skips empty values.
        logo = SharedPreferencesUtil.getStringData(context, "logo", "");
        ImageLoader.getInstance().displayImage(logo, user_toppic);
    }

    @Override
    public void setListener() {
        mine_set.setOnClickListener(this);
        mine_rl1.setOnClickListener(this);
        mine_rl2.setOnClickListener(this);
        mine_rl3.setOnClickListener(this);
        mine_rl4.setOnClickListener(this);
    }


    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATA_CENTER);
        // The null check keeps a repeated onStart from registering a second receiver; in that case
        // the filter built above is simply discarded.
        if (receiver == null) {
            receiver = new MyBroadCastReceiver();
            context.registerReceiver(receiver, filter);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the instance created in onStart and drops the reference to it.
        context.unregisterReceiver(receiver);
        receiver = null;
    }

    private class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The address is read at delivery time rather than taken from the intent, so the
            // sender must save the new value before broadcasting. An empty value leaves the
            // current image untouched.
            String headpic = SharedPreferencesUtil.getStringData(context, "logo", "");
            if (!TextUtils.isEmpty(headpic)) {
                ImageLoader.getInstance().displayImage(headpic, user_toppic);
            }
        }
    }

}

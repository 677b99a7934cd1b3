/*
 * Shows a two-tab project screen where a RadioGroup picks which of two fragments is visible in one
 * container. The back row closes the screen, and the add row opens the bill-entry screen.
 * Fragments are created lazily on the first selection of their tab, then only hidden and shown, so
 * each keeps its state while the other is on screen. The selected tab index is kept in position,
 * saved with the instance state and used on restore to recheck the matching button.
 */
package com.garlaren.e_pumping.activities.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.garlaren.e_pumping.activities.main.R;
import com.garlaren.e_pumping.activities.project.AddMBill;
import com.garlaren.e_pumping.base.BaseActivity;
import com.garlaren.e_pumping.fragment.HistoryProjectFragment;
import com.garlaren.e_pumping.fragment.ProjectFragment;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的项目
 */
public class ProjectActivity extends BaseActivity {

    @ViewInject(R.id.my_project_rb1)
    private RadioButton my_project_rb1;

    @ViewInject(R.id.my_project_rb2)
    private RadioButton my_project_rb2;

    @ViewInject(R.id.my_project_rg)
    private RadioGroup my_project_rg;
    @ViewInject(R.id.my_project_content)
    private FrameLayout my_project_content;

    private FragmentManager fm;
    /**
     * Each fragment stays null until its tab is first chosen; hideFragments relies on that to skip
     * fragments never added.
     */
    private ProjectFragment projectFragment;
    private HistoryProjectFragment historyProjectFragment;
    /**
     * Selected tab index, 0 for the first radio button and 1 for the second; this is the value
     * that survives a recreation.
     */
    private int position = 0;

    @ViewInject(R.id.mypro_left)
    private RelativeLayout mypro_left;

    @ViewInject(R.id.mypro_add)
    private LinearLayout mypro_add;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mypro_left:
                finish();
                break;
            case R.id.mypro_add:
                intent = new Intent(context, AddMBill.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public int setLayout() {
        return R.layout.my_project;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        context = ProjectActivity.this;
        // Every selection runs one transaction: hide any fragment already added, then add the
        // chosen one if it is new or show it if not, and commit.
        my_project_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The manager is fetched again on every change; only the transaction below uses
                // it.
                fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                hideFragments(transaction);
                switch (checkedId) {
                    case R.id.my_project_rb1:
                        position = 0;
                        if (projectFragment == null) {
                            projectFragment = new ProjectFragment();
                            transaction.add(R.id.my_project_content, projectFragment);
                        } else transaction.show(projectFragment);
                        break;
                    case R.id.my_project_rb2:
                        position = 1;
                        if (historyProjectFragment == null) {
                            historyProjectFragment = new HistoryProjectFragment();
                            transaction.add(R.id.my_project_content, historyProjectFragment);
                        } else transaction.show(historyProjectFragment);
                        break;

                }
                transaction.commit();
            }
        });
        // Checking the first button fires the listener above, which adds the first tab's fragment
        // when the screen opens.
        my_project_rg.check(R.id.my_project_rb1);
    }

    @Override
    public void setListener() {
        mypro_left.setOnClickListener(this);
        mypro_add.setOnClickListener(this);
    }

    /**
     * Both hides are guarded because a fragment not yet created cannot be hidden. A fragment
     * created for this switch is added after this call in the same transaction, so it stays
     * visible.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (projectFragment != null) {
            transaction.hide(projectFragment);
        }
        if (historyProjectFragment != null) {
            transaction.hide(historyProjectFragment);
        }

    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Any value other than 1, including a missing key read as 0, selects the first tab.
        position = savedInstanceState.getInt("position");
        my_project_rg.check(position == 1 ? R.id.my_project_rb2 : R.id.my_project_rb1);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current tab under the same key that onRestoreInstanceState reads back.
        outState.putInt("position", position);
    }
}

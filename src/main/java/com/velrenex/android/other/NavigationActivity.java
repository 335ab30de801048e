/*
 * Runs the first-launch guide: three drawable pages are loaded into a rolling pager, and the enter
 * button only appears and responds while the last page is shown. Clicking it sets the
 * first-navigation flag to false for the current app version name, opens MainActivity and finishes
 * this screen. Key presses are swallowed, so the button is the only way out of the guide.
 */
package com.velrenex.android.other;

import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.velrenex.android.R;
import com.velrenex.android.hui.labour.MainActivity;
import com.velrenex.android.other.base.TianTianBaseRequestUrlActivity;
import com.velrenex.android.ui.NavigationRollViewPager;
import com.velrenex.android.ui.NavigationRollViewPagerView;
import com.velrenex.android.util.AppManagerUtil;
import com.garsavik.util.AppUtil;
import com.garsavik.util.PreferencesUtil;
import com.garsavik.util.log.LogUtils;
import com.garsavik.view.annotation.ViewById;

import java.util.ArrayList;

public class NavigationActivity extends TianTianBaseRequestUrlActivity implements View.OnClickListener{
    @ViewById(R.id.navigation_roll)
    private NavigationRollViewPagerView mNavigationRpv;
    @ViewById(R.id.navigation_button)
    private Button navigation_button;
    private ArrayList<String> mImageResIds;
    private Intent mIntent;
    @Override
    public void initTitle() {
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        initImageResIds();
        // The resource ids are passed in as strings, so initImageResIds must fill the list before
        // this call.
        mNavigationRpv.startLoadResource(mImageResIds,false);
        mNavigationRpv.setOnNavigationRollViewPagerListener(new NavigationRollViewPager.OnNavigationRollViewPagerListener() {
            @Override
            public void isSrcollLastItem(boolean isLastItem) {
                // The click listener is attached only on the last page and removed on the others,
                // so the button does nothing on earlier pages.
                if(isLastItem){
                    navigation_button.setVisibility(View.VISIBLE);
                    navigation_button.setOnClickListener(NavigationActivity.this);
                }else{
                    navigation_button.setVisibility(View.GONE);
                    navigation_button.setOnClickListener(null);
                }
            }
        });
    }

    private void initImageResIds(){
        mImageResIds = new ArrayList<String>();
        LogUtils.d("R.drawable.navigation_one == "+R.drawable.navigation_one);
        LogUtils.d("R.drawable.navigation_two == "+R.drawable.navigation_two);
        LogUtils.d("R.drawable.navigation_three == "+R.drawable.navigation_three);
        // Each int resource id is turned into its decimal string, which is the form
        // startLoadResource takes.
        mImageResIds.add(R.drawable.navigation_one+"");
        mImageResIds.add(R.drawable.navigation_two+"");
        mImageResIds.add(R.drawable.navigation_three+"");
    }
    @Override
    public void onClick(View v) {
        mIntent =  new Intent(this,MainActivity.class);
        // The flag is stored under the current version name before MainActivity opens.
        PreferencesUtil.getInstance(this).setFirstNavigation(AppUtil.getAppVersionName(this),false);
        startActivity(mIntent);
        AppManagerUtil.instance().finishActivity(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_navigation;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the Activity's default key handling, so the
        // back key does not leave the guide.
        return false;
    }

    @Override
    public void serviceResult(Message msg) {
    }
}

/*
 * Base for the app's screens. onCreate stores this activity as mContext and mActivity, then
 * fetches the action bar, so subclasses must call super.onCreate first.
 */
package com.alsavo.app.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class BaseActivity extends Activity {
    protected Context mContext;
    protected Activity mActivity;
    protected ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        initActionBar();
    }

    protected void initActionBar() {
        // Null when the window has no action bar.
        actionBar = getActionBar();
    }

    protected boolean activityIsNULL() {
        return isFinishing() || isDestroyed();
    }
}

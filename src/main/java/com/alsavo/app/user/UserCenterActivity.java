/*
 * Empty screen; the login test expects it to open only when a token is saved.
 */
package com.alsavo.app.user;

import com.alsavo.app.base.BaseActivity;

public class UserCenterActivity extends BaseActivity {
}

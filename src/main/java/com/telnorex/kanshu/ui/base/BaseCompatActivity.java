/*
 * Base activity whose setActionBarTitle does nothing when the theme gives no support action bar.
 */
package com.telnorex.kanshu.ui.base;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class BaseCompatActivity extends AppCompatActivity {

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }
}

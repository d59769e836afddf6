package com.obrovia.morgenstern.base;

import androidx.appcompat.app.AppCompatActivity;

import com.obrovia.morgenstern.R;

/**
 * Common parent of the app's screens. The two transitions are meant to be called right after
 * startActivity, finish or super.onBackPressed.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public void newActivitySlidesFromLeft() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    public void newActivitySlidesFromRight() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}

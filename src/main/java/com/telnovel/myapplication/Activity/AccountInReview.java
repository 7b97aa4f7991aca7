/*
 * Screen that shows the account-in-review layout and keeps the swipe-back behaviour of its base
 * class; its back button simply closes it.
 */
package com.telnovel.myapplication.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.telnovel.myapplication.R;
import com.telnovel.myapplication.base.SwipeBackActivity;

public class AccountInReview extends SwipeBackActivity{

    private ImageButton back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_in_review);
        back = (ImageButton) findViewById(R.id.ib_back_review);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is returned to the caller; the screen only closes.
                finish();
            }
        });
    }
}

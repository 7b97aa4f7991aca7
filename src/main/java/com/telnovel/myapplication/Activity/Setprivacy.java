/*
 * Lets the user choose public or private visibility and returns the choice to the caller. The
 * current setting is read from the "public" extra to preselect a button. A tap returns result code
 * 1 or 2 with the label under "privacy", then finishes the screen.
 */
package com.telnovel.myapplication.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.base.SwipeBackActivity;

//隐私界面
public class Setprivacy extends SwipeBackActivity {
    private RadioButton RadioButton_public,RadioButton_private;
    private ImageButton imageButton;
    private RadioGroup  radioGroup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setprivacy);
        MzxActivityCollector.addActivity(this);
        // Preselection happens before the listener is attached, so it does not trigger a result.
        initview();
        //返回
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    // 公开 returns code 1 and 私有 returns code 2. The result key "privacy" differs
                    // from the input key "public".
                    case R.id.btn_public:
                        Intent intent1 = new Intent();
                        intent1.putExtra("privacy","公开");
                        Setprivacy.this.setResult(1, intent1);
                        Setprivacy.this.finish();
                        break;
                    case R.id.btn_private:
                        Intent intent2 = new Intent();
                        intent2.putExtra("privacy", "私有");
                        Setprivacy.this.setResult(2, intent2);
                        Setprivacy.this.finish();
                        break;
                }
            }
        });
    }

    private void initview(){
        RadioButton_public = (RadioButton) findViewById(R.id.btn_public);
        RadioButton_private = (RadioButton)findViewById(R.id.btn_private);
        radioGroup = (RadioGroup) findViewById(R.id.radio_privacy);
        imageButton = (ImageButton) findViewById(R.id.privacy_back);
        Intent intent3 = getIntent();
        // Only the exact label "公开" selects public; any other value selects private.
        String settype = intent3.getStringExtra("public");
        Log.d("heiehei",intent3.getStringExtra("public"));
        //判断应该选中哪一项
        if (settype.equals("公开")){
            RadioButton_public.setChecked(true);
        }else{
            RadioButton_private.setChecked(true);
        }
    }
}

/*
 * Lets the user pick one of three course types and sends the choice back to the caller. The
 * current type comes in the "information" extra and preselects a radio button. Picking a button
 * returns result code 3, 4 or 5 with the matching label under the same key, then closes the
 * screen.
 */
package com.telnovel.myapplication.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.base.SwipeBackActivity;

public class Setinformation extends SwipeBackActivity {
    private ImageButton imageButton;
    private RadioButton  radio_weike,radio_gongkai,radio_jingpin;
    private RadioGroup   radioGroup;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setinformation);
        MzxActivityCollector.addActivity(this);
        // initview checks the preselected button before the change listener is attached below, so
        // the preselection does not return a result and close the screen.
        initview();
        //返回
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each choice maps to its own result code: 微课 gives 3, 公开课 gives 4, 精品课 gives 5. The
        // caller can tell them apart by the code or by the label.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.btn_weike:
                        radio_weike.setChecked(true);  //微课
                        Intent intent1 = new Intent();
                        intent1.putExtra("information", "微课");
                        Setinformation.this.setResult(3, intent1);
                        Setinformation.this.finish();
                        break;
                    case R.id.btn_gongkai:
                        radio_gongkai.setChecked(true); //公开课
                        Intent intent2 = new Intent();
                        intent2.putExtra("information", "公开课");
                        Setinformation.this.setResult(4, intent2);
                        Setinformation.this.finish();
                        break;
                    case R.id.btn_jingpin:
                        radio_jingpin.setChecked(true);  //精品课
                        Intent intent3 = new Intent();
                        intent3.putExtra("information", "精品课");
                        Setinformation.this.setResult(5, intent3);
                        Setinformation.this.finish();
                        break;
                }
            }
        });
    }

    private void initview(){
        imageButton = (ImageButton) findViewById(R.id.information_back);
        radioGroup = (RadioGroup)findViewById(R.id.radio_information);
        radio_weike = (RadioButton) findViewById(R.id.btn_weike);
        radio_gongkai =(RadioButton) findViewById(R.id.btn_gongkai);
        radio_jingpin =(RadioButton) findViewById(R.id.btn_jingpin);
        final Intent intent3 = getIntent();
        // The caller must supply this extra. Any value other than the first two labels, such as
        // "精品课" or some other text, selects the third button.
        String settype = intent3.getStringExtra("information");
        //判断应该选中哪一项
        if (settype.equals("微课")){
            radio_weike.setChecked(true);
        }else if (settype.equals("公开课")){
            radio_gongkai.setChecked(true);
        }else{
            radio_jingpin.setChecked(true);
        }
    }
}

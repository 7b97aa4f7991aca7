/*
 * Edits a live name and always hands a value back to the caller under the extra "result" with
 * RESULT_OK. The caller passes the current name as "oldName". A non-empty entry, sent with the
 * finish button or the keyboard's Done key, returns the typed text. An empty entry, the back
 * button or the system back key returns oldName instead. The activity adds itself to
 * MzxActivityCollector in onCreate and removes itself in onDestroy.
 */
package com.telnovel.myapplication.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.myapplication.R;
import com.telnovel.myapplication.Utils.DialogUtil;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;

public class ActivityEditLiveName extends AppCompatActivity {
    private ImageButton llBack;
    private EditText etLiveName;
    private Button btnEdittextCompelet;
    private String oldName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_live_name);
        DialogUtil.ShowSoftInput(this);
        MzxActivityCollector.addActivity(this);
        // getStringExtra gives null when the caller sent no "oldName", and in that case every
        // cancel path returns a null "result".
        oldName = getIntent().getStringExtra("oldName");
        llBack = (ImageButton) findViewById(R.id.data_back_edit_name);
        etLiveName = (EditText) findViewById(R.id.et_live_name);
        btnEdittextCompelet = (Button) findViewById(R.id.btn_compelet);
        // Shows a Done key on the soft keyboard; the editor-action listener below handles it with
        // the same rules as the finish button.
        etLiveName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        btnEdittextCompelet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("iv_live_icon","开始过滤"+etLiveName.getText().toString());
                // toString never returns null, so only the empty check decides here; text made
                // only of spaces counts as non-empty and is returned as typed.
                if(etLiveName.getText().toString() != null && !"".equals(etLiveName.getText().toString()) ){
                    Intent mIntent = new Intent();
                    mIntent.putExtra("result",etLiveName.getText().toString());
                    setResult(RESULT_OK,mIntent);
                    finish();
                }else{
                    Intent mIntent = new Intent();
                    mIntent.putExtra("result",oldName);
                    setResult(RESULT_OK,mIntent);
                    finish();
                }
            }
        });
        etLiveName.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length is checked after every edit, and the text is not cut off; at 19
                // characters and above each further change shows the toast again.
                if (etLiveName.getText().length()>18){
                    Toast.makeText(ActivityEditLiveName.this,"字数不能超过18个",Toast.LENGTH_SHORT).show();
                }
            }
        });
        etLiveName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    if(etLiveName.getText().toString() != null && !"".equals(etLiveName.getText().toString()) ){
                        Intent mIntent = new Intent();
                        mIntent.putExtra("result",etLiveName.getText().toString());
                        setResult(RESULT_OK,mIntent);
                        finish();
                    }else {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("result",oldName);
                        setResult(RESULT_OK,mIntent);
                        finish();
                    }
                }
                // Returns false even when Done was handled, so the event is not reported as
                // consumed.
                return false;
            }
        });
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.putExtra("result",oldName);
                setResult(RESULT_OK,mIntent);
                finish();
            }
        });
    }


    //触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onTouchEvent only sees touches that no view consumed. While a view has focus, such a
        // touch hides the keyboard and returns the result of the hide call instead of the default
        // handling.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) this
                    .getSystemService(INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(
                    this.getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // The system back key behaves like the on-screen back button, so the caller gets RESULT_OK
        // and oldName on every exit.
        Intent mIntent = new Intent();
        mIntent.putExtra("result", oldName);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so the collector keeps no finished screen.
        MzxActivityCollector.removeActivity(this);
    }
}

/*
 * Collects the details for one local video file: name, keywords, a description of up to 70
 * characters, a visibility label, a type label and a three-level category. It then hands them back
 * to Uploadvideo in an Intent. The category picker is a dialog with three WheelViews filled by
 * chained Volley requests: initData loads the first level, initgrad/initgradFirst load the second,
 * and initsubject/initsubjectFirst load the third. Each response reaches the wheels through the
 * single iCategoryListener or iCategorySubjectListener slot, which every selection replaces. The
 * lists and mStr* strings are shared by these asynchronous callbacks and the wheel listeners, so
 * whichever writes last decides what is shown and sent. upload() posts the file with OkHttpUtils
 * under tag "1", and the progress dialog's button cancels that tag.
 */
package com.telnovel.myapplication.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnovel.myapplication.Const.Const;
import com.telnovel.myapplication.Const.HttpAgreementInterface;
import com.telnovel.myapplication.Firstpage;
import com.telnovel.myapplication.InterfaceSome.ICategoryListener;
import com.telnovel.myapplication.InterfaceSome.ICategorySubjectListener;
import com.telnovel.myapplication.R;
import com.telnovel.myapplication.SingleVolleyRequestQueue;
import com.telnovel.myapplication.Utils.CustomDialog;
import com.telnovel.myapplication.Utils.LogUtils;
import com.telnovel.myapplication.Utils.MzxActivityCollector;
import com.telnovel.myapplication.Utils.NetWorkUtils;
import com.telnovel.myapplication.Utils.ToastUtil;
import com.telnovel.myapplication.View.WheelView;
import com.telnovel.myapplication.base.SwipeBackActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Swipe-back activity that is registered with MzxActivityCollector on creation. It keeps all form,
 * picker and upload state in instance fields, and its callbacks read and overwrite those fields.
 */
public class Uploaddata extends SwipeBackActivity {
    private EditText uploadname, edittext_describe, upload_key;
    private RelativeLayout privacy_set, information_set, sort_set;
    private TextView sort_text, privacy_text, information_text, describe_num, upload_start;
    private ImageButton btn;
    private ImageView thumbnail;
    /**
     * Hold the current name and ID at each category level. Both the wheel listeners and the
     * network callbacks write them, and UploadVedio sends the second- and third-level IDs.
     * category and attribute are set only by result code 6 and are read by upload().
     */
    private String profile, keywords, authority, isnice, category, attribute, videoname, mStrXueDuanId, mStrNianJiId, mStrKeMu, mStrXueDuan, mStrKeMuId, mStrNianJi;
    /**
     * Each entry is a map with "ID" and "NAME" keys for one first-level item. listXueDuan holds
     * the same names in the same order, so one index serves both.
     */
    private List<Map<Object, String>> subjectList = new ArrayList<Map<Object, String>>();
    private List<String> listXueDuan = new ArrayList<String>();
    private List<String> NianJiNameList = new ArrayList<String>();
    /**
     * Filled only by initgradFirst and shown in the second wheel when the dialog opens.
     * NianJiNameList is the list that initgrad fills.
     */
    private List<String> NianJiNameListFirst = new ArrayList<String>();
    /**
     * initgrad and initgradFirst both clear and refill this list, so its contents come from
     * whichever response arrived last. Wheel listeners index into it with selectedIndex - offset.
     */
    private List<Map<Object, String>> listNianji = new ArrayList<Map<Object, String>>();
    private List<Map<Object, String>> listKemu = new ArrayList<Map<Object, String>>();
    /**
     * Keyed by the first-level index passed to initgrad. Each value is the NianJiNameList object
     * itself, so every entry shows that list's latest contents.
     */
    private Map<Object, List<String>> mapNianji = new HashMap<Object, List<String>>();
    private List<String> KeMuName = new ArrayList<String>();
    private List<String> KeMuNameFirst = new ArrayList<String>();
    /**
     * The second and third wheels are given this offset, and every listener subtracts it from the
     * wheel index to reach a list index. For example, with offset 1, a reported index of 2 maps to
     * entry 1.
     */
    private int offset = 1;
    private String path;
    /**
     * Built up by upload() and kept between calls, so a later upload overwrites the same keys.
     */
    private Map<String, String> mapUploadParams = new HashMap<String, String>();
    private File file;
    private ProgressDialog progressDialog;
    private OkHttpUtils okHttpUtils;
    private String sbLiveCategory;
    private Context context;
    /**
     * Static, so the flag outlives this activity after UploadVedio sets it and finishes.
     */
    public static boolean isUpload;
    private Toast toast;
    /**
     * A single slot each, and every setter call replaces the previous callback. Only the most
     * recently registered wheel-refresh code receives the next grade or subject response.
     */
    private ICategoryListener iCategoryListener;
    private ICategorySubjectListener iCategorySubjectListener;
    /**
     * Opens a new Uploadvideo screen and finishes this one before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Uploaddata.this, Uploadvideo.class);
        startActivity(intent);
        finish();
        super.onBackPressed();
    }

    /**
     * Dispatches on resultCode alone and ignores requestCode. A result code outside 1 to 6, such
     * as a cancelled result, matches no case, so data is never read. For codes 1 to 6, data and
     * its extras must be present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 1:
                // Codes 1 and 2 both copy the "privacy" extra into the visibility label that
                // UploadVedio later compares against "公开".
                privacy_text.setText(data.getExtras().getString("privacy"));
                break;
            case 2:
                privacy_text.setText(data.getExtras().getString("privacy"));
                break;
            case 3:
                // Codes 3, 4 and 5 all copy the "information" extra into the type label that
                // UploadVedio maps to isnice.
                information_text.setText(data.getExtras().getString("information"));
                break;
            case 4:
                information_text.setText(data.getExtras().getString("information"));
                break;
            case 5:
                information_text.setText(data.getExtras().getString("information"));
                break;
            case 6:
                sort_text.setText(data.getExtras().getString("settype_text"));
                // Only upload() posts these two values. UploadVedio sends mStrNianJiId and
                // mStrKeMuId instead.
                category = data.getExtras().getString("category");
                attribute = data.getExtras().getString("attribute");
                LogUtils.d("hhhhhh",attribute);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initvew must run before any listener below is attached, because the view fields stay
        // null until it does. initData starts the first category request early, so the lists may
        // already be filled when the picker opens.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploaddata);
        MzxActivityCollector.addActivity(Uploaddata.this);

        context = this;
        initvew();
        initData();
        // The upload progress dialog runs from 0 to 100 and can only be closed with its own
        // button. upload() shows it and feeds it progress.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); //横向滚动条
        progressDialog.setMax(100); //最大值
        progressDialog.setMessage("正在上传");  //设置对话框显示的消息
        progressDialog.setTitle("upload");
        progressDialog.setCanceledOnTouchOutside(false);  //设定进度条不可取消
        progressDialog.setCancelable(false);//设置进度条是否可以按退回键取消
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // okHttpUtils is assigned in upload() just before the dialog is shown.
                        // Cancelling tag "1" aborts the post that upload() tagged with the same
                        // string.
                        okHttpUtils.cancelTag("1");//取消 tag
                        progressDialog.dismiss();
                    }
                });


        thumbnail = (ImageView) findViewById(R.id.thumbnail);
        // The file path arrives in the "url" extra. It feeds the thumbnail here, is passed back by
        // UploadVedio, and becomes the file that upload() sends.
        path = getIntent().getStringExtra("url");
        LogUtils.d("哈哈", path);
        // getVideoThumbnail returns null when the path cannot be read, and the ImageView is then
        // given a null bitmap.
        thumbnail.setImageBitmap(getVideoThumbnail(path));

        uploadname = (EditText) findViewById(R.id.upload_name);

        // Requires a connection. On mobile data the user must confirm before UploadVedio runs. On
        // any other connected network it runs at once, and with no connection only a toast
        // appears.
        upload_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetWorkUtils.isConnectedByState(context)) {
                   //当wifi未开启的时候弹出dialog提示是否继续
                    if (NetWorkUtils.isMobileByType(context)){
                        CustomDialog.Builder builder = new CustomDialog.Builder(context);
                        builder.setMessage(context.getResources().getString(R.string.upload_no_wifi));
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        UploadVedio();
                                    }
                                });
                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        Dialog dialog =builder.create();
                        // The dialog cannot be dismissed by an outside touch, so the user must
                        // pick one of the two buttons.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }else {
                        UploadVedio();
                    }
                }else {
                    ToastUtil.Toast(context,getResources().getString(R.string.no_net_work));
                }

            }
        });

        // The on-screen back button opens Uploadvideo and finishes this screen, the same as the
        // system back key.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Uploaddata.this, Uploadvideo.class);
                startActivity(intent);
                finish();
            }
        });
        privacy_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplication(), Setprivacy.class);
                // Passes the current visibility label so the next screen can show the present
                // choice. The reply comes back through onActivityResult as result code 1 or 2.
                intent.putExtra("public", privacy_text.getText().toString());

                startActivityForResult(intent, 1);
            }
        });
        information_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current type label. The reply is read by result code 3, 4 or 5,
                // whatever requestCode is used here.
                Intent intent1 = new Intent(getApplication(), Setinformation.class);
                intent1.putExtra("information", information_text.getText().toString());
                startActivityForResult(intent1, 2);
            }
        });
        sort_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when connected. Each opening builds a new dialog and new
                // wheels, and registers new listeners.
                if(NetWorkUtils.isConnectedByState(context)){
                    // Starts a fresh first-level fetch. Its replies arrive later on the main
                    // thread, after the wheels below are filled from whatever the previous fetch
                    // left. The grade listener registered below then refreshes the second wheel
                    // when the reply comes in.
                    initData();
                    LayoutInflater inflater = LayoutInflater.from(Uploaddata.this);
                    final View outerView = inflater.inflate(R.layout.wheel_view, null);
                    final WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
                    final WheelView wv2 = (WheelView) outerView.findViewById(R.id.wheel_view_wv2);
                    final WheelView wv3 = (WheelView) outerView.findViewById(R.id.wheel_view_wv3);
                    final int width = getWindowManager().getDefaultDisplay().getWidth();
                    // Splits the screen width, less 50 px, evenly among the three wheels. For
                    // example, a 1080 px display gives (1080 - 50) / 3 = 343 px per wheel.
                    int with = (width - 50) / 3;
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) wv.getLayoutParams();
                    LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) wv2.getLayoutParams();
                    LinearLayout.LayoutParams linearParams3 = (LinearLayout.LayoutParams) wv3.getLayoutParams();
                    linearParams.width = with;
                    linearParams2.width = with;
                    linearParams3.width = with;
                    wv.setLayoutParams(linearParams);
                    wv2.setLayoutParams(linearParams2);
                    wv3.setLayoutParams(linearParams3);

                    wv.setOffset(1);
                    LogUtils.d("listXueDuan","listXueDuan"+String.valueOf(listXueDuan)+"布局宽度"+getWindowManager().getDefaultDisplay().getWidth());
                    // If initData has not answered yet, listXueDuan is empty and the first wheel
                    // opens empty.
                    wv.setItems(listXueDuan);
                    wv.setSeletion(0);
                    //第一次获取listNianji值，默认取第0个
                    wv2.setOffset(offset);
                    // The second and third wheels open with the lists filled by initgradFirst and
                    // initsubjectFirst for the first first-level entry.
                    wv2.setItems(NianJiNameListFirst);
                    LogUtils.d("NianJiNameListFirst","第一次获取到的年纪值："+String.valueOf(NianJiNameListFirst));
                    wv2.setSeletion(0);
                    // Handles a change on the second wheel before any first-level change. It
                    // stores the picked name and ID, requests that item's subjects, and registers
                    // the callback that refills the third wheel. Registering after the request
                    // still works, because Volley delivers the reply later on the main thread.
                    wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            LogUtils.d("xuanzhong", "[Dialog]selectedIndex3: " + selectedIndex + ", item: " + item);
                            mStrNianJi = item;
                            // The wheel index includes the offset. For example, selectedIndex 3
                            // with offset 1 reads listNianji entry 2.
                            mStrNianJiId = listNianji.get(selectedIndex - offset).get("ID");
                            if (listNianji != null) {
                                LogUtils.d("xuanzhong", "[Dialog]selectedIndex4: " + selectedIndex + ", item: " + item + listNianji.get(selectedIndex - offset).get("ID"));
                                initsubject(listNianji.get(selectedIndex - offset).get("ID"));
                                selection2 = selectedIndex;
                            }
                            setCategorySubjectListener(new ICategorySubjectListener() {
                                @Override
                                public void onSubjectResult(List<String> names) {
                                    // Replaces the third wheel's items with the new subject names
                                    // and resets it to the first row. A new listener is attached
                                    // so later picks read the refreshed listKemu.
                                    wv3.setItems(names);
                                    wv3.setSeletion(0);
                                    wv3.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                                        @Override
                                        public void onSelected(int selectedIndex, String item) {
                                            LogUtils.d("xuanzhong", "[Dialog]selectedIndex5: " + 1 + selectedIndex + ", item: " + item);
                                            mStrKeMu = item;
                                            selection3 = selectedIndex;
                                            mStrKeMuId = listKemu.get(selectedIndex - offset).get("ID");
                                            // Updates the category label live on every third-wheel
                                            // pick, so it changes even if the dialog is later
                                            // cancelled.
                                            sort_text.setText(mStrXueDuan + "/" + mStrNianJi + "/" + mStrKeMu);
                                        }
                                    });
                                }
                            });
                        }
                    });

                    wv3.setOffset(offset);
                    wv3.setItems(KeMuNameFirst);
                    wv3.setSeletion(0);
                    // Third-wheel handler for the lists shown on opening. It looks up the ID in
                    // listKemu, which initsubject or initsubjectFirst last filled.
                    wv3.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            LogUtils.d("xuanzhong", "[Dialog]selectedIndex156456: " + selectedIndex + ", item: " + item);
                            selection3 = selectedIndex;
                            mStrKeMu = item;
                            mStrKeMuId = listKemu.get(selectedIndex - offset).get("ID");
                            sort_text.setText(mStrXueDuan + "/" + mStrNianJi + "/" + mStrKeMu);
                        }
                    });

                    // Called by initgrad and initgradFirst with the second-level names, or with
                    // null when initgrad got "[]". Non-null names refill the second wheel,
                    // register the subject callback and request subjects for the first entry. Null
                    // clears both lower wheels.
                    setCategoryListener(new ICategoryListener() {
                        @Override
                        public void onGradeResult(List<String> names) {
                            if (names != null) {
                                wv2.setItems(names);
                                wv2.setSeletion(0);
                                // Registered before the subject request below, so its reply
                                // refills the third wheel.
                                setCategorySubjectListener(new ICategorySubjectListener() {
                                    @Override
                                    public void onSubjectResult(List<String> names) {
                                        if (names != null) {
                                            wv3.setItems(names);
                                            wv3.setSeletion(0);
                                            wv3.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                                                @Override
                                                public void onSelected(int selectedIndex, String item) {
                                                    LogUtils.d("xuanzhong", "[Dialog]selectedIndex1: " + selectedIndex + ", item: " + item);
                                                    mStrKeMu = item;
                                                    mStrKeMuId = listKemu.get(selectedIndex - offset).get("ID");
                                                    selection3 = selectedIndex;
                                                    sort_text.setText(mStrXueDuan + "/" + mStrNianJi + "/" + mStrKeMu);
                                                }
                                            });
                                        } else {
                                            // With no subject names, the third wheel is emptied.
                                            // Its listener records only the name, because listKemu
                                            // holds no entry to look up.
                                            List<String> list = new ArrayList<String>();
                                            wv3.setItems(list);
                                            wv3.setSeletion(0);
                                            wv3.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                                                @Override
                                                public void onSelected(int selectedIndex, String item) {
                                                    LogUtils.d("xuanzhong", "[Dialog]selectedIndex2: " + selectedIndex + ", item: " + item);
                                                    mStrKeMu = item;
                                                    selection3 = selectedIndex;
                                                }
                                            });
                                        }
                                    }
                                });
                                //需要判断一下listNianji是否为空，当为空时不需要调用
                                if (listNianji != null) {
                                    // The size check stops get(0) from running on an empty grade
                                    // list.
                                    if (listNianji.size() != 0) {
                                        // initgrad has already requested subjects for this same
                                        // first ID before calling back, so two subject replies can
                                        // arrive. Each one refills the third wheel through the
                                        // callback just registered.
                                        initsubject(listNianji.get(0).get("ID"));
                                    }
                                }

                                // Re-attached after every grade refresh, so the second wheel
                                // indexes the current listNianji.
                                wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                                    @Override
                                    public void onSelected(int selectedIndex, String item) {
                                        LogUtils.d("xuanzhong", "[Dialog]selectedIndex3: " + selectedIndex + ", item: " + item);
                                        mStrNianJi = item;
                                        mStrNianJiId = listNianji.get(selectedIndex - offset).get("ID");
                                        if (listNianji != null) {
                                            LogUtils.d("xuanzhong", "[Dialog]selectedIndex4: " + selectedIndex + ", item: " + item + listNianji.get(selectedIndex - offset).get("ID"));
                                            initsubject(listNianji.get(selectedIndex - offset).get("ID"));
                                            selection2 = selectedIndex;
                                        }
                                        setCategorySubjectListener(new ICategorySubjectListener() {
                                            @Override
                                            public void onSubjectResult(List<String> names) {
                                                wv3.setItems(names);
                                                wv3.setSeletion(0);
                                                wv3.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                                                    @Override
                                                    public void onSelected(int selectedIndex, String item) {
                                                        LogUtils.d("xuanzhong", "[Dialog]selectedIndex5: " + 1 + selectedIndex + ", item: " + item);
                                                        mStrKeMu = item;
                                                        selection3 = selectedIndex;
                                                        mStrKeMuId = listKemu.get(selectedIndex - offset).get("ID");
                                                        sort_text.setText(mStrXueDuan + "/" + mStrNianJi + "/" + mStrKeMu);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            } else {
                                // A shared empty list clears both lower wheels when the chosen
                                // first-level item has no second level.
                                List<String> list = new ArrayList<String>();
                                wv2.setItems(list);
                                wv2.setSeletion(0);
                                wv3.setItems(list);
                                wv3.setSeletion(0);
                            }

                        }

                    });

                    // First-wheel pick: stores the name and, when the first level is loaded, its
                    // ID. It then calls initgrad with the zero-based index and ID, and registers a
                    // grade callback equivalent to the one set when the dialog opened.
                    wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            LogUtils.d("xuanzhong", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                            mStrXueDuan = item;
                            if (subjectList != null) {
                                if (subjectList.size() != 0) {
                                    mStrXueDuanId = subjectList.get(selectedIndex - offset).get("ID");
                                    // The index passed to initgrad becomes the mapNianji key. The
                                    // ID is sent as the request's "ID" parameter.
                                    initgrad(selectedIndex - offset, subjectList.get(selectedIndex - offset).get("ID"));
                                    selection1 = selectedIndex;
                                }
                            }
                            // Replaces the grade callback registered when the dialog opened. Only
                            // the latest one reacts to this initgrad reply.
                            setCategoryListener(new ICategoryListener() {
                                @Override
                                public void onGradeResult(List<String> names) {
                                    if (names != null) {
                                    wv2.setItems(names);
                                    wv2.setSeletion(0);
                                    // Registered before initsubject fires below, so its reply
                                    // lands in this callback and refills the third wheel.
                                    setCategorySubjectListener(new ICategorySubjectListener() {
                                        @Override
                                        public void onSubjectResult(List<String> names) {
                                            if (names != null) {
                                                wv3.setItems(names);
                                                wv3.setSeletion(0);
                                                wv3.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                                                    @Override
                                                    public void onSelected(int selectedIndex, String item) {
                                                        LogUtils.d("xuanzhong", "[Dialog]selectedIndex1: " + selectedIndex + ", item: " + item);
                                                        selection3 = selectedIndex;
                                                        mStrKeMu = item;
                                                        mStrKeMuId = listKemu.get(selectedIndex - offset).get("ID");
                                                        sort_text.setText(mStrXueDuan + "/" + mStrNianJi + "/" + mStrKeMu);
                                                    }
                                                });
                                            } else {
                                                List<String> list = new ArrayList<String>();
                                                wv3.setItems(list);
                                                wv3.setSeletion(0);
                                                wv3.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                                                    @Override
                                                    public void onSelected(int selectedIndex, String item) {
                                                        LogUtils.d("xuanzhong", "[Dialog]selectedIndex2: " + selectedIndex + ", item: " + item);
                                                        mStrKeMu = item;
                                                        selection3 = selectedIndex;
                                                    }
                                                });
                                            }
                                        }
                                    });
                                    // As on opening, this asks for subjects of the first grade in
                                    // addition to the request initgrad already made for it.
                                    if (listNianji != null) {
                                        if (listNianji.size() != 0) {
                                            initsubject(listNianji.get(0).get("ID"));
                                        }
                                    }

                                    // Second-wheel handler bound to the freshly loaded grades.
                                    // Each pick requests that grade's subjects and rebinds the
                                    // third wheel when they arrive.
                                    wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                                        @Override
                                        public void onSelected(int selectedIndex, String item) {
                                            LogUtils.d("xuanzhong", "[Dialog]selectedIndex3: " + selectedIndex + ", item: " + item);
                                            mStrNianJi = item;
                                            mStrNianJiId = listNianji.get(selectedIndex - offset).get("ID");
                                            if (listNianji != null) {
                                                LogUtils.d("xuanzhong", "[Dialog]selectedIndex4: " + selectedIndex + ", item: " + item + listNianji.get(selectedIndex - offset).get("ID"));
                                                selection2 = selectedIndex;
                                                initsubject(listNianji.get(selectedIndex - offset).get("ID"));
                                            }
                                            setCategorySubjectListener(new ICategorySubjectListener() {
                                                @Override
                                                public void onSubjectResult(List<String> names) {
                                                    wv3.setItems(names);
                                                    wv3.setSeletion(0);
                                                    wv3.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                                                        @Override
                                                        public void onSelected(int selectedIndex, String item) {
                                                            LogUtils.d("xuanzhong", "[Dialog]selectedIndex5: " + 1 + selectedIndex + ", item: " + item);
                                                            mStrKeMu = item;
                                                            selection3 = selectedIndex;
                                                            mStrKeMuId = listKemu.get(selectedIndex - offset).get("ID");
                                                            sort_text.setText(mStrXueDuan + "/" + mStrNianJi + "/" + mStrKeMu);
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    // When the picked first-level item has no second level, both
                                    // lower wheels are emptied.
                                    List<String> list = new ArrayList<String>();
                                    wv2.setItems(list);
                                    wv2.setSeletion(0);
                                    wv3.setItems(list);
                                    wv3.setSeletion(0);
                                }
                            }
                            });

                        }
                    });

                    // A plain title-less dialog that hosts the three wheels. It is rebuilt on
                    // every tap of the category row.
                    final Dialog dialog = new Dialog(Uploaddata.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    ColorDrawable color = new ColorDrawable(getResources()
                            .getColor(R.color.colorgray));
                    color.setAlpha(200);
                    dialog.setContentView(outerView);
                    // Applied after setContentView, this makes the dialog span the full width,
                    // matching the width math used for the wheels.
                    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    // delete_button acts as the confirm button: it dismisses the dialog and writes
                    // the final category label.
                    Button delete = (Button) dialog.findViewById(R.id.delete_button);
                    Button cancel = (Button) dialog.findViewById(R.id.cancel);

                    delete.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            sbLiveCategory = new String();
                            // Label rules: with no second-level name, only the first level is
                            // shown; with no third-level name, first/second is shown. If both
                            // lower names exist but the first is empty, the literal "无分类" is
                            // shown; otherwise all three are joined with "/". For example, an
                            // empty mStrNianJi gives just mStrXueDuan.
                            if (mStrNianJi == null || "".equals(mStrNianJi)) {
                                sbLiveCategory = mStrXueDuan;
                            } else if (mStrKeMu == null || "".equals(mStrKeMu)) {
                                sbLiveCategory = mStrXueDuan + "/" + mStrNianJi;
                            } else
                            {
                                if (mStrXueDuan == null || "".equals(mStrXueDuan)) {
                                    sbLiveCategory = "无分类";
                                } else {
                                    sbLiveCategory = mStrXueDuan + "/" + mStrNianJi + "/" + mStrKeMu;
                                }

                            }

                            sort_text.setText(sbLiveCategory);
                        }
                    });
                    // Cancel only closes the dialog. The label keeps whatever the wheel listeners
                    // and initsubject wrote while it was open.
                    cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }else{
                    ToastUtil.Toast(context, getResources().getString(R.string.no_net_work));
                }

            }
        });
        // Caps the description at 70 characters and keeps the counter beside it in step.
        edittext_describe.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Keeps the text as it stood before the edit, for the length check in
                // afterTextChanged.
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Over 70 characters, a toast appears and the counter is left at its last value.
                // Otherwise the counter shows the current length.
                if (edittext_describe.getText().length() > 70) {
                    Toast.makeText(getApplication(), "字数不能超过70", Toast.LENGTH_SHORT).show();
                    selectionStart = edittext_describe.getSelectionStart();
                    selectionEnd = edittext_describe.getSelectionEnd();
                    if (temp.length() > 70) {
                        // Deletes from one position before the cursor up to the selection end. For
                        // example, typing a 71st character at the end gives a cursor of 71, so
                        // delete(70, 71) removes it.
                        editable.delete(selectionStart - 1, selectionEnd);
                    }
                } else {
                    describe_num.setText(String.valueOf(edittext_describe.getText().length()));
                }

            }
        });

    }

    /**
     * Checks name, keywords, description and category label in that order, and stops with a toast
     * at the first blank one. Otherwise it turns the two labels into codes, sends everything back
     * to a new Uploadvideo screen with the file path, sets isUpload and finishes.
     */
    public void UploadVedio() {
        String uploadName = uploadname.getText().toString();
        String edit_key = upload_key.getText().toString();
        String describe =edittext_describe.getText().toString();
        String sort = sort_text.getText().toString();

        if (uploadName.equals("") || uploadName.trim().length() == 0) {
            ToastUtil.Toast(context, "请输入视频名字");
        } else if (edit_key.equals("") || edit_key.trim().length() == 0) {
            ToastUtil.Toast(context, "请输入视频关键字");
        } else if(TextUtils.isEmpty(describe)||describe.equals("")||describe.trim().length()==0){
            ToastUtil.Toast(context, "请输入视频简介");
        }else if (sort.equals("") || sort.trim().length() == 0) {
            ToastUtil.Toast(context, "请选择年级分类");
        } else {
            videoname = uploadname.getText().toString();
            profile = edittext_describe.getText().toString();
            keywords = upload_key.getText().toString();

            // Only the exact label "公开" gives "1". Any other visibility text, including the
            // layout's default, gives "0".
            if (privacy_text.getText().toString().equals("公开")) {
                authority = "1";
            } else {
                authority = "0";
            }

            // "微课" maps to "1" and "精品课" maps to "20". Any other type text maps to "0".
            if (information_text.getText().toString().equals("微课")) {
                isnice = "1";
            } else if (information_text.getText().toString().equals("精品课")) {
                isnice = "20";
            } else {
                isnice = "0";
            }

            Intent intent1 = new Intent(Uploaddata.this, Uploadvideo.class);

            intent1.putExtra("videoname", videoname);
            intent1.putExtra("profile", profile);
            intent1.putExtra("keywords", keywords);
            intent1.putExtra("authority", authority);
            intent1.putExtra("isnice", isnice);
            // The second- and third-level IDs come from the picker state. mStrNianJiId can be null
            // after an empty grade reply, and mStrKeMuId is "0" when a grade has no subjects.
            intent1.putExtra("category", mStrNianJiId);
            intent1.putExtra("attribute", mStrKeMuId);
            intent1.putExtra("whichact","2");
            intent1.putExtra("path",path);
            LogUtils.d("shangchuandeshuju","上传的数据1："+videoname);
            LogUtils.d("shangchuandeshuju","上传的数据2："+profile);
            LogUtils.d("shangchuandeshuju","上传的数据3："+keywords);
            LogUtils.d("shangchuandeshuju","上传的数据4："+authority);
            LogUtils.d("shangchuandeshuju","上传的数据5："+isnice);
            LogUtils.d("shangchuandeshuju","上传的数据6："+mStrNianJiId);
            LogUtils.d("shangchuandeshuju","上传的数据7："+mStrKeMuId);
            LogUtils.d("shangchuandeshuju","上传的数据8："+path);

            startActivity(intent1);
            // The flag is set before finish, so it is already true once this activity is gone.
            isUpload = true;
            finish();
        }
    }

    /**
     * Stores one callback and drops the previous one. initgrad and initgradFirst call it with the
     * grade names.
     */
    public void setCategoryListener(ICategoryListener iCategoryListener) {
        this.iCategoryListener = iCategoryListener;
    }

    /**
     * Stores one callback and drops the previous one. The grade and subject loaders call it with
     * subject names, or with null.
     */
    public void setCategorySubjectListener(ICategorySubjectListener iCategorySubjectListener) {
        this.iCategorySubjectListener = iCategorySubjectListener;
    }
    /**
     * Shows the progress dialog, builds the form fields from the stored values and the user ID
     * from Const.getUseId, then posts the file as multipart. It runs asynchronously and reports
     * progress, completion and errors through the callback below.
     */
    private void upload() {
        progressDialog.show();
        file = new File(path);
        mapUploadParams.put("videoname", videoname);
        mapUploadParams.put("profile", profile);
        mapUploadParams.put("keywords", keywords);
        mapUploadParams.put("authority", authority);
        mapUploadParams.put("isnice", isnice);
        mapUploadParams.put("category", category);
        // A literal "null" string in attribute is sent as an empty field. Any other value is sent
        // unchanged.
        if (attribute.equals("null")) {
            mapUploadParams.put("attribute", "");
        } else {
            mapUploadParams.put("attribute", attribute);
        }
        mapUploadParams.put("teacherid", Const.getUseId(this));
        LogUtils.d("pathdfgdsgdfg", path + "视频路径：" + file);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();

        okHttpUtils = OkHttpUtils.getInstance();
        // Uses the shared OkHttpUtils instance. The file goes in field "mamg", named after the
        // video name plus ".mp4", and tag "1" lets the dialog's cancel button abort this call.
        okHttpUtils.post()
                .addFile("mamg", videoname + ".mp4", file)
                .params(mapUploadParams)
                .url(Firstpage.IMAGE_URL + HttpAgreementInterface.upload_video)
                .tag("1")
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response) throws Exception {
                        LogUtils.d("哈哈", response.toString());
                        return null;
                    }

                    @Override
                    public void onResponse(Object response) {

                    }

                    @Override
                    public void inProgress(float progress) {
                        // Progress arrives as a fraction from 0 to 1 and is scaled to the dialog's
                        // 0 to 100 range. For example, 0.456 becomes 45.
                        progressDialog.setProgress((int) (progress * 100)); // 改变进度
                        LogUtils.d("进度", String.valueOf(progress));
                        // Once every byte has been sent, the screen shows a toast, opens
                        // Uploadvideo and finishes, without waiting for the server's reply.
                        if (progress == 1.0) {
                            Toast.makeText(getApplication(), "上传完成", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(Uploaddata.this, Uploadvideo.class);
                            startActivity(intent);
                            finish();
                        }
                        super.inProgress(progress);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On failure only a toast appears, and the activity stays where it is.
                        Toast.makeText(getApplication(), "上传失败", Toast.LENGTH_SHORT).show();
                    }

                });

    }

    /**
     * Binds the view fields used by the listeners in onCreate. It must run before those listeners
     * are attached.
     */
    private void initvew() {
        privacy_set = (RelativeLayout) findViewById(R.id.privacy);
        information_set = (RelativeLayout) findViewById(R.id.information);
        sort_set = (RelativeLayout) findViewById(R.id.sort);
        privacy_text = (TextView) findViewById(R.id.privacy_set);
        information_text = (TextView) findViewById(R.id.information_set);
        sort_text = (TextView) findViewById(R.id.sort_set);
        btn = (ImageButton) findViewById(R.id.data_back);
        upload_start = (TextView) findViewById(R.id.upload_start);
        edittext_describe = (EditText) findViewById(R.id.upload_describe);
        describe_num = (TextView) findViewById(R.id.describe_text);
        upload_key = (EditText) findViewById(R.id.upload_key);

    }

    /**
     * Reads one frame of the video at filePath. It returns null if the source cannot be set or no
     * frame is produced.
     */
    public Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            // With no time given, the retriever chooses a representative frame itself.
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }catch (RuntimeException e){
            e.printStackTrace();
        }finally {
            // Release runs in finally, so the retriever is freed even after a failed read. Any
            // error from release is only logged.
            try{
                retriever.release();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Returns the text between the last "/" and the last "." of the path. For example,
     * "/sdcard/DCIM/clip.mp4" gives "clip", and a path with no slash or no dot gives null.
     */
    public String getfilename(String path) {
        int start = path.lastIndexOf("/");
        int end = path.lastIndexOf(".");
        if (start != -1 && end != -1) {
            return path.substring(start + 1, end);
        }

        return null;
    }

    /**
     * Wheel positions the listeners last recorded, kept as raw wheel indices that include the
     * offset.
     */
    private int selection1 = 0;
    private int selection2 = 0;
    private int selection3 = 0;

    /**
     * Posts ID "1" to getcategory_up and parses a JSON array of {ID, NAME} objects into
     * subjectList and listXueDuan. It defaults the first level to the first entry, then starts
     * initgrad and initgradFirst for that entry. Errors are ignored, so the lists keep their
     * earlier contents.
     */
    private void initData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.getcategory_up, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // Both lists are cleared first, so calling initData each time the picker opens
                    // does not pile up duplicates.
                    subjectList.clear();
                    listXueDuan.clear();
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<Object, String> subjectMap = new HashMap<Object, String>();
                        JSONObject item = jsonArray.getJSONObject(i);
                        subjectMap.put("ID", item.getString("ID"));
                        subjectMap.put("NAME", item.getString("NAME"));
                        subjectList.add(subjectMap);
                        listXueDuan.add(item.getString("NAME"));
                    }
                    LogUtils.d("xueduanming",String.valueOf(subjectList));

                    // The first entry becomes the default first-level choice, before any wheel
                    // pick.
                    mStrXueDuan = subjectList.get(0).get("NAME");
                    mStrXueDuanId = subjectList.get(0).get("ID");
                    //初始化第一次的年级分类
                    if (subjectList != null) {
                        // Both requests start together and both clear listNianji. Whichever reply
                        // arrives last decides what listNianji holds.
                        initgrad(0, subjectList.get(0).get("ID"));
                        initgradFirst(0, subjectList.get(0).get("ID"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("ID", "1");
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * Loads the second level for one first-level ID. The exact reply "[]" resets the lower levels
     * and sends null to the grade callback. Any other reply is parsed, used to request subjects
     * for its first item and to set the default name and ID, and sent to the grade callback.
     */
    private void initgrad(final int i, final String xueduan_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.getcategory_up, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Only the exact text "[]" counts as empty here. An empty array written
                // differently takes the parse path, ends with size 0, sends null to the subject
                // callback and sets mStrNianJi to "".
                if (!"[]".equals(s)) {
                    try {
                        listNianji.clear();
                        NianJiNameList.clear();
                        JSONArray jsonArray = new JSONArray(s);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            Map<Object, String> nianjiMap = new HashMap<Object, String>();
                            JSONObject item = jsonArray.getJSONObject(j);
                            nianjiMap.put("ID", item.getString("ID"));
                            nianjiMap.put("NAME", item.getString("NAME"));
                            listNianji.add(nianjiMap);
                            NianJiNameList.add(item.getString("NAME"));
                        }
                        if (listNianji != null && listNianji.size() != 0) {
                            // Chains straight to the third level for the first grade, so the label
                            // and wheel 3 follow without a user pick.
                            initsubject(listNianji.get(0).get("ID"));
                        } else {
                            if (iCategorySubjectListener != null) {
                                iCategorySubjectListener.onSubjectResult(null);
                            }
                        }

                        if (listNianji != null) {
                            if (listNianji.size() != 0) {
                                mStrNianJi = listNianji.get(0).get("NAME");
                                mStrNianJiId = listNianji.get(0).get("ID");
                            } else {
                                mStrNianJi = "";
                            }
                        }
                        if (iCategoryListener != null) {
                            iCategoryListener.onGradeResult(NianJiNameList);
                        }
                        // Stores the grade names under the first-level index passed in.
                        mapNianji.put(i, NianJiNameList);
                        LogUtils.d("xueduanming_nianji", String.valueOf(NianJiNameList));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // No second level: the lower names become empty, mStrNianJiId becomes null and
                    // mStrKeMuId becomes "0". These are the values UploadVedio then sends.
                    mStrNianJi = "";
                    mStrNianJiId = null;
                    mStrKeMu = "";
                    mStrKeMuId = "0";
                    if (iCategoryListener != null) {
                        iCategoryListener.onGradeResult(null);
                    }
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                LogUtils.d("id是222", xueduan_id);
                // The first-level ID is read when Volley builds the request body and is sent as
                // "ID".
                map.put("ID", xueduan_id);
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * Loads the third level for one second-level ID from get_category_to_attribute_up. It fills
     * listKemu and KeMuName, defaults to the first subject (or "" and "0" when there is none),
     * rewrites the category label and sends KeMuName to the subject callback.
     */
    private void initsubject(final String nijiId) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_category_to_attribute_up, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // Both lists are cleared before parsing, so each reply replaces the previous
                    // subjects instead of adding to them.
                    listKemu.clear();
                    KeMuName.clear();
                    JSONArray jsonArray = new JSONArray(s);
                    for (int k = 0; k < jsonArray.length(); k++) {
                        Map<Object, String> map = new HashMap<Object, String>();
                        JSONObject item = jsonArray.getJSONObject(k);
                        map.put("ID", item.getString("ID"));
                        map.put("NAME", item.getString("NAME"));
                        listKemu.add(map);
                        KeMuName.add(item.getString("NAME"));
                    }
                    LogUtils.d("嘿嘿", String.valueOf(subjectList));
                    if (listKemu != null) {
                        if (listKemu.size() != 0) {
                            mStrKeMu = listKemu.get(0).get("NAME");
                            mStrKeMuId = listKemu.get(0).get("ID");
                        } else {
                            mStrKeMu = "";
                            mStrKeMuId = "0";
                        }
                    }

                    if (mStrKeMu != null) {
                        // After parsing, mStrKeMu holds a name or "", so the three-part label is
                        // used. For example, a grade with no subjects gives "X/Y/". This is also
                        // what fills the label right after startup.
                        sort_text.setText(mStrXueDuan + "/" + mStrNianJi + "/" + mStrKeMu);
                    } else if (mStrNianJi != null) {
                        sort_text.setText(mStrXueDuan + "/" + mStrNianJi);
                    } else {
                        sort_text.setText(mStrXueDuan);
                    }
                    // The callback gets the live KeMuName list, which the next subject reply
                    // clears and refills.
                    if (iCategorySubjectListener != null) {
                        iCategorySubjectListener.onSubjectResult(KeMuName);
                        LogUtils.d("huidiaokemu", "回调科目方法：" + String.valueOf(KeMuName));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                LogUtils.d("dordidKEmu", nijiId);
                map.put("ID", nijiId);
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Same request as initgrad, used once at startup to fill the names shown when the dialog first
     * opens. Its reply fills NianJiNameListFirst and chains to initsubjectFirst. It sets
     * mStrNianJi but not its ID, and has no special "[]" case.
     */
    private void initgradFirst(final int i, final String xueduan_id) {
        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.getcategory_up, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    listNianji.clear();
                    NianJiNameListFirst.clear();
                    JSONArray jsonArray = new JSONArray(s);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        Map<Object, String> nianjiMap = new HashMap<Object, String>();
                        JSONObject item = jsonArray.getJSONObject(j);
                        nianjiMap.put("ID", item.getString("ID"));
                        nianjiMap.put("NAME", item.getString("NAME"));
                        listNianji.add(nianjiMap);
                        NianJiNameListFirst.add(item.getString("NAME"));
                    }
                    // An empty array leaves listNianji empty, so the subject callback gets null
                    // and mStrNianJi becomes "".
                    if (listNianji != null && listNianji.size() != 0) {
                        initsubjectFirst(listNianji.get(0).get("ID"));
                    } else {
                        if (iCategorySubjectListener != null) {
                            iCategorySubjectListener.onSubjectResult(null);
                        }
                    }

                    if (listNianji != null) {
                        if (listNianji.size() != 0) {
                            mStrNianJi = listNianji.get(0).get("NAME");
                        } else {
                            mStrNianJi = "";
                        }
                    }
                    if (iCategoryListener != null) {
                        // The grade callback and mapNianji get NianJiNameList, the list initgrad
                        // fills, not NianJiNameListFirst.
                        iCategoryListener.onGradeResult(NianJiNameList);
                    }
                    mapNianji.put(i, NianJiNameList);
                    LogUtils.d("xueduanming_nianji", String.valueOf(NianJiNameList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                LogUtils.d("id是222", xueduan_id);
                map.put("ID", xueduan_id);
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(this).addToRequestQueue(stringRequest1);
    }

    /**
     * Startup counterpart of initsubject. It fills listKemu and KeMuNameFirst and sets only
     * mStrKeMu. It leaves the subject ID and the category label alone, and sends KeMuName rather
     * than KeMuNameFirst to the subject callback.
     */
    private void initsubjectFirst(final String nijiId) {
        StringRequest stringRequest1 = new StringRequest(Request.Method.POST, Firstpage.IMAGE_URL + HttpAgreementInterface.get_category_to_attribute_up, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // This clears the same listKemu that initsubject fills, so third-wheel ID
                    // lookups use whichever subject reply came last.
                    listKemu.clear();
                    KeMuNameFirst.clear();
                    JSONArray jsonArray = new JSONArray(s);
                    for (int k = 0; k < jsonArray.length(); k++) {
                        Map<Object, String> map = new HashMap<Object, String>();
                        JSONObject item = jsonArray.getJSONObject(k);
                        map.put("ID", item.getString("ID"));
                        map.put("NAME", item.getString("NAME"));
                        listKemu.add(map);
                        KeMuNameFirst.add(item.getString("NAME"));
                    }
                    LogUtils.d("嘿嘿", String.valueOf(subjectList));
                    if (listKemu != null) {
                        if (listKemu.size() != 0) {
                            mStrKeMu = listKemu.get(0).get("NAME");
                        } else {
                            mStrKeMu = "";
                        }
                    }


                    if (iCategorySubjectListener != null) {
                        iCategorySubjectListener.onSubjectResult(KeMuName);
                        LogUtils.d("huidiaokemu", "回调科目方法：" + String.valueOf(KeMuName));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                LogUtils.d("dordidKEmu", nijiId);
                map.put("ID", nijiId);
                return map;
            }
        };
        SingleVolleyRequestQueue.getInstance(this).addToRequestQueue(stringRequest1);
    }
}

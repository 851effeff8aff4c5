/*
 * Screen for entering or editing one sender or receiver contact: name, phone, a
 * province/city/county chain from three linked spinners filled from the local database, and a
 * detailed address with server autocomplete. onCreate binds the views and reads the launch intent
 * into mType, the static type and from. It then prefills through initData and builds the spinners
 * in setSpinner, which picks defaults only for region fields initData left null. Typing in the
 * search field calls getQueryAddress, whose reply refills mData and the suggestion list; picking a
 * suggestion or pressing the select button copies the text into the detail field. storeInfo
 * validates the form, stores or updates the contact locally, posts it to the server and returns it
 * to the caller without waiting for the reply.
 */
package com.ems.express.ui.send;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ems.express.App;
import com.ems.express.R;
import com.ems.express.bean.City;
import com.ems.express.bean.PeopleInfo;
import com.ems.express.net.MyRequest;
import com.ems.express.ui.BaseActivityForRequest;
import com.ems.express.ui.ServiceRangeSelectActivity;
import com.ems.express.util.AnimationUtil;
import com.ems.express.util.DialogUtils;
import com.ems.express.util.ParamsUtil;
import com.ems.express.util.SpfsUtil;
import com.ems.express.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SenderInfoActivity extends BaseActivityForRequest implements View.OnClickListener {
    /**
     * Values for the INFO_TYPE extra. SENDER gives the sender title and the saved-phone prefill,
     * and any other value gives the receiver title.
     */
    public static final int SENDER = 1;
    public static final String INFO_TYPE = "type";
    public static final int RECEIVER = 2;
    @InjectView(R.id.tv_zone)
    TextView mTvZone;
    @InjectView(R.id.et_phone)
    EditText mEtPhone;
    @InjectView(R.id.ll_location_select)
    LinearLayout mLls;
    @InjectView(R.id.query_address)
    ListView mLvQuery;
    @InjectView(R.id.et_location)
    EditText mEtLocation;
    @InjectView(R.id.et_location2)
    TextView mEtLocation2;
    @InjectView(R.id.et_name)
    EditText mEtName;
    @InjectView(R.id.ll_main)
    LinearLayout llmain;
    @InjectView(R.id.iv_zone)
    ImageView mIvZone;
    @InjectView(R.id.bt_select)
    Button btSelect;
    /**
     * The current region choice. These are null until initData copies them from an existing
     * contact or setSpinner takes the first entries, and storeInfo refuses to save while any of
     * the three is null.
     */
    private City mProv;
    private City mCity;
    private City mCounty;
    /**
     * The launch intent, kept so that storeInfo can tell a new contact (no "info" extra) from an
     * edit.
     */
    private Intent intent;
    private int mType;
    private Context mContext;
    private AnimationUtil animationUtil;
    private List<City> proList;
    private List<City> cityList;
    private List<City> countyList;
    /**
     * Spinner positions of a prefilled region, found by code in setSpinner; for a new contact they
     * stay 0.
     */
    int proindex=0;
    int cityindex=0;
    int countyindex=0;
    /**
     * Static copies of the launch type and the "from" extra that storeInfo reads when it builds
     * the result. Each launch or onCreate overwrites them for every instance.
     */
    public static int type;
    public static int from;
    static int provincePosition=3;
    /**
     * Suggestion texts backing mAdapter. The adapter wraps this list itself, so the list is
     * cleared and refilled in place and the adapter is then notified.
     */
    private List<String> mData = new ArrayList<>();
    ArrayAdapter mAdapter;
    /**
     * Set to false just before a picked suggestion is written into mEtLocation, so the
     * afterTextChanged that follows skips one query and sets the flag back to true.
     */
    Boolean shouldQuery = true;

    /**
     * Starts the screen without expecting a result. onCreate reads the type back from the
     * INFO_TYPE extra and falls back to SENDER if it is missing.
     */
    public static void actionStart(Context context, int type) {
        SenderInfoActivity.type = type;
        Intent intent = new Intent(context, SenderInfoActivity.class);
        intent.putExtra(SenderInfoActivity.INFO_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * The request code also serves as the info type, so callers pass SENDER or RECEIVER here.
     * context must be an Activity, or the cast fails.
     */
    public static void actionStartForResult(Context context, int requestCode) {
        SenderInfoActivity.type = requestCode;
        Intent intent = new Intent(context, SenderInfoActivity.class);
        intent.putExtra(SenderInfoActivity.INFO_TYPE, requestCode);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the screen in edit mode when peopleInfo is non-null: initData fills the form from it,
     * and storeInfo then updates the contact instead of inserting it. The type doubles as the
     * request code.
     */
    public static void actionStartForResult(Context context, PeopleInfo peopleInfo, int type) {
        SenderInfoActivity.type = type;
        Intent intent = new Intent(context, SenderInfoActivity.class);
        if (peopleInfo != null) {
            intent.putExtra("info", peopleInfo);
        }
        intent.putExtra(SenderInfoActivity.INFO_TYPE, type);
        ((Activity) context).startActivityForResult(intent, type);
    }

    public void back(View view) {
        finish();
    }

    /**
     * Checks in order: province, city, county, name, phone present, phone format, detailed
     * address. It shows one prompt for the first failure and stops there. Example: with a name
     * filled in but a phone that isMobileNO rejects, only the format prompt appears and the screen
     * stays open. When every check passes it builds the PeopleInfo, persists it and finishes with
     * RESULT_OK.
     */
    public void storeInfo(View view) {
        if(mProv==null){
            ToastUtil.show(mContext, "请选择省份");
        }else if(mCity==null){
            ToastUtil.show(mContext, "请选择城市");
        }else if(mCounty==null){
            ToastUtil.show(mContext, "请选择区县");
        }else if(mEtName.getText().toString().isEmpty()){
            ToastUtil.show(mContext, "请填写姓名");
        }else {
            // The format check is computed before the emptiness test, but its result is only
            // consulted once the phone is known to be non-empty.
            boolean phoneValid=DialogUtils.isMobileNO(mEtPhone.getText().toString());
            if(mEtPhone.getText().toString().isEmpty()){
                ToastUtil.show(mContext, "请填写电话");
            }else if(! phoneValid){
                ToastUtil.show(mContext, "请检查填写的电话号是否正确，如果填写的是座机号，请在区号后加-");
            }else if(mEtLocation2.getText().toString().isEmpty()){
                ToastUtil.show(mContext, "请填写详细地址");
            }else{
                PeopleInfo info = new PeopleInfo();
                info.setName(mEtName.getText().toString().trim());
                info.setPhone(mEtPhone.getText().toString().trim());
                info.setProv(mProv.getName());
                info.setCity(mCity.getName());
                info.setCounty(mCounty.getName());
                // Codes become strings by concatenation, the same form that initData parses back
                // with Integer.parseInt.
                info.setProvCode(mProv.getCode() + "");
                info.setCityCode(mCity.getCode() + "");
                info.setCountyCode(mCounty.getCode() + "");
                info.setLocation(mEtLocation2.getText().toString().trim());
                // This is the static type that onCreate copied from the INFO_TYPE extra.
                info.setType(type);
                info.setIsDef(0);

                Intent intent = new Intent();
                intent.putExtra("info", info);
                intent.putExtra("from", from);
                // The original launch extra decides between insert and update, not the result
                // intent built above.
                PeopleInfo old= (PeopleInfo) this.intent.getSerializableExtra("info");
                if(old==null){
                    Date now = new Date();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String time = sdf.format(now);
                    // A new contact gets a local row stamped with the current time in yyyy-MM-dd
                    // HH:mm:ss form, together with the account phone loaded by SpfsUtil. The
                    // server request is queued after that row is written.
                    App.dbHelper.insertSenderMessage(App.db,"","", SpfsUtil.loadPhone(),info.getType()+"",info.getName(),info.getPhone(),info.getProvCode(),info.getCityCode(),info.getCountyCode(),info.getLocation(),info.getProv(),info.getCity(),info.getCounty(),time,"");
                    saveSender(info,SpfsUtil.loadPhone());
                }else {
                    // An edit keeps the existing id and userId, so the local update and the server
                    // request address the same record.
                    info.setId(old.getId());
                    info.setUserId(old.getUserId());
                    editSender(info,SpfsUtil.loadPhone());
                }
                // The result goes back at once, while the queued request keeps running. Its toast
                // can therefore appear after this screen has closed.
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
    /**
     * Posts the contact as URL-encoded parameters to saveOrUpdateUserAddress on the host read from
     * the ems.server system property. The loading dialog is shown first, and each callback
     * dismisses it only while stayThisPage is true. A reply whose result is 1 shows the success
     * prompt; any other result shows the server's errorMsg.
     */
    private void saveSender(final PeopleInfo sender, String mobile) {

        animationUtil.show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mobile",mobile);
        params.put("userType",sender.getType());
        params.put("userName", sender.getName());
        params.put("userTel",sender.getPhone());
        params.put("provCode",sender.getProvCode());
        params.put("cityCode",sender.getCityCode());
        params.put("countyCode",sender.getCountyCode());
        params.put("address",sender.getLocation());
        params.put("prov",sender.getProv());
        params.put("city", sender.getCity());
        params.put("county", sender.getCounty());
        String url= ParamsUtil.getUrlParamsByMap(params);
        // The parameter string from ParamsUtil is passed as the last constructor argument, with
        // null in the second position.
        MyRequest sRequest = new MyRequest(Request.Method.POST,null, System.getProperty("ems.server", "http://203.0.113.10:9002") + "/post-customer-service/UtilsAction/saveOrUpdateUserAddress", new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                LogUtils.e("saveSender_response == " + response);
                if (stayThisPage) {
                    animationUtil.dismiss();
                }
                // Parsing expects the response to be a String holding a JSON object with an
                // integer result field.
                JSONObject json = JSONObject.parseObject((String) response);
                if (json.getInteger("result")==1) {
                    ToastUtil.show(mContext, "保存成功");
                } else {
                    ToastUtil.show(mContext, json.getString("errorMsg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (stayThisPage) {
                    animationUtil.dismiss();
                }
                Toast.makeText(mContext, "请求异常!", Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        },url);
        App.getQueue().add(sRequest);
    }

    /**
     * Sends the same request as saveSender, plus sid and userId so the server updates the existing
     * address. The local row is updated first, before the network call, so it changes even when
     * the request later fails.
     */
    private void editSender(final PeopleInfo sender, String mobile) {

        animationUtil.show();
        App.dbHelper.updateSenderMessage(App.db,sender);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("sid",sender.getId());
        params.put("userId",sender.getUserId());
        params.put("mobile",mobile);
        params.put("userType",sender.getType());
        params.put("userName", sender.getName());
        params.put("userTel",sender.getPhone());
        params.put("provCode",sender.getProvCode());
        params.put("cityCode",sender.getCityCode());
        params.put("countyCode",sender.getCountyCode());
        params.put("address",sender.getLocation());
        params.put("prov",sender.getProv());
        params.put("city", sender.getCity());
        params.put("county", sender.getCounty());
        String url= ParamsUtil.getUrlParamsByMap(params);
        MyRequest sRequest = new MyRequest(Request.Method.POST,null, System.getProperty("ems.server", "http://203.0.113.10:9002") + "/post-customer-service/UtilsAction/saveOrUpdateUserAddress", new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                LogUtils.e("saveSender_response == " + response);
                if (stayThisPage) {
                    animationUtil.dismiss();
                }
                JSONObject json = JSONObject.parseObject((String) response);
                if (json.getInteger("result")==1) {
                    ToastUtil.show(mContext, "保存成功");
                } else {
                    ToastUtil.show(mContext, json.getString("errorMsg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (stayThisPage) {
                    animationUtil.dismiss();
                }
                Toast.makeText(mContext, "请求异常!", Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        },url);
        App.getQueue().add(sRequest);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sender_info);
        mContext = SenderInfoActivity.this;
        // Must follow setContentView, because injection looks the ids up in the inflated layout;
        // the injected fields are null before this line.
        ButterKnife.inject(this);
        animationUtil = new AnimationUtil(this, R.style.dialog_animation);
        intent = getIntent();
        // Also copied into the static type that storeInfo writes into the contact.
        mType = intent.getIntExtra(INFO_TYPE, SENDER);
        type=mType;
        // Defaults to 1 and is only handed back in the result intent.
        from = intent.getIntExtra("from", 1);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(mType == SENDER ? "寄件人信息" : "收件人信息");
        mEtLocation2.setOnClickListener(this);
        mTvZone.setOnClickListener(this);
        btSelect.setOnClickListener(this);
        mIvZone.setOnClickListener(this);
        // The suggestion list starts hidden. getQueryAddress shows it each time a query is sent.
        mAdapter = new ArrayAdapter<String>( this , R.layout.simple_list_item_query, mData);
        mLvQuery.setAdapter(mAdapter);
        mLvQuery.setVisibility(View.GONE);
        mLvQuery.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cleared before setText, so the text watcher does not query again for the text
                // that was just picked.
                shouldQuery = false;
                mLvQuery.setVisibility(View.GONE);
                mEtLocation.setText( mData.get(position));
                mEtLocation2.setText(mData.get(position));
                // Hides the address search panel and shows the main form, the same switch the
                // select button makes.
                mLls.setVisibility(View.GONE);
                llmain.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        });
        mEtLocation.addTextChangedListener( new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // text set from a picked suggestion does not trigger a new query
                if (shouldQuery)
                {
                    getQueryAddress(s);
                }
                // Reset after every change, so only the one edit that follows a pick is skipped.
                shouldQuery = true;
            }
        });
        mEtName.setOnClickListener(this);
        mEtPhone.setOnClickListener(this);
        mTvZone.setOnClickListener(this);
        mEtLocation.setOnClickListener(this);
        // initData must run before setSpinner, because setSpinner chooses default regions only
        // when a region field is still null.
        initData();
        setSpinner();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides a loading dialog that is still open when the screen leaves the foreground; the
        // request callbacks dismiss it only while stayThisPage holds.
        if (animationUtil.isShowing()) {
            animationUtil.dismiss();
        }
    }

    Boolean isFirstLoad=true;
    private Spinner provinceSpinner = null;
    private Spinner citySpinner = null;
    private Spinner countySpinner = null;
    ArrayAdapter<Object> provinceAdapter = null;
    ArrayAdapter<Object> cityAdapter = null;
    ArrayAdapter<Object> countyAdapter = null;

    /**
     * Builds the three region spinners from the local database. Without a full prefilled region it
     * takes the first province, that province's first city and that city's first county. Otherwise
     * it reloads the lists for the saved codes and finds each position by code. Example: a saved
     * province whose code matches the entry at index 5 sets proindex to 5, and the province
     * spinner opens there.
     */
    private void setSpinner() {
        provinceSpinner = findViewById(R.id.spin_province);
        citySpinner = findViewById(R.id.spin_city);
        countySpinner = findViewById(R.id.spin_county);
        if(mProv==null||mCity==null||mCounty==null){
            proList = App.dbHelper.queryProvinceList(App.db);
            // Each get(0) needs a non-empty query result; an empty list throws
            // IndexOutOfBoundsException.
            mProv=proList.get(0);
            cityList = App.dbHelper.queryCityList(App.db,mProv.getCode()+"");
            mCity=cityList.get(0);
            countyList = App.dbHelper.queryCountyList(App.db,mCity.getCode()+"");
            mCounty=countyList.get(0);
        }else{
            proList = App.dbHelper.queryProvinceList(App.db);
            cityList = App.dbHelper.queryCityList(App.db,mProv.getCode()+"");
            countyList = App.dbHelper.queryCountyList(App.db,mCity.getCode()+"");
            for(int i=0;i<proList.size();i++){
                // If no entry matches, the index keeps its previous value, which is 0 on the first
                // pass.
                if(mProv.getCode()==proList.get(i).getCode()){
                    proindex=i;
                    Log.e("province",String.valueOf(proList.get(i)));
                    break;
                }
            }
            for(int i=0;i<cityList.size();i++){
                if(mCity.getCode()==cityList.get(i).getCode()){
                    cityindex=i;
                    Log.e("city",String.valueOf(cityList.get(i)));
                    break;
                }
            }
            for(int i=0;i<countyList.size();i++){
                if(mCounty.getCode()==countyList.get(i).getCode()){
                    countyindex=i;
                    Log.e("county",String.valueOf(countyList.get(i)));
                    break;
                }
            }
        }
        provinceAdapter = new ArrayAdapter<Object>(mContext, R.layout.my_spinner_hint,proList.toArray());
        provinceAdapter.setDropDownViewResource(R.layout.my_spinner_down_item);
        provinceSpinner.setAdapter(provinceAdapter);
        cityAdapter = new ArrayAdapter<Object>(mContext, R.layout.my_spinner_hint,cityList.toArray());
        cityAdapter.setDropDownViewResource(R.layout.my_spinner_down_item);
        citySpinner.setAdapter(cityAdapter);
        countyAdapter = new ArrayAdapter<Object>(mContext, R.layout.my_spinner_hint,countyList.toArray());
        countyAdapter.setDropDownViewResource(R.layout.my_spinner_down_item);
        countySpinner.setAdapter(countyAdapter);
        provinceSpinner.setSelection( proindex, true);
        // city and county selections are applied with a delay, one after the other
        Handler citySelection=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                citySpinner.setSelection( cityindex, true);
            }
        };
        // The 100 ms delay lets the province listener, which swaps in a new city list at position
        // 0, run before cityindex is applied.
        citySelection.sendMessageDelayed(new Message(),100);
        Handler countySelection=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                countySpinner.setSelection( countyindex, true);
            }
        };
        // The county is applied at 200 ms, after the city. The city listener resets the county
        // list to position 0, so an earlier county selection would be overwritten.
        countySelection.sendMessageDelayed(new Message(),200);
            // Reloads the cities for the chosen province and the counties for its first city, and
            // resets mCity and mCounty to those first entries so the three fields keep describing
            // one chain.
            provinceSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view,
                                           int position, long id) {
                    provinceSpinner.setSelection( position, true);

                    mProv=proList.get(position);
                    cityList = App.dbHelper.queryCityList(App.db,mProv.getCode()+"");
                    // Each new adapter wraps a fresh array from toArray, so later changes to
                    // cityList do not reach it until another adapter is built.
                    cityAdapter = new ArrayAdapter<Object>(mContext, R.layout.my_spinner_hint, cityList.toArray());
                    cityAdapter.setDropDownViewResource(R.layout.my_spinner_down_item);
                    citySpinner.setAdapter(cityAdapter);
                    citySpinner.setSelection( 0, true);

                    mCity=cityList.get(0);
                    countyList = App.dbHelper.queryCountyList(App.db,mCity.getCode()+"");
                    countyAdapter = new ArrayAdapter<Object>(mContext, R.layout.my_spinner_hint, countyList.toArray());
                    countyAdapter.setDropDownViewResource(R.layout.my_spinner_down_item);
                    countySpinner.setAdapter(countyAdapter);
                    countySpinner.setSelection( 0, true);

                    mCounty=countyList.get(0);

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    ToastUtil.show(mContext,"没有选项");
                }
            });
            // Does the province listener's job one level down: the province is kept, the counties
            // are reloaded for the chosen city, and the first county is taken.
            citySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view,
                                           int position, long id) {
                    citySpinner.setSelection( position, true);

                    mCity=cityList.get(position);
                    countyList = App.dbHelper.queryCountyList(App.db,mCity.getCode()+"");
                    countyAdapter = new ArrayAdapter<Object>(mContext, R.layout.my_spinner_hint, countyList.toArray());
                    countyAdapter.setDropDownViewResource(R.layout.my_spinner_down_item);
                    countySpinner.setAdapter(countyAdapter);
                    countySpinner.setSelection( 0, true);

                    mCounty=countyList.get(0);

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    ToastUtil.show(mContext,"没有选项");
                }
            });
            countySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view,
                                           int position, long id) {
                    // Only mCounty changes here, because no list depends on the county.
                    countySpinner.setSelection( position, true);
                    mCounty=countyList.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    ToastUtil.show(mContext,"没有选项");
                }
            });


    }

    /**
     * Asks the autocomplete service for addresses that match the typed text inside the current
     * region, and fills mData with each entry's value field. It does nothing until both province
     * and city are set. The list is cleared and shown at once, so old suggestions disappear before
     * the reply arrives.
     */
    public void getQueryAddress(Editable s) {
        if (mProv!=null&&mCity!=null) {
            mData.clear();
            mLvQuery.setVisibility(View.VISIBLE);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("provCode", mProv.getCode()+"");
            // for these province codes the province code is also sent as the city code
            if (mProv.getCode() == 11 || mProv.getCode() == 12 || mProv.getCode() == 31 || mProv.getCode() == 50) {
                params.put("cityCode", mProv.getCode()+"");
            } else {
                params.put("cityCode", mCity.getCode()+"");
            }
            params.put("countyCode", mCounty.getCode()+"");
            // Concatenating with an empty string turns the Editable into its current text.
            params.put("addrName", s + "");
            String url= ParamsUtil.getUrlParamsByMap(params);
            System.out.println("json-pre:" + params);

            MyRequest sRequest = new MyRequest(Request.Method.POST,null, System.getProperty("ems.agent", "http://agent.parcel.example") + "/PhoneAction/autoComplete", new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    Log.e("msg", response.toString());
                    JSONObject jsonObject = JSONObject.parseObject(response.toString());
                    // result is compared as a string, so both a numeric 1 and a quoted "1" match.
                    if("1".equals(jsonObject.getString("result"))) {
                        JSONObject body = jsonObject.getJSONObject("body");
                        JSONArray json=body.getJSONArray("success");
                        // Only the first success entry is read. Its jsonData is itself a JSON
                        // string and is parsed a second time below.
                        String jsonData=json.getJSONObject(0).getString("jsonData");
                        // A reply whose jsonData lacks prov_code is ignored, leaving the list as
                        // cleared when the query was sent.
                        if(jsonData.contains("prov_code")) {
                            JSONObject jsonDataObject = JSONObject.parseObject(jsonData);
                            JSONObject addressList=jsonDataObject.getJSONObject("address_list");
                            JSONArray jsonArray=new JSONArray();
                            // A failure while reading the address array, such as a missing
                            // address_list, is logged and ends handling with the list left empty.
                            try{
                                jsonArray=addressList.getJSONArray("address");
                            }catch (Exception e){
                                e.printStackTrace();
                                return;
                            }
                            // Cleared again because several edits may each have queued a request;
                            // the reply that arrives last decides the shown list.
                            mData.clear();
                            for(int i=0;i<jsonArray.size();i++){
                                JSONObject jo = jsonArray.getJSONObject(i);
                                Log.e("msg",jo.getString("value"));
                                mData.add(jo.getString("value"));
                            }
                            Log.e("msg","list："+mData.toString());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            },url);
            App.getQueue().add(sRequest);

        }

    }

    /**
     * With no "info" extra, only a sender form is prefilled, and only with the phone saved by
     * SpfsUtil. Otherwise the name, phone, detail address and the three region fields are rebuilt
     * from the contact, with codes parsed from their strings. A non-numeric code throws
     * NumberFormatException.
     */
    private void initData() {
        PeopleInfo info = (PeopleInfo) intent.getSerializableExtra("info");

        if (info == null) {
            if (mType == SENDER) {
                mEtPhone.setText(SpfsUtil.loadPhone());
            }
        } else {
            mEtName.setText(info.getName());
            mEtPhone.setText(info.getPhone());
            mEtLocation2.setText(info.getLocation());
            mProv = new City();
            mProv.setCode(Integer.parseInt(info.getProvCode()));
            mProv.setName(info.getProv());
            mCity = new City();
            mCity.setCode(Integer.parseInt(info.getCityCode()));
            mCity.setName(info.getCity());
            mCounty = new City();
            mCounty.setCode(Integer.parseInt(info.getCountyCode()));
            mCounty.setName(info.getCounty());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_zone:
                mLvQuery.setVisibility(View.GONE);
                ServiceRangeSelectActivity.start (1, 2, -1, false, (Activity) mContext);
                break;
            case R.id.iv_zone:
                mLvQuery.setVisibility(View.GONE);
                ServiceRangeSelectActivity.start (1, 2, -1, false, (Activity) mContext);
                break;
            case R.id.bt_select:
                mLvQuery.setVisibility(View.GONE);
                // Copies whatever is typed, whether or not it came from a suggestion.
                mEtLocation2.setText(mEtLocation.getText().toString());
                mLls.setVisibility(View.GONE);
                llmain.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                break;
            default:
                mLvQuery.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            mEtLocation.setText(data.getStringExtra("addressDeail"));
            mEtLocation2.setText(data.getStringExtra("addressDeail"));
        }
    }
}

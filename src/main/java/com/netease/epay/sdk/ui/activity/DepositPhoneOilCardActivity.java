/*
 * Lets the user top up with a prepaid recharge card. onCreate sends a query for the available card
 * types and the help and agreement links. The user then picks a card type and a face value from
 * one bottom popup list, types the card number and password, and submits a charge request. The
 * popup reuses a single ListView, and its current adapter tells the item-click handler which kind
 * of choice was made. The two inputs stay cleared and locked until a face value is chosen. A
 * successful charge opens the result screen with the chosen amount and the server's expected time.
 */
package com.netease.epay.sdk.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.model.CardFaceValue;
import com.netease.epay.sdk.model.RechargeCardType;
import com.netease.epay.sdk.net.HelpLinks;
import com.netease.epay.sdk.net.BaseRequest;
import com.netease.epay.sdk.net.IOnResponseListener;
import com.netease.epay.sdk.ui.adapter.CardAdapterBase;
import com.netease.epay.sdk.ui.adapter.CardTypeAdapter;
import com.netease.epay.sdk.ui.adapter.FaceValueAdapter;
import com.netease.epay.sdk.util.IntentUtil;
import com.netease.epay.sdk.util.ToastUtil;
import com.netease.epay.sdk.view.ContentWithSpaceEditText;
import com.netease.epay.sdk.view.popup.PopupDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用充值卡充值Activity
 */

public class DepositPhoneOilCardActivity extends BaseActivity implements View.OnClickListener{

    private View cardTypeLayout;
    private View cardValueLayout;
    TextView cardTypeText;
    private TextView cardValueText;
    private TextView cardValueDescText;
    TextView agreementText;
    private TextView doneText;
    ContentWithSpaceEditText cardNumEdit;
    ContentWithSpaceEditText passwordEdit;
    View depositButton;

    private View pickerView;
    private View closeView;
    private TextView pickerTitle;
    ListView listView;

    /**
     * Both requests are kept in fields so onDestroy can detach the listener from whichever of them
     * was started.
     */
    private BaseRequest queryRequest;
    private BaseRequest chargeRequest;

    /**
     * The two adapters are created lazily on first use. The click handler compares them by
     * identity against the ListView's current adapter to decide what a tap selected.
     */
    CardAdapterBase cardTypeAdapter;
    CardAdapterBase faceValueAdapter;
    PopupDialog popup;

    /**
     * Filled only by queryListener and null until the query succeeds. While it is null,
     * showCardTypes never opens the popup.
     */
    ArrayList cardTypes;
    HelpLinks configInfo;
    /**
     * Set when a card type is tapped. It is needed before the face-value list can open and it
     * supplies typeCode to the charge payload.
     */
    RechargeCardType selectedCardType;
    /**
     * Null whenever no valid face value is chosen. selectFaceValue keeps it in step with the value
     * label and with the locked or unlocked state of the inputs.
     */
    private CardFaceValue selectedFaceValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.epaysdk_actv_deposit_phone_oil_card,"使用充值卡充值");
        initViews();

        // The query starts as soon as the views exist. The loading indicator stays up until one of
        // queryListener's two callbacks dismisses it.
        queryRequest = new BaseRequest(true, false);
        queryRequest.startRequest("query_recharge_cards_service.htm",queryListener);
        showLoading(null);

        popup=new PopupDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(queryRequest!=null)
            queryRequest.removeResponseListener();
        if(chargeRequest!=null)
            chargeRequest.removeResponseListener();
    }

    IOnResponseListener queryListener=new IOnResponseListener() {


        @Override
        public void onResponse(final JSONObject response) {
            dismissLoading(null);
            // Only stores the data; nothing is shown yet. configInfo gates the agreement and help
            // clicks, which do nothing while it is null.
            cardTypes =RechargeCardType.getList(response.optJSONArray("rechargeCardTypes"));
            configInfo=HelpLinks.fromJson(response.optJSONObject("confInfo"));
        }

        @Override
        public void onError(int httpCode, String message, boolean flag) {
            dismissLoading(null);
            ToastUtil.show(DepositPhoneOilCardActivity.this,message);
            // A failed query closes the screen, because nothing can be picked without the card
            // type list.
            finish();
        }
    };

    IOnResponseListener chargeListener=new IOnResponseListener() {


        @Override
        public void onResponse(final JSONObject response) {
            dismissLoading(null);

            // Uses the amount of the face value selected at the time of the response. org.json's
            // optString yields an empty string when "expectedTime" is absent, and this screen
            // stays in the back stack.
            DepositPhoneOilCardSuccActivity.launch(DepositPhoneOilCardActivity.this,
                    selectedFaceValue.amount,response.optString("expectedTime"));

        }

        @Override
        public void onError(int httpCode, String message, boolean flag) {
            dismissLoading(null);
            // On a charge error the inputs keep their contents, so the user can correct them and
            // submit again.
            ToastUtil.show(DepositPhoneOilCardActivity.this,message);
        }
    };

    /**
     * Selects the face value at position only when the position is in range and the entry is
     * non-null; otherwise it clears the selection and locks the inputs. Choosing a card type
     * passes faceValues.size(), so with 3 face values position 3 fails 3>3 and always resets the
     * selection.
     */
    private void selectFaceValue(RechargeCardType cardType, int position){
        if(cardType.faceValues.size()>position&&cardType.faceValues.get(position)!=null){
            selectedFaceValue =(CardFaceValue) cardType.faceValues.get(position);
            cardValueText.setText(selectedFaceValue.amount+"元");
            cardValueText.setHint("");
            cardValueDescText.setText(selectedFaceValue.desc);
            // The button is only switched on here. The check covers the case where both fields
            // already hold text, which the text watcher would not re-evaluate.
            if(!TextUtils.isEmpty(cardNumEdit.getText().toString())&&!TextUtils.isEmpty(passwordEdit.getText().toString()))
                depositButton.setEnabled(true);
            setInputEnabled(true);
        }else{
            selectedFaceValue =null;
            cardValueText.setText("");
            cardValueDescText.setText("");
            cardValueText.setHint("请选择充值卡面值");
            // Locking also clears both fields, which fires inputWatcher and turns the deposit
            // button off.
            setInputEnabled(false);
        }
    }

    private void setInputEnabled(boolean enabled){
        if(enabled){
            // Setting focusable-in-touch-mode to true also makes the view focusable, which undoes
            // the setFocusable(false) applied when locking.
            cardNumEdit.setFocusableInTouchMode(true);
            passwordEdit.setFocusableInTouchMode(true);
            // Moves focus into the card number field so typing can start straight away.
            cardNumEdit.requestFocusFromTouch();
            // Dropping the click listeners stops taps from reaching the "select first" toast in
            // onClick.
            cardNumEdit.setOnClickListener(null);
            passwordEdit.setOnClickListener(null);
        }else{
            // 未选面值时输入框不可编辑，点击时提示先选择
            cardNumEdit.setFocusableInTouchMode(false);
            cardNumEdit.setFocusable(false);
            // While locked, taps go to onClick, which shows which selection is still missing.
            cardNumEdit.setOnClickListener(this);
            passwordEdit.setFocusableInTouchMode(false);
            passwordEdit.setFocusable(false);
            passwordEdit.setOnClickListener(this);
            cardNumEdit.setText("");
            passwordEdit.setText("");
        }
    }

    private void initViews() {
        // The title bar's done slot is reused as an icon-only help button; onClick opens the help
        // page once configInfo has loaded.
        doneText = (TextView) findViewById(R.id.tv_titlebar_done);
        doneText.setVisibility(View.VISIBLE);
        doneText.setText("");
        doneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.epaysdk_ic_what_black,0,0,0);
        doneText.setOnClickListener(this);

        cardTypeLayout = findViewById(R.id.ll_card_type);
        cardValueLayout = findViewById(R.id.ll_card_value);
        cardTypeText = (TextView) findViewById(R.id.tv_card_type);
        cardValueText= (TextView) findViewById(R.id.tv_card_value);
        cardValueDescText = (TextView) findViewById(R.id.tv_card_value_desc);
        agreementText= (TextView) findViewById(R.id.tv_agreement);
        cardNumEdit= (ContentWithSpaceEditText) findViewById(R.id.et_card_num);
        passwordEdit= (ContentWithSpaceEditText) findViewById(R.id.et_card_password);
        depositButton =findViewById(R.id.btn_deposit);

        cardTypeLayout.setOnClickListener(this);
        cardValueLayout.setOnClickListener(this);
        depositButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);

        cardNumEdit.addTextChangedListener(inputWatcher);
        passwordEdit.addTextChangedListener(inputWatcher);
        // Inputs start locked because no face value is selected at creation.
        setInputEnabled(false);
        initBottomView();
    }

    private void initBottomView(){
        // Guarded so the picker is inflated only once. listView, pickerTitle and closeView are all
        // used elsewhere on the assumption that this has run.
        if(pickerView==null){
            pickerView= getLayoutInflater().inflate(R.layout.epaysdk_view_bottom_textlist_double_lines,null);
            listView= (ListView) pickerView.findViewById(R.id.lv);
            pickerTitle= (TextView) pickerView.findViewById(R.id.tv_frag_title_x);
            closeView =pickerView.findViewById(R.id.iv_frag_close_c);
            closeView.setOnClickListener(this);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if(cardTypeAdapter==adapterView.getAdapter()){
                        selectedCardType =(RechargeCardType) cardTypes.get(position);
                        // A new card type invalidates any earlier face value, so the deliberately
                        // out-of-range position clears it and relocks the inputs.
                        selectFaceValue(selectedCardType,selectedCardType.faceValues.size());
                        cardTypeText.setText(selectedCardType.name);

                    }else if(faceValueAdapter==adapterView.getAdapter()){
                        selectFaceValue(selectedCardType,position);
                    }
                    popup.dismiss();
                }
            });
        }
    }

    private void showCardTypes(){
        if(cardTypeAdapter==null)
            cardTypeAdapter=new CardTypeAdapter(this);

        // The adapter is attached even before data exists, but the popup only opens after the
        // query has filled cardTypes.
        listView.setAdapter(cardTypeAdapter);
        if(cardTypes!=null){
            popup.show(pickerView);
            cardTypeAdapter.setData(cardTypes);
            pickerTitle.setText("请选择充值卡类型");
        }

    }

    private void showFaceValues(){
        if(faceValueAdapter==null)
            faceValueAdapter=new FaceValueAdapter(this);
        // Face values belong to a card type, so without a type the user only gets a toast.
        if(selectedCardType!=null){
            listView.setAdapter(faceValueAdapter);
            popup.show(pickerView);
            faceValueAdapter.setData(selectedCardType.faceValues);
            pickerTitle.setText("请选择充值卡面值");
        }else{
            ToastUtil.show(this,"请先选择充值卡类型");
        }

    }


    @Override
    public void onBackPressed() {
        // Back first closes an open picker; only a second press leaves the screen through back().
        if(popup!=null&&popup.isShowing())
            popup.dismiss();
        else
            back(null);
    }

    @Override
    public void onClick(View view) {
        // Closing the picker falls through to the end of the method, as do the web-page branches.
        if(view==closeView){
            popup.dismiss();
        }else if(view==cardTypeLayout){
            showCardTypes();
            return;
        }else if(view==cardValueLayout){
            showFaceValues();
            return;
        }else if(view==depositButton){
            showLoading("");
            chargeRequest=new BaseRequest(true,false);
            JSONObject cardInfoJson=new JSONObject();
            try {
                // org.json's put with a null value removes the key, so a missing type or face
                // value is left out of the payload rather than sent as null.
                cardInfoJson.put("rechargeCardType",selectedCardType!=null?selectedCardType.typeCode:null);
                cardInfoJson.put("faceValue",selectedFaceValue!=null?selectedFaceValue.amount:null);
                // The number and password are sent with the display spacing removed.
                cardInfoJson.put("cardNo",cardNumEdit.getTextWithoutSpace());
                cardInfoJson.put("cardPwd",passwordEdit.getTextWithoutSpace());
            } catch (JSONException e) {
                // A JSONException is only logged, and the request is still sent with whatever
                // fields were put.
                e.printStackTrace();
            }
            chargeRequest.addParam("rechargeCardInfo",cardInfoJson);
            chargeRequest.startRequest("recharge_card_charge.htm",chargeListener);
        }else if(view==agreementText&&configInfo!=null){
            IntentUtil.openWebPage(this, configInfo.agreementUrl, configInfo.agreementTitle,false);
        }else if(view==doneText&&configInfo!=null){
            IntentUtil.openWebPage(this, configInfo.helpUrl, configInfo.helpTitle,false);
        }else if(view==cardNumEdit||view==passwordEdit){
            // The message names the earliest missing step: the card type if none is chosen,
            // otherwise the face value.
            ToastUtil.show(this,selectedCardType==null?"请先选择充值卡类型":"请先选择充值卡面值");
        }
    }

    TextWatcher inputWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Re-evaluated after each edit of either field, so clearing one field disables the
            // button again. Only non-emptiness is checked here.
            if(!TextUtils.isEmpty(cardNumEdit.getText().toString())&&!TextUtils.isEmpty(passwordEdit.getText().toString()))
                depositButton.setEnabled(true);
            else
                depositButton.setEnabled(false);
        }


    };
}

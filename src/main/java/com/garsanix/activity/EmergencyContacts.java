/*
 * Lists the signed-in customer's emergency contacts and lets the user add or delete them. On every
 * resume, and only with a network, the list is fetched by a form POST; the reply's "msg" code
 * picks between an error dialog and rebuilding the RecyclerView. Deleting asks for confirmation,
 * posts the contact's ID, and on success fetches the whole list again. Both requests share the
 * customer id read in onCreate and one progress dialog that is opened and closed only through
 * guarded helpers. The add row disappears once three or more contacts exist.
 */
package com.garsanix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garsanix.R;
import com.garsanix.custom_widgets.CustomTextView;
import com.garsanix.model.MessageBeans;
import com.garsanix.util.AppConstants;
import com.garsanix.util.AppSingleton;
import com.garsanix.util.PrefManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmergencyContacts extends AppCompatActivity {
    Activity activity = EmergencyContacts.this;
    RecyclerView contacts_recycler_view;
    LinearLayout ll_add_emergency_contacts,ll_note_1;
    ImageView img_back,img_home;
    /**
     * Read once in onCreate and sent with both the list request and the delete request.
     */
    private String OTC_CUSTOMERS_ID;
    /**
     * Shared by both requests. It is created in onCreate, so it already exists when the first
     * onResume calls showProgressDialog.
     */
    ProgressDialog mProgressDialog;
    PrefManager prefManager;
    private String TAG = "EC";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contacts);

        // initViews runs before any listener is attached, because it assigns the views those
        // listeners go on.
        initViews();

        prefManager = new PrefManager(activity);
        OTC_CUSTOMERS_ID = prefManager.getuserid();

        ll_add_emergency_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent= new Intent(activity,AddEmergencyContacts.class);
                startActivity(mIntent);
            }
        });

        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setTitle("");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(getString(R.string.please_wait));

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        img_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConstants.redirectionToHomeScreen(activity);
            }
        });

    }

    private void initViews() {
        contacts_recycler_view = (RecyclerView) findViewById(R.id.contacts_recycler_view);
        contacts_recycler_view.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL,false));
        ll_add_emergency_contacts = (LinearLayout) findViewById(R.id.ll_add_emergency_contacts);
        ll_note_1 = (LinearLayout) findViewById(R.id.ll_note_1);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_home = (ImageView) findViewById(R.id.img_home);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume makes a contact added in AddEmergencyContacts appear on return.
        // With no network nothing is requested and the list keeps its last state.
        if(AppConstants.isNetworkAvailable(activity)){
            getAllEmergencyContactByCustomer();
        }
    }

    private void getAllEmergencyContactByCustomer() {
        showProgressDialog();
        String getAllEmergencyContactByCustomer_url = "https://ws.taxiservice.example/Customer_Webservices/getAllEmergencyContactByCustomer/";
        AppConstants.printLog(TAG + "url", getAllEmergencyContactByCustomer_url + "");

        // Volley delivers both listeners on the main thread, so they can change views directly.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                getAllEmergencyContactByCustomer_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so every outcome below, including a
                // parse failure, leaves it closed.
                dismissProgressDialog();

                AppConstants.printLog(TAG + "response:", response.toString());

                try {
                    JSONObject jobj = new JSONObject(response.toString());

                    // A reply without a "msg" key changes nothing on screen.
                    if (jobj.has("msg")) {

                        // "0" and any code other than "1" show the server's "message". Only "1"
                        // leads to parsing contacts.
                        if (jobj.getString("msg").equalsIgnoreCase("0")) {
                            displayDialog(jobj.getString("message").toString());

                        } else if (jobj.getString("msg").equalsIgnoreCase("1")) {
                            if(jobj.has("data")){
                                JSONArray jsonArray = jobj.getJSONArray("data");

                                List<MessageBeans> list_data = new ArrayList<>();
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject objData = jsonArray.getJSONObject(i);

                                    // Each key is copied only when present. An absent key leaves
                                    // that field as MessageBeans initialises it.
                                    MessageBeans beans = new MessageBeans();
                                    if(objData.has("ID")){
                                        beans.ID = objData.getString("ID");
                                    }
                                    if(objData.has("CONTACT_NAME")){
                                        beans.CONTACT_NAME = objData.getString("CONTACT_NAME");
                                    }
                                    if(objData.has("CELL_COUNTRY_CODE")){
                                        beans.CELL_COUNTRY_CODE = objData.getString("CELL_COUNTRY_CODE");
                                    }
                                    if(objData.has("CELL_NUMBER")){
                                        beans.CELL_NUMBER = objData.getString("CELL_NUMBER");
                                    }
                                    if(objData.has("created_on_dt")){
                                        beans.created_on_dt = objData.getString("created_on_dt");
                                    }
                                    list_data.add(beans);

                                }

                                // With 0 contacts the list is hidden and ll_note_1 is shown. With
                                // 1 or 2 the list and the add row are shown. With 3 or more the
                                // add row is hidden, so a reply of exactly 3 entries leaves only
                                // the list visible.
                                if(list_data.size() > 0){
                                    if(list_data.size() >= 3){
                                        ll_add_emergency_contacts.setVisibility(View.GONE);
                                    }else{
                                        ll_add_emergency_contacts.setVisibility(View.VISIBLE);
                                    }
                                    contacts_recycler_view.setVisibility(View.VISIBLE);
                                    // A fresh adapter replaces the previous one on every load
                                    // rather than updating it.
                                    ContactsListAdapter adapter = new ContactsListAdapter(activity,list_data);
                                    contacts_recycler_view.setAdapter(adapter);

                                    ll_note_1.setVisibility(View.GONE);

                                }else{
                                    contacts_recycler_view.setVisibility(View.GONE);
                                    ll_note_1.setVisibility(View.VISIBLE);
                                }
                            }else{
                                // Without a "data" array only the list is hidden; ll_note_1 and
                                // the add row keep their earlier visibility.
                                contacts_recycler_view.setVisibility(View.GONE);
                            }
                        } else {
                            displayDialog(jobj.getString("message").toString());
                            contacts_recycler_view.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // A JSONException, such as one from a missing "message" key, lands here and
                    // shows the generic error text instead.
                    e.printStackTrace();
                    displayDialog(getString(R.string.ria_cab_error));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, HTTP error statuses and timeouts left after retrying all
                // arrive here and show one fixed message.
                dismissProgressDialog();
                error.getCause();
                error.printStackTrace();
                displayDialog(getString(R.string.ria_cab_error_message));
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("OTC_CUSTOMERS_ID", OTC_CUSTOMERS_ID);
                params.putAll(AppConstants.getConstantValues(activity));

                AppConstants.printLog(TAG, ":" + params);
                return params;

            }

        };

        // This sets a 20 s first timeout with Volley's default retry count. Volley adds timeout
        // times the multiplier on each retry, so with 1.0 each retry's timeout doubles: 20 s, then
        // 40 s.
        strReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(strReq, "json_obj_req");
    }


    /**
     * Each call builds a new one-button Dialog, so messages that arrive back to back stack as
     * separate dialogs.
     */
    private void displayDialog(String msg_string) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.show();
        // The width is applied after show(), so the shown window spans the screen width with its
        // height wrapping the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        CustomTextView txt_msg = (CustomTextView) dialog.findViewById(R.id.txt_msg);
        txt_msg.setText(msg_string);

        final Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Called only from a row's confirmation dialog, with that row's contact ID.
     */
    private void deleteEmergencyContact(String OTC_CUSTOMER_EMERGENCY_CONTACTS_ID) {
        showProgressDialog();
        String deleteEmergencyContact_url = "https://ws.taxiservice.example/Customer_Webservices/deleteEmergencyContact/";
        AppConstants.printLog(TAG + "url", deleteEmergencyContact_url + "");

        StringRequest strReq = new StringRequest(Request.Method.POST,
                deleteEmergencyContact_url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();

                AppConstants.printLog(TAG + "response:", response.toString());

                try {
                    JSONObject jobj = new JSONObject(response.toString());

                    if (jobj.has("msg")) {

                        if (jobj.getString("msg").equalsIgnoreCase("0")) {
                            displayDialog(jobj.getString("message").toString());

                        } else if (jobj.getString("msg").equalsIgnoreCase("1")) {
                            // On success the whole list is fetched again instead of removing the
                            // row locally, which also re-applies the three-contact rule to the add
                            // row.
                            getAllEmergencyContactByCustomer();
                            Toast.makeText(activity, jobj.getString("message"),Toast.LENGTH_SHORT).show();
                        } else {
                            displayDialog(jobj.getString("message").toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    displayDialog(getString(R.string.ria_cab_error));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                error.getCause();
                error.printStackTrace();
                displayDialog(getString(R.string.ria_cab_error_message));
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("OTC_CUSTOMERS_ID", OTC_CUSTOMERS_ID);
                params.putAll(AppConstants.getConstantValues(activity));
                // This is put after putAll, so the contact id wins over any same key from the
                // constant values.
                params.put("OTC_CUSTOMER_EMERGENCY_CONTACTS_ID",OTC_CUSTOMER_EMERGENCY_CONTACTS_ID);
                AppConstants.printLog(TAG, ":" + params);
                return params;

            }

        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(20000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        // Adding request to request queue
        AppSingleton.getInstance(activity).addToRequestQueue(strReq, "json_obj_req");
    }


    private void dismissProgressDialog() {
        // Skips the dismiss when nothing is showing or the activity is finishing. A late reply
        // after leaving the screen therefore never touches the dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing() && !activity.isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        // Won't show a second time while already visible or once the activity is finishing. Delete
        // followed by a reload can therefore call it again safely.
        if (mProgressDialog != null && !mProgressDialog.isShowing() && !activity.isFinishing()) {
            mProgressDialog.show();
        }
    }

    /**
     * A non-static inner class, so rows can call the activity's getString and
     * deleteEmergencyContact directly.
     */
    public class ContactsListAdapter extends RecyclerView.Adapter<ContactsListAdapter.MyViewHolder> {
        private List<MessageBeans> list_contacts;
        private Activity activity;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView img_delete;
            CustomTextView txt_full_name,txt_contact_number,txt_created_on;

            private MyViewHolder(View view) {
                super(view);

                img_delete = (ImageView) view.findViewById(R.id.img_delete);
                txt_full_name = (CustomTextView) view.findViewById(R.id.txt_full_name);
                txt_contact_number = (CustomTextView) view.findViewById(R.id.txt_contact_number);
                txt_created_on = (CustomTextView) view.findViewById(R.id.txt_created_on);

            }
        }

        public ContactsListAdapter(Activity activity, List<MessageBeans> list_contacts) {
            this.list_contacts = list_contacts;
            this.activity = activity;
        }

        @Override
        public ContactsListAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_emergency_contacts, parent, false);

            return new ContactsListAdapter.MyViewHolder(itemView);
        }



        @Override
        public void onBindViewHolder(final ContactsListAdapter.MyViewHolder holder, final int position) {
            // The bean is captured as final, so the delete dialog below acts on this row's ID even
            // after the holder is reused.
            final MessageBeans beans = list_contacts.get(holder.getAdapterPosition());

            // A null or empty field leaves that view's text as it was.
            if(beans.CONTACT_NAME != null && beans.CONTACT_NAME.length() > 0){
                holder.txt_full_name.setText(beans.CONTACT_NAME);
            }

            if(beans.created_on_dt != null && beans.created_on_dt.length() > 0){
                holder.txt_created_on.setText(getString(R.string.created_on)+" "+beans.created_on_dt);
            }

            if(beans.CELL_NUMBER != null && beans.CELL_NUMBER.length() > 0){
                holder.txt_contact_number.setText(beans.CELL_NUMBER);
            }

            // The listener is set again on every bind, so a recycled holder always deletes the row
            // it currently shows.
            holder.img_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_yes_no);
                    dialog.show();
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    CustomTextView txt_msg = (CustomTextView) dialog.findViewById(R.id.txt_msg);
                    txt_msg.setText(getString(R.string.do_you_want_to_delete));

                    CustomTextView txt_no = (CustomTextView) dialog.findViewById(R.id.txt_no);
                    CustomTextView txt_yes = (CustomTextView) dialog.findViewById(R.id.txt_yes);

                    txt_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes right after the request is queued. The outcome is
                            // reported by deleteEmergencyContact's own listeners.
                            deleteEmergencyContact(beans.ID);
                            dialog.dismiss();
                        }
                    });
                    txt_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                }
            });




        }

        @Override
        public int getItemCount() {
            // The list passed to the constructor is the backing data, so its size is the row
            // count.
            return list_contacts.size();
        }

    }
}

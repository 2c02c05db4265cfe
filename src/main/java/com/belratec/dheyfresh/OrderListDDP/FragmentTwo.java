/*
 * Displays a JSON array of order objects as a single-column list in fragment_order_processing, or
 * a no-data placeholder. The array and refresh_list callback come from the four-argument
 * constructor, and onAttach stores the Context that populate_data passes to MyAdapter_MyOrder.
 * onCreateView inflates the layout, finds the RecyclerView and placeholder, and shows the
 * placeholder directly when the array is empty. Otherwise it builds the models. A JSONException on
 * any element replaces the whole list with the placeholder.
 */
package com.belratec.dheyfresh.OrderListDDP;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belratec.dheyfresh.MyOrder.MyAdapter_MyOrder;
import com.belratec.dheyfresh.MyOrder.MyModel_MyOrder;
import com.belratec.dheyfresh.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTwo extends Fragment {
    RecyclerView recyclerView;
    MyAdapter_MyOrder myAdapter;
    RelativeLayout no_dataPlaceHolder;
    public View view;
    Context mContext;
    /**
     * The empty default makes a fragment created through the no-argument constructor render the
     * placeholder instead of failing.
     */
    JSONArray jsonArray = new JSONArray();
    SwipeRefreshLayout srl;
    ProgressBar progressBar;
    /**
     * Handed unchanged to the adapter built in populate_data.
     */
    OrderListByDDPActivity.refresh_list refresh_ddp_order_list;

    /**
     * Lets the framework recreate the fragment; jsonArray then keeps its empty default.
     */
    public FragmentTwo() {

    }
    /**
     * Stores references to the caller's objects rather than copies of them.
     */
    public FragmentTwo(SwipeRefreshLayout srl, JSONArray jsonArray, ProgressBar progressBar, OrderListByDDPActivity.refresh_list refresh_ddp_order_list) {
        this.jsonArray = jsonArray;
        this.srl = srl;
        this.progressBar = progressBar;
        this.refresh_ddp_order_list = refresh_ddp_order_list;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_processing, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        no_dataPlaceHolder = (RelativeLayout) view.findViewById(R.id.placeholder_nodata);
        try {
            // An empty JSONArray prints as "[]", which selects the placeholder without touching
            // populate_data. A null array throws here, and the exception is only printed.
            if (jsonArray.toString().equals("[]")){
                recyclerView.setVisibility(View.GONE);
                no_dataPlaceHolder.setVisibility(View.VISIBLE);
            } else {
                populate_data(jsonArray);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }
    /**
     * Fills one model per element in order. Only user_id uses getString, which throws on a missing
     * key; the other fields use optString, which gives "". For example, a two-order array whose
     * first entry lacks user_id shows only the placeholder.
     */
    private void populate_data(JSONArray arr){

        ArrayList<MyModel_MyOrder> list = new ArrayList<>();
        try {
            for (int i = 0; i < arr.length(); i++) {
                MyModel_MyOrder mo = new MyModel_MyOrder();
                JSONObject jsonObject = arr.getJSONObject(i);
                mo.setId(jsonObject.optString("id"));
                mo.setUser_id(jsonObject.getString("user_id"));
                mo.setAmount(jsonObject.optString("amount"));
                mo.setRazorpay_payment_id(jsonObject.optString("razorpay_payment_id"));
                mo.setOrder_date(jsonObject.optString("order_date"));
                mo.setOrder_status(jsonObject.optString("order_status"));
                mo.setOrder_items(jsonObject.optString("order_items"));
                mo.setAddress(jsonObject.optString("address"));
                mo.setPayment_method(jsonObject.optString("payment_method"));
                mo.setOrder_number(jsonObject.optString("order_no"));
                mo.setCreated_by_role(jsonObject.optString("created_by_role"));
                list.add(mo);
            }
            // If the loop completed, this size equals arr.length().
            if (list.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                myAdapter = new MyAdapter_MyOrder(mContext, list, refresh_ddp_order_list,  "home");
                recyclerView.setAdapter(myAdapter);
                // A span count of 1 gives one column, the same stacking FragmentOne and
                // FragmentThree get from LinearLayoutManager. mContext was set in onAttach, which
                // runs before onCreateView.
                recyclerView.setLayoutManager(new GridLayoutManager(mContext,1));
                recyclerView.setVisibility(View.VISIBLE);
                no_dataPlaceHolder.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                //Set no data layout
                no_dataPlaceHolder.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            Log.e("e-->","populateDoctorList-->"+e.toString());
            recyclerView.setVisibility(View.GONE);
            //Set no data layout
            no_dataPlaceHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved here so populate_data has a Context when onCreateView later builds the adapter.
        mContext = context;
    }

}

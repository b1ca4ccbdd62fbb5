/*
 * Lists the current user's signed-in devices. onCreate reads the cached user id from the local
 * database and requests page 1. getData adds this device's ANDROID_ID to the request and, on a 200
 * with a body, replaces the list's adapter with one built from the response and the from extra.
 */
package com.brabedex.tv.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.tv.Config;
import com.brabedex.tv.R;
import com.brabedex.tv.adapter.ActiveDeviceAdapter;
import com.brabedex.tv.database.DatabaseHelper;
import com.brabedex.tv.model.GetActiveDeviceModel;
import com.brabedex.tv.network.RetrofitClient;
import com.brabedex.tv.network.api.HomeApi;
import com.brabedex.tv.utils.ToastMsg;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's devices, this one highlighted; the others can be logged out.
 */
public class ActiveDeviceActivity extends Activity {

    private RecyclerView recyclerView;
    /**
     * The intent extra named from, passed unchanged to the adapter; it is null when the intent has
     * none.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_device);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        from = getIntent().getStringExtra("from");
        // With no cached user, getUserData returns an empty User, so the user id is null, and
        // Retrofit then leaves the user_id parameter out of the query.
        getData(new DatabaseHelper(this).getUserData().getUserId(), 1);
    }

    /**
     * Can be called again with another page. Each successful call swaps in a new adapter, so the
     * list shows only the latest page.
     */
    public void getData(String userId, int page) {
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        RetrofitClient.getRetrofitInstance().create(HomeApi.class)
                .getactive_devices(Config.API_KEY, userId, deviceId, page)
                .enqueue(new Callback<List<GetActiveDeviceModel>>() {
                    @Override
                    public void onResponse(Call<List<GetActiveDeviceModel>> call, Response<List<GetActiveDeviceModel>> response) {
                        // A non-200 reply or an empty body is ignored without a message and leaves
                        // the previous list; only a failed call shows a toast.
                        if (response.code() == 200 && response.body() != null) {
                            recyclerView.setAdapter(new ActiveDeviceAdapter(ActiveDeviceActivity.this, response.body(), from));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<GetActiveDeviceModel>> call, Throwable t) {
                        new ToastMsg(ActiveDeviceActivity.this).toastIconError("خطا در اتصال به سرور.");
                    }
                });
    }
}

/*
 * Shows a list of device records as cards. The card whose device code is "yes" gets a highlighted
 * background; the other cards show a log-out control. Tapping that control opens a confirmation
 * dialog, and on confirm the adapter sends a log-out request with this device's ANDROID_ID. After
 * an HTTP 200 reply it asks the hosting ActiveDeviceActivity to reload through getData. The
 * context passed in must be that activity, because onCreateViewHolder casts it and the callback
 * later uses the cast result.
 */
package com.brabedex.tv.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brabedex.tv.Config;
import com.brabedex.tv.R;
import com.brabedex.tv.model.GetActiveDeviceModel;
import com.brabedex.tv.model.RatingModel;
import com.brabedex.tv.network.RetrofitClient;
import com.brabedex.tv.network.api.HomeApi;
import com.brabedex.tv.ui.activity.ActiveDeviceActivity;
import com.brabedex.tv.utils.MyAppClass;
import com.brabedex.tv.utils.ToastMsg;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActiveDeviceAdapter extends RecyclerView.Adapter<ActiveDeviceAdapter.OriginalViewHolder> {

    private List<GetActiveDeviceModel> items;
    private Context ctx;
    /**
     * Set only in onCreateViewHolder. The log-out callback calls getData on it, so it is always
     * assigned before any row can be tapped.
     */
    ActiveDeviceActivity activity;
    String from;
    /**
     * from only matters for the "yes" row: when it is null, that row shows page3 and hides page;
     * otherwise both keep their current visibility.
     */
    public ActiveDeviceAdapter(Context ctx, List<GetActiveDeviceModel> items, String from) {
        this.items = items;
        this.ctx = ctx;
        this.from = from;

    }

    @Override
    public OriginalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Throws ClassCastException when the first view is created if ctx is not an
        // ActiveDeviceActivity.
        activity = (ActiveDeviceActivity) ctx;
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contactView = inflater.inflate(R.layout.card_active_device, parent, false);
        OriginalViewHolder viewHolder = new OriginalViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OriginalViewHolder viewHolder, int position) {

        final GetActiveDeviceModel obj = items.get(position);
        // Calling equals on the model value means a null device code throws NullPointerException
        // here.
        if (obj.getdevice_code().equals("yes")){
            viewHolder.bg_active.setBackground(ctx.getResources().getDrawable(R.drawable.dialog_radiusa_strok34));
            if (from == null){
                viewHolder.page3.setVisibility(View.VISIBLE);
                viewHolder.page.setVisibility(View.GONE);
            }
        }else{
            // Resetting background and both visibilities here stops a recycled holder from keeping
            // the highlight of a "yes" row.
            viewHolder.bg_active.setBackgroundResource(R.color.card_bg);
            viewHolder.page3.setVisibility(View.GONE);
            viewHolder.page.setVisibility(View.VISIBLE);
        }
        viewHolder.name.setText(obj.getdevice_type());
        viewHolder.message.setText(obj.getdevice_model());
        viewHolder.date.setText("آخرین تاریخ ورود : "+obj.getlast_login());


        // Attached on every bind, including the "yes" row, where page may be hidden.
        viewHolder.page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(ctx)
                        .setMessage("آیا مطمعن هستید که میخواهید این دستگاه را بیرون بیندازید؟")
                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The user id also drives the reload after success; the record id
                                // picks which device to log out.
                                log_out_user(obj.getuser_id(),obj.getid(),viewHolder);
                            }
                        })
                        .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }
                        }).create().show();

            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        private TextView name , date, message ;
        RelativeLayout page,log_out_user_progress,bg_active,page3;

        public OriginalViewHolder(View containerView) {
            super(containerView);
            name = containerView.findViewById(R.id.name);
            date = containerView.findViewById(R.id.date);
            message = containerView.findViewById(R.id.name1);
            page = containerView.findViewById(R.id.page);
            log_out_user_progress = containerView.findViewById(R.id.log_out_user_progress);
            bg_active = containerView.findViewById(R.id.bg_active);
            page3 = containerView.findViewById(R.id.page3);
        }
    }

    /**
     * Asks the server to log out the record recordId, passing this device's ANDROID_ID. The row
     * spinner stays visible until a reply or a failure arrives.
     */
    public void log_out_user(String id,String recordId, OriginalViewHolder originalViewHolder){
        // ANDROID_ID of the device running the app, read through the application context rather
        // than ctx.
        String deviceId = Settings.Secure.getString(MyAppClass.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        originalViewHolder.log_out_user_progress.setVisibility(View.VISIBLE);
        // Argument order is API key, user id, this device's id, record id.
        Call<RatingModel> call = RetrofitClient.getRetrofitInstance().create(HomeApi.class).setlog_ot_user_new(Config.API_KEY,id,deviceId,recordId);

        call.enqueue(new Callback<RatingModel>() {
            @Override
            public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {
                // Any reply hides the spinner. Only HTTP 200 reloads; other codes leave the row
                // unchanged.
                originalViewHolder.log_out_user_progress.setVisibility(View.GONE);
                if (response.code() == 200) {

                    // Assumes a non-null body on 200. A "success" status toasts only when the
                    // message is "user_loged_out", and a failure status toasts only for
                    // "device_not_found". Other messages show nothing, but the list still reloads.
                    if (response.body().getStatus().equalsIgnoreCase("success")) {

                        if (response.body().getMessage().equalsIgnoreCase("user_loged_out")) {
                            new ToastMsg(ctx).toastIconSuccess( "دستگاه با موفقیت خارج شد.");
                        }
                    } else {

                        if (response.body().getMessage().equalsIgnoreCase("device_not_found")) {
                            new ToastMsg(ctx).toastIconError("این دستگاه پیدا نشد. لطفا دوباره تلاش کنید.");
                        }
                    }

                    // Runs for every 200 reply whatever the status, and refreshes the list with
                    // page 1 for the same user id.
                    activity.getData(id,1);

                }

            }


            @Override
            public void onFailure(Call<RatingModel> call, Throwable t) {
                // On a network failure there is no reload, so the list stays as it was.
                originalViewHolder.log_out_user_progress.setVisibility(View.GONE);

                new ToastMsg(ctx).toastIconError("خطا در اتصال به سرور.");
            }
        });

    }


}

/*
 * Runs the splash screen's start-up sequence: it probes up to five stored API domains at once,
 * keeps the first that reports success, then loads the server configuration and the user's
 * subscription status before opening the main or login screen. checkservernew queues one Volley
 * GET per domain. The first successful answer saves a new domain list. On a VPN it re-probes that
 * list through getServerDomains; otherwise it stores the answering domain as SERVER_URL and calls
 * checkserver. checkUserData then fetches configuration through Retrofit, may show the update
 * dialog, and hands off to updateActiveStatus or goinapp1. The runapp/runapp2 flags and
 * errortimes/errortimes2 counters are shared by every callback of a round, so they must be reset
 * together before a new round.
 */
package com.brabedex.tv.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brabedex.tv.Config;
import com.brabedex.tv.R;
import com.brabedex.tv.TLSSocketFactory;
import com.brabedex.tv.database.DatabaseHelper;
import com.brabedex.tv.model.ActiveStatus;
import com.brabedex.tv.model.ApkUpdateInfo;
import com.brabedex.tv.model.Configuration;
import com.brabedex.tv.network.RetrofitClient;
import com.brabedex.tv.network.api.ConfigurationApi;
import com.brabedex.tv.network.api.SubscriptionApi;
import com.brabedex.tv.ui.LoginActivity;
import com.brabedex.tv.ui.activity.LeanbackActivity;
import com.brabedex.tv.utils.HelperUtils;
import com.brabedex.tv.utils.PrefManager;
import com.brabedex.tv.utils.PreferenceUtils;
import com.brabedex.tv.utils.ToastMsg;
import com.orhanobut.hawk.Hawk;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class TvSplashFragment extends Fragment {
    /**
     * Status line on the splash layout; each probe, update and error step overwrites its text.
     */
    TextView serverlog ;
    Button tryagain;
    Button updateapp;
    Button goinapp;
    /**
     * Counts failed probes in the checkservernew round across all five domains. A value of 5 means
     * every probe of the round has failed.
     */
    int errortimes = 0;
    /**
     * Set by the first successful probe of checkservernew so that later successes in the same
     * round are ignored and the app is entered once.
     */
    boolean runapp = false;
    /**
     * Becomes true once the built-in domain list has been loaded. It is only ever set to true
     * here, so after one fallback a further total failure shows the retry button instead of
     * falling back again.
     */
    boolean isdefault = false;
    /**
     * Loop index shared by both probe loops. Each listener captures its own copy in i, so later
     * changes to this field do not affect which domain a callback refers to.
     */
    static int nurl;
    String versionname;

    TextView change_logs;

    /**
     * Same role as runapp and errortimes, but for the second probe round started by
     * getServerDomains.
     */
    boolean runapp2 = false;
    int errortimes2 = 0;

    private DatabaseHelper db;
    private RequestQueue queue;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.activity_splash_screen, container, false);
        serverlog = inflate.findViewById(R.id.serverlog);
        tryagain = inflate.findViewById(R.id.tryagain);
        // Retry clears both rounds' flags and counters first; without that, a stale runapp would
        // swallow the next success and a stale count would end the new round early.
        tryagain.setOnClickListener(v -> {
            runapp2 = false;
            runapp = false;
            errortimes = 0;
            errortimes2 = 0;
            checkservernew();
        });

        // Show the one-time notice before the first server check
        if (Hawk.get("domain_alert1") == null || Hawk.get("domain_alert1").equals("")){
            Hawk.put("domain_alert1" ,"true");
            new AlertDialog.Builder(getActivity()).setMessage("با سلام \nهمراهان همیشگی پیپ باکس.\nقابلیت جدیدی مبنی بر عبور فیلترینگ برای شما کاربران عزیز ایجاد شده است . لذا در صورت فیلتر شدن اپلیکیشن فقط کافیست برای یکبار به فیلرشکن متصل شوید تا رفع فیلتر انجام گردد و از  اپلیکیشن بدون فیلتر میتوانید بهرمند شوید").setPositiveButton("متوجه شدم", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    checkservernew();
                }
            }).setOnCancelListener(dialog -> checkservernew()).create().show();
        }else {
            checkservernew();
        }

        return inflate;
    }

    /**
     * Starts the first probe round. The listeners run later on the main thread in whatever order
     * the servers answer, so everything they share lives in fields.
     */
    public void checkservernew(){
        final PrefManager prf = new PrefManager(getContext());
        // Hidden while a round is running; only the failure paths show it again.
        tryagain.setVisibility(View.GONE);
        // An empty or missing domain_version means no server-supplied list has been stored yet, or
        // the stored one was dropped by the fallback below. The built-in list is then loaded into
        // the five slots.
        if (Hawk.get("domain_version") == null || Hawk.get("domain_version").equals("")){
            Hawk.put("domain_1", Config.DEFAULT_DOMAINS.get(0));
            Hawk.put("domain_2", Config.DEFAULT_DOMAINS.get(1));
            Hawk.put("domain_3", Config.DEFAULT_DOMAINS.get(2));
            Hawk.put("domain_4", Config.DEFAULT_DOMAINS.get(3));
            Hawk.put("domain_5", Config.DEFAULT_DOMAINS.get(4));
            isdefault = true;
        }

        // Probe all five stored domains; the first one answering "success" is used
        nurl = 0;
        while (nurl < 5) {
            int i = nurl + 1;
            String domain = Hawk.get("domain_" + i);
            // domain is effectively final per iteration, so the success path below stores the
            // exact domain whose probe answered.
            String url = domain + Config.TEST_API;

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String api_info = object.getString("status");
                        // Only "success" proceeds and only "false" counts as a failure here; any
                        // other status value is neither counted nor acted on.
                        if (api_info.equals("success")){
                            if (!runapp){
                                runapp = true;
                                // The answering server supplies a fresh list of five domains and
                                // its version. A missing key throws JSONException and is handled
                                // as a failed probe in the catch below.
                                String version = object.getString("domain_version");
                                String domain1 = object.getString("domain_1");
                                String domain2 = object.getString("domain_2");
                                String domain3 = object.getString("domain_3");
                                String domain4 = object.getString("domain_4");
                                String domain5 = object.getString("domain_5");

                                Hawk.put("domain_version" , version);
                                Hawk.put("domain_1" , domain1);
                                Hawk.put("domain_2" , domain2);
                                Hawk.put("domain_3" , domain3);
                                Hawk.put("domain_4" , domain4);
                                Hawk.put("domain_5" , domain5);

                                // On a VPN the new domains are probed; else the one that answered is used
                                if (new HelperUtils(getActivity()).isVpnConnectionAvailable()){
                                    serverlog.setText("بروزرسانی...");
                                    getServerDomains();
                                }else {
                                    prf.setString("SERVER_URL", domain);
                                    serverlog.setText("متصل به سرور");
                                    checkserver();
                                }
                            }
                        }else if (api_info.equals("false")){
                            // A "false" status never triggers the built-in-list fallback; it only
                            // shows the retry button once five failures have piled up.
                            errortimes++;
                            if (errortimes >= 5){
                                nurl = 0;
                                serverlog.setText("خطا در اتصال به سرور | از VPN استفاده کنید");
                                tryagain.setVisibility(View.VISIBLE);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Example: three timeouts plus two unparsable bodies give errortimes 5.
                        // With a stored (non-default) list this clears domain_version and
                        // restarts, so the next round probes the built-in domains with fresh
                        // counters.
                        errortimes++;
                        if (errortimes >= 5){
                            nurl = 0;
                            if (isdefault){
                                serverlog.setText("خطا در اتصال به سرور | از VPN استفاده کنید");
                                tryagain.setVisibility(View.VISIBLE);
                            }else {
                                // Stored domains failed: fall back to the built-in list
                                Hawk.put("domain_version" , "");
                                runapp2 = false;
                                runapp = false;
                                errortimes = 0;
                                errortimes2 = 0;
                                checkservernew();
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure counts the same way as a bad body, including timeouts
                    // after the retry policy below gives up.
                    errortimes++;
                    if (errortimes >= 5){
                        nurl = 0;
                        if (isdefault){
                            serverlog.setText("خطا در اتصال به سرور | از VPN استفاده کنید");
                            tryagain.setVisibility(View.VISIBLE);
                        }else {
                            // Stored domains failed: fall back to the built-in list
                            Hawk.put("domain_version" , "");
                            runapp2 = false;
                            runapp = false;
                            errortimes = 0;
                            errortimes2 = 0;
                            checkservernew();
                        }
                    }
                }
            });
            // API 16-19 use the custom TLS socket factory; one queue, made on the first probe, serves every probe
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                    && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                HurlStack hurlStack = null;
                try {
                    // If the TLS factory cannot be built, the plain HurlStack is used instead, so
                    // a queue is still created.
                    hurlStack = new HurlStack(null, new TLSSocketFactory());
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                    hurlStack = new HurlStack();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    hurlStack = new HurlStack();
                }

                if (queue == null) queue = Volley.newRequestQueue(getActivity(), (HttpStack) hurlStack);
            } else if (queue == null) {
                queue = Volley.newRequestQueue(getActivity());
            }
            // Each attempt waits 5000 ms, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Caching is off so that every probe reaches the server instead of reusing an earlier
            // answer.
            stringRequest.setShouldCache(false);
            queue.add(stringRequest);
            nurl++;
        }
    }

    /**
     * Second probe round, run only on a VPN after checkservernew has stored the server-supplied
     * domains. It uses runapp2 and errortimes2 so that its results do not mix with the first
     * round.
     */
    public void getServerDomains(){
        final PrefManager prf = new PrefManager(getContext());
        tryagain.setVisibility(View.GONE);
        nurl = 0;
        while (nurl < 5) {
            int i = nurl + 1;
            String domain = Hawk.get("domain_" + i);
            String url = domain + Config.TEST_API;

            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String api_info = object.getString("status");
                        if (api_info.equals("success")){
                            if (!runapp2){
                                runapp2 = true;
                                // The domain is read from Hawk again at answer time by its slot
                                // number i, not taken from the request URL.
                                prf.setString("SERVER_URL", Hawk.get("domain_" + i));
                                serverlog.setText("متصل به سرور");
                                checkserver();

                            }
                        }else if (api_info.equals("false")){
                            errortimes2++;
                            // Unlike the first round, five failures here never fall back to the
                            // built-in domains; they only show the retry button.
                            if (errortimes2 >= 5){
                                nurl = 0;
                                serverlog.setText("خطا در اتصال به سرور");
                                tryagain.setVisibility(View.VISIBLE);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        errortimes2++;
                        if (errortimes2 >= 5){
                            nurl = 0;
                            serverlog.setText("خطا در اتصال به سرور");
                            tryagain.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    errortimes2++;
                    if (errortimes2 >= 5){
                        nurl = 0;
                        serverlog.setText("خطا در اتصال به سرور");
                        tryagain.setVisibility(View.VISIBLE);
                    }
                }
            });
            // API 16-19 use the custom TLS socket factory; one queue, made on the first probe, serves every probe
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                    && Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                HurlStack hurlStack = null;
                try {
                    hurlStack = new HurlStack(null, new TLSSocketFactory());
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                    hurlStack = new HurlStack();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    hurlStack = new HurlStack();
                }

                if (queue == null) queue = Volley.newRequestQueue(getActivity(), (HttpStack) hurlStack);
            } else if (queue == null) {
                queue = Volley.newRequestQueue(getActivity());
            }
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            stringRequest.setShouldCache(false);
            queue.add(stringRequest);
            nurl++;
        }
    }

    /**
     * Entry point after a domain has been chosen and saved as SERVER_URL; it simply runs
     * checkUserData.
     */
    public void checkserver(){
        checkUserData();
    }


    /**
     * Fetches the server configuration through the shared Retrofit client. It stores it, copies
     * its values into Config and preferences, then decides between the update dialog and entering
     * the app.
     */
    private void checkUserData() {

        ConfigurationApi api = RetrofitClient.getRetrofitInstance().create(ConfigurationApi.class);

        Call<Configuration> call = api.getConfigurationData();

        call.enqueue(new Callback<Configuration>() {
            @Override
            public void onResponse(Call<Configuration> call, retrofit2.Response<Configuration> response) {

                if (response.code() == 200) {
                    Configuration configuration = response.body();

                    if (configuration != null) {
                        // Saved as row 1 through updateConfigurationData with id 1, so each launch
                        // overwrites the same stored configuration.
                        configuration.setId(1);

                        // db is assigned here and read later by the update dialog's skip button,
                        // so showupdateDialog depends on this call having run first.
                        db = new DatabaseHelper(getContext());
                        db.updateConfigurationData(configuration, 1L);
                        // These static Config values are copied field for field as the payment
                        // config returns them. Other screens that read Config see them only after
                        // this response.
                        Config.CURRENCY = configuration.getPaymentConfig().getCurrencySymbol();
                        Config.EXCHANGERATE = configuration.getPaymentConfig().getExchangeRate();
                        Config.PPAL = configuration.getPaymentConfig().getPaypalEnable();
                        Config.STRIPE = configuration.getPaymentConfig().getStripeEnable();
                        Config.RAZOR = configuration.getPaymentConfig().getRazorpayEnable();
                        Config.OFFLINE = configuration.getPaymentConfig().isOfflinePaymentEnable();
                        Config.RAZORID = configuration.getPaymentConfig().getRazorpayKeyId();
                        Config.PPCLIENT = configuration.getPaymentConfig().getPaypalClientId();
                        Config.IS_APP_FREE = configuration.getPaymentConfig().getRazorpayKeySecret();
                        Config.LOGIN_CHECK = configuration.getPaymentConfig().getRazorpayExchangeRate();
                        PrefManager prf = new PrefManager(getContext());
                        prf.setString("SUB_LINK", configuration.getPaymentConfig().getOfflinePaymentTitle());
                        prf.setString("LOGIN_LIMIT", configuration.getAppConfig().getlogin_limit());
                        prf.setString("LOGIN_OPEN", configuration.getPaymentConfig().getOfflinePaymentInstruction());
                        Hawk.put("SUPPORT_LINK", configuration.getAppConfig().getsupport_link());
                        Hawk.put("EXTERNAL_PLAYER", String.valueOf(configuration.getAppConfig().getvideo_not_played()));


                        // When an update is needed, the app is not entered from here; the dialog's
                        // skip button continues the flow instead.
                        if (isNeedUpdate(configuration.getApkUpdateInfo().getVersionCode())) {
                            showupdateDialog(configuration.getApkUpdateInfo());
                        }else {
                            String userID = db.getUserData().getUserId();
                            // A stored non-empty user id means a session exists, so its
                            // subscription status is refreshed first. Otherwise the app is entered
                            // directly.
                            if (userID != null && !userID.equals("")){
                                updateActiveStatus(userID);
                            }else {
                                goinapp1();
                            }
                        }



                    } else {
                        // A non-200 code, a null body or a network failure only shows a toast.
                        // Nothing after this point runs, and the retry button stays hidden.
                        new ToastMsg(getContext()).toastIconError("خطای اتصال به سرور");
                    }
                } else {
                    new ToastMsg(getContext()).toastIconError("خطا سرور");
                }

            }

            @Override
            public void onFailure(Call<Configuration> call, Throwable t) {
                new ToastMsg(getContext()).toastIconError("خطا");
            }
        });
    }

    /**
     * Bottom-anchored, transparent-background dialog showing the change log. Its buttons either
     * open the APK link or continue the normal start-up path.
     */
    public void showupdateDialog(ApkUpdateInfo info) {
        final Dialog dialog = new Dialog(getContext(), R.style.PauseDialogdark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        dialog.setContentView(R.layout.dialog_update);
        change_logs = dialog.findViewById(R.id.change_logs);
        goinapp = dialog.findViewById(R.id.goinapp);
        updateapp = dialog.findViewById(R.id.updateapp);

        change_logs.setText(info.getWhatsNew());
        updateapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the APK URL with ACTION_VIEW and leaves the dialog open, so the user stays
                // on the splash screen.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getApkUrl()));
                startActivity(i);
            }
        });

        // A mandatory update hides the skip button, which leaves only the update button.
        if (!info.isSkipable()){
            goinapp.setVisibility(View.GONE);
        }

        goinapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Same branch as in checkUserData, repeated here because skipping must resume
                // exactly where the update check interrupted.
                String userID = db.getUserData().getUserId();
                if (userID != null && !userID.equals("")) {
                    updateActiveStatus(userID);
                } else {
                    goinapp1();

                }
            }
        });
        dialog.show();
    }


    /**
     * Compares the server's version code with the installed package's versionCode. An empty or
     * null code never asks for an update.
     */
    private boolean isNeedUpdate(String versionCode) {
        if (versionCode == null || versionCode.equals("")) {
            return false;
        }

        // Stays 1 if the package info cannot be read, so any server code above 1 then counts as
        // newer.
        int currentVersionCode = 1;
        try {
            currentVersionCode = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Example: server code "42" against installed 40 gives true, and "40" against 40 gives
        // false.
        if (Integer.parseInt(versionCode) > currentVersionCode) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Reports this install (user id, app versionName and the device's ANDROID_ID, with
     * Config.API_KEY) to the subscription API. It stores the returned subscription status and then
     * either enters the app or signs the user out.
     */
    private void updateActiveStatus(String userID) {
        String androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        try {
            versionname =  getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SubscriptionApi api = RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class);
        Call<ActiveStatus> call = api.getActiveStatusapp(Config.API_KEY, userID, versionname, androidId);

        call.enqueue(new Callback<ActiveStatus>() {
            @Override
            public void onResponse(Call<ActiveStatus> call, retrofit2.Response<ActiveStatus> response) {
                if (response.code() == 200) {

                    ActiveStatus activeStatus = response.body();

                    DatabaseHelper db = new DatabaseHelper(getContext());
                    // The old rows are deleted before the insert, so only the latest status is
                    // kept.
                    db.deleteAllActiveStatusData();
                    db.insertActiveStatusData(activeStatus);
                    PrefManager prf = new PrefManager(getContext());
                    // Only the first nine characters of the expiry time are parsed. For example,
                    // "1234567890" is stored as 123456789.
                    prf.setInt("SUBS_COLUMN_EXPIRE_TIME_INT", Integer.parseInt(activeStatus.getexpire_Time().substring(0,9)));
                    prf.setString("SUBS_COLUMN_STATUS_LIVETV", activeStatus.getStatus_livetv());
                    prf.setString("SUBS_COLUMN_PACKAGE_TITLE_LIVETV", activeStatus.getPackageTitle_livetv());
                    prf.setString("SUBS_COLUMN_EXPIRE_DATE_LIVETV", activeStatus.getExpireDate_livetv());
                    prf.setString("SUBS_COLUMN_EXPIRE_TIME_ST_LIVETV", activeStatus.getexpire_Time_livetv());
                    prf.setInt("SUBS_COLUMN_EXPIRE_TIME_INT_LIVETV", Integer.parseInt(activeStatus.getexpire_Time_livetv().substring(0,9)));
                    // When login checking is on, an invalid user id signs the user out
                    if (Config.LOGIN_CHECK.equals("1")){
                        if (!response.body().getuser_valid_id().equals("")){
                            if (response.body().getuser_valid_id().equals("1")){
                                goinapp1();
                            }else {
                                // The local session is cleared before the dialog appears, so its
                                // button sends the user on from a logged-out state.
                                signOut();
                                showLogOutDialog();
                            }
                        }else {
                            goinapp1();
                        }
                    }else {
                        goinapp1();
                    }
                }
            }

            @Override
            public void onFailure(Call<ActiveStatus> call, Throwable t) {
                // A failed request is only logged; the app is not entered from here.
                t.printStackTrace();
            }
        });
    }

    /**
     * Shown after an invalid user id is reported. Its only button routes through goinapp1, which
     * picks the next screen from the login state that signOut has just cleared.
     */
    private void showLogOutDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.PauseDialogdark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        dialog.setContentView(R.layout.dialog_log_out);

        // The id goinapp is reused from the update layout's naming inside the log-out layout.
        final Button btnLogin = dialog.findViewById(R.id.goinapp);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goinapp1();

            }
        });


        dialog.show();

    }

    /**
     * Clears every local trace of the session: the login_status flag, the stored user row, saved
     * subscription data and the expiry-time preference. It does nothing if no user id is stored.
     */
    private void signOut() {
        DatabaseHelper db = new DatabaseHelper(getContext());
        String userID = db.getUserData().getUserId();
        if (userID != null) {
            SharedPreferences e = getContext().getSharedPreferences("login_status", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = e.edit();
            editor.putBoolean("login_status", false);
            editor.apply();
            editor.commit();
            db.deleteUserData();
            PreferenceUtils.clearSubscriptionSavedData(getContext());
            final PrefManager prf = new PrefManager(getContext());
            prf.remove("SUBS_COLUMN_EXPIRE_TIME_INT");
        }
    }


    /**
     * Final step of every successful path. Logged-in users go to LeanbackActivity and everyone
     * else to LoginActivity, and the host activity is finished in both cases so Back cannot return
     * to the splash.
     */
    private void goinapp1(){

        if (PreferenceUtils.isLoggedIn(getContext())) {
            Intent mainActivityIntent = new Intent(getContext(), LeanbackActivity.class);
            // NEW_TASK together with CLEAR_TASK starts the main screen as the only activity in a
            // fresh task.
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(mainActivityIntent);
            getActivity().finish();

        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        }
    }

}

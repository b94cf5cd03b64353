/*
 * Shows the list of mods: it starts ad preloads, shows a loading dialog and fetches the JSON at
 * RcLaunchScreenXs.modsUrl with OkHttp. The response arrives on a background thread, so parsing
 * and all view changes are passed to the UI thread with runOnUiThread. Each outcome, success, HTTP
 * error or network failure, dismisses the dialog, and only a full parse sets the adapter.
 */
package com.velrivik.blox_roblox_parkour_cha;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ironsource.mediationsdk.IronSource;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RcBityXs extends AppCompatActivity {
    /**
     * Index of the mod opened on the detail screen; RcPiterXs writes it from its extras and reads
     * it to pick the game URL. Being static, it starts at 0 and outlives this activity.
     */
    public static int selectedIndex;

    private RecyclerView recyclerView;
    private ModAdapter adapter;
    private ArrayList<ModItem> modList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kdbitycf);

        // Preloads both ad types at once so an ad may be ready by the first tap; Unity results
        // arrive later through the flags in AdManager.
        AdManager.loadUnityInterstitial();
        AdManager.loadUnityRewarded();
        IronSource.loadInterstitial();
        IronSource.loadRewardedVideo();


        recyclerView = findViewById(R.id.ramsis);

        // Row changes never change the list's own size, so RecyclerView may skip a full relayout
        // when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        modList = new ArrayList<>();

        AlertDialog.Builder builder = new AlertDialog.Builder(RcBityXs.this);
        builder.setMessage("Loading Addons...");
        // The dialog is a local captured by every callback below, and each of them dismisses it.
        AlertDialog dialog = builder.create();
        dialog.show();

        OkHttpClient client = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(RcLaunchScreenXs.modsUrl);
        Request request = requestBuilder.build();
        // enqueue returns at once; the callbacks run on an OkHttp worker thread, not the UI
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body and closes it, so this I/O stays on the worker
                    // thread before the text is handed over.
                    String json = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            try {
                                // Expected shape:
                                // {"RobMods":[{"idRob":int,"ImgUrl":string,"GameUrl":string},
                                // ...]}. A missing key or wrong type throws JSONException and
                                // stops the loop. Entries already added stay in modList, but no
                                // adapter is set, so nothing is shown but the error toast.
                                JSONObject jsonObj = new JSONObject(json);
                                JSONArray modJsonArray = jsonObj.getJSONArray("RobMods");
                                for (int i = 0; i < modJsonArray.length(); i++) {
                                    JSONObject modObj = modJsonArray.getJSONObject(i);
                                    modList.add(new ModItem(
                                            modObj.getInt("idRob"),
                                            modObj.getString("ImgUrl"),
                                            modObj.getString("GameUrl")
                                    ));
                                }
                                adapter = new ModAdapter(RcBityXs.this, modList);
                                recyclerView.setAdapter(adapter);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(RcBityXs.this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // Closing frees the connection; message() still works afterwards since the
                    // status text is held by the Response, not the body.
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(RcBityXs.this, "Error: " + response.message(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Toast.makeText(RcBityXs.this, "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}

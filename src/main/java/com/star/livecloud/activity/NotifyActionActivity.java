/*
 * Handles a tapped push message: it parses the JSON in the "getui_passthrough" extra and, when its
 * type is "notify", opens PreviewCorseActivity with notify_detail's res_id as "id".
 */
package com.star.livecloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyActionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String json = getIntent().getStringExtra("getui_passthrough");
        try {
            JSONObject jsonObject = new JSONObject(json);
            String type = jsonObject.getString("type");
            // Any other type opens nothing.
            if ("notify".equals(type)) {
                JSONObject notify_detail = jsonObject.getJSONObject("notify_detail");
                Intent intent = new Intent(this, PreviewCorseActivity.class);
                intent.putExtra("id", notify_detail.getString("res_id"));
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after a JSON parse failure as well as on success, so this screen closes straight
        // away.
        finish();
    }
}

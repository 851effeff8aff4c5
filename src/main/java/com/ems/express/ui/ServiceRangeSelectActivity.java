/*
 * Lets the user type an address and hands it back trimmed, with RESULT_OK, to the caller's
 * onActivityResult.
 */
package com.ems.express.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ems.express.R;

/** The address-pick screen: the confirmed address goes back to the caller as "addressDeail". */
public class ServiceRangeSelectActivity extends Activity {

    /**
     * Started for a result, so the caller's onActivityResult receives requestCode together with
     * the address.
     */
    public static void start(int type, int requestCode, int position, boolean multi, Activity activity) {
        activity.startActivityForResult(new Intent(activity, ServiceRangeSelectActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_range_select);
    }

    /**
     * An empty field still returns RESULT_OK, with an empty string as the address.
     */
    public void confirm(View view) {
        EditText address = findViewById(R.id.et_address);
        setResult(RESULT_OK, new Intent().putExtra("addressDeail", address.getText().toString().trim()));
        finish();
    }
}

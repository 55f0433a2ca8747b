// Stand-in for Facebook Account Kit's login screen (a sign-in service, not rebuilt): the number typed in,
// after the configured country code, is the authorization code; an empty number is an error; back cancels.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.accountkit.AccountKit;

public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType {
        CODE, TOKEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AccountKitConfiguration configuration =
                (AccountKitConfiguration) getIntent().getSerializableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText phone = new EditText(this);
        phone.setHint(configuration.defaultCountryCode);
        Button send = new Button(this);
        send.setText("Kirim");
        // The code is the country code plus the typed number with no SMS check, unlike Account
        // Kit, which returns a code only after verifying the number.
        send.setOnClickListener(v -> {
            String number = phone.getText().toString().trim();
            Intent data = new Intent();
            if (TextUtils.isEmpty(number)) {
                data.putExtra(AccountKit.EXTRA_ERROR, "Nomor telepon tidak valid");
            } else {
                data.putExtra(AccountKit.EXTRA_CODE, configuration.defaultCountryCode + number);
            }
            setResult(RESULT_OK, data);
            finish();
        });
        layout.addView(phone);
        layout.addView(send);
        setContentView(layout);
        setResult(RESULT_CANCELED, new Intent());
    }
}

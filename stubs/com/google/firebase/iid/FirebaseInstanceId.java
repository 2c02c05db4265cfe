// Stand-in for Firebase Instance ID, which needs Google's servers and API key: it gives this
// install a token of its own, a random UUID made once. getInstance() takes no Context, so the
// token lives in a static instance; when FirebaseInstanceIdProvider (declared in the manifest)
// has handed over the app's Context, the token is also kept in SharedPreferences, so it stays
// the same across restarts. Without the provider it holds for the process.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS = "firebase_instance_id";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private Context context;
    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    synchronized void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Completes at once with this install's token. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult(token()));
    }

    private synchronized String token() {
        if (token == null && context != null) {
            token = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, null);
        }
        if (token == null) {
            token = UUID.randomUUID().toString();
            if (context != null) {
                SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
                editor.putString(KEY_TOKEN, token);
                editor.apply();
            }
        }
        return token;
    }
}

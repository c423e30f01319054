package libraries;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the games-services sign-in helper activity, which no registry serves. There is no
 * sign-in server here: a user-initiated sign-in signs a local player in and reports success.
 */
public abstract class BaseGameActivity extends Activity {
    private final GoogleApiClient client = new GoogleApiClient();

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();

    protected GoogleApiClient getApiClient() {
        return client;
    }

    protected void beginUserInitiatedSignIn() {
        client.connect();
        onSignInSucceeded();
    }
}

package co.dordavel.asdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

/**
 * Connectivity check and HTTP client set-up for the web client.
 */
public class Network {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A client on a thread-safe connection manager, so that one client serves repeated requests. */
    public static HttpClient getHttpClient(HttpClient client) {
        return new DefaultHttpClient(new ThreadSafeClientConnManager(client.getParams(),
                client.getConnectionManager().getSchemeRegistry()), client.getParams());
    }
}

// Stand-in for okhttputils' OkHttpUtils (com.zhy): one shared okhttp3 client, results handed to the Android main thread, cancel by tag.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private volatile OkHttpClient client = new OkHttpClient();

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null)
                    instance = new OkHttpUtils();
            }
        }
        return instance;
    }

    public void setConnectTimeout(long timeout, TimeUnit unit) {
        client = client.newBuilder().connectTimeout(timeout, unit).build();
    }

    /** Trusts only the given certificates; without any, the platform's trust stays. */
    public void setCertificates(InputStream... certificates) {
        if (certificates == null || certificates.length == 0) return;
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                keyStore.setCertificateEntry(Integer.toString(index++), factory.generateCertificate(certificate));
                certificate.close();
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            TrustManager[] managers = tmf.getTrustManagers();
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, managers, null);
            client = client.newBuilder().sslSocketFactory(context.getSocketFactory(), (X509TrustManager) managers[0]).build();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Sends the request; the reply is parsed on okhttp's thread, then onResponse or onError and
     * onAfter run on the main thread. A cancelled call reports nothing.
     */
    public <T> void execute(Request request, final Callback<T> callback) {
        callback.onBefore(request);
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The okhttputils library reports a cancelled call to onError as well; here it is
                // dropped, so neither onError nor onAfter runs.
                if (!call.isCanceled()) sendFailure(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) return;
                    if (!response.isSuccessful()) {
                        sendFailure(call, new IOException("request failed, response code " + response.code()), callback);
                        return;
                    }
                    sendSuccess(callback.parseNetworkResponse(response), callback);
                } catch (Exception e) {
                    sendFailure(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    public <T> void sendFailure(final Call call, final Exception e, final Callback<T> callback) {
        post(() -> {
            callback.onError(call, e);
            callback.onAfter();
        });
    }

    public <T> void sendSuccess(final T result, final Callback<T> callback) {
        post(() -> {
            callback.onResponse(result);
            callback.onAfter();
        });
    }

    public void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Cancels the waiting and running calls whose request tag is one of tags. */
    public void cancelTags(Collection<?> tags) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tags.contains(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tags.contains(call.request().tag())) call.cancel();
        }
    }
}

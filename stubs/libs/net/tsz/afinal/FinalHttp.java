// Stand-in for afinal's FinalHttp: a real form POST over HttpURLConnection on a background
// thread; the callback runs on the main looper (onSuccess(body) for HTTP 2xx, else onFailure).
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "FinalHttp");
		t.setDaemon(true);
		return t;
	});

	public void post(final String url, final AjaxParams params, final AjaxCallBack<? super String> cb) {
		// afinal calls onStart before sending and onLoading while reading; this stub calls
		// neither, only onSuccess or onFailure.
		POOL.execute(() -> {
			int code = 0;
			String body = null;
			Throwable err = null;
			try {
				byte[] form = (params == null ? "" : params.toString()).getBytes("UTF-8");
				HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
				c.setConnectTimeout(15000);
				c.setReadTimeout(30000);
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = c.getOutputStream()) {
					out.write(form);
				}
				code = c.getResponseCode();
				InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				if (in != null) {
					byte[] b = new byte[8192];
					for (int n; (n = in.read(b)) > 0;) buf.write(b, 0, n);
					in.close();
				}
				body = buf.toString("UTF-8");
				c.disconnect();
			} catch (Throwable t) {
				err = t;
			}
			final int fCode = code;
			final String fBody = body;
			final Throwable fErr = err;
			new Handler(Looper.getMainLooper()).post(() -> {
				if (fErr == null && fCode / 100 == 2) cb.onSuccess(fBody);
				else if (fErr != null) cb.onFailure(fErr, fCode, String.valueOf(fErr));
				else cb.onFailure(new java.io.IOException("HTTP " + fCode), fCode, fBody);
			});
		});
	}
}

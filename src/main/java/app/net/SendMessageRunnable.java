/*
 * Sends the api's stored compressed request to the server as an HTTPS POST on a background thread,
 * and posts the response body back through the handler as a ResponseRunnable. Both modes build the
 * same URL from the connection's host and port and set the same gzip content headers. Mode 0 also
 * logs each server certificate and replies with ResponseRunnable mode 0. Other modes reply with
 * mode 1, which clears compressedData on the handler thread. Any exception, including a non-HTTPS
 * connection or a status other than 200, falls back to ServerConnection.send with the same bytes.
 * compressedData must be set before run is called.
 */
package app.net;

import android.os.Handler;

import app.log.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;

public final class SendMessageRunnable implements Runnable {
    public final Handler callbackHandler;
    public final SignIdApi server;
    public final int mode;

    public SendMessageRunnable(SignIdApi sIDApi, Handler handler, int i) {
        this.mode = i;
        this.server = sIDApi;
        this.callbackHandler = handler;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Handler handler = this.callbackHandler;
                SignIdApi sIDApi = this.server;
                // The result is unused; the call throws NullPointerException before any network
                // work if no api was given.
                sIDApi.getClass();
                try {
                    URL url = new URL("https://" + sIDApi.connection.host + ":" + sIDApi.connection.port + "/BelvoLixAppApi");
                    AppUtils.logError("SecPKIServerAPI", "Trying to send a msg to " + url);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    // Only an HttpsURLConnection goes on; any other type reaches the throw below,
                    // and the catch turns that into the socket fallback.
                    if (httpURLConnection instanceof HttpsURLConnection) {
                        httpURLConnection.setRequestMethod("POST");
                        httpURLConnection.setDoInput(true);
                        httpURLConnection.setDoOutput(true);
                        httpURLConnection.setRequestProperty("Content-Type", "application/gzip;secsignmobile=v1");
                        httpURLConnection.setRequestProperty("Accept", "application/gzip;secsignmobile=v1");
                        // The length comes from compressedData, so that field must already hold
                        // the gzip bytes to send.
                        httpURLConnection.setRequestProperty("Content-length", Integer.toString(sIDApi.compressedData.length));
                        // Getting the output stream connects, which getServerCertificates below
                        // requires; otherwise it throws IllegalStateException.
                        OutputStream outputStream = httpURLConnection.getOutputStream();
                        outputStream.write(sIDApi.compressedData);
                        outputStream.close();
                        // Certificate logging has its own catch, so a failure there only logs and
                        // the request still continues.
                        try {
                            Certificate[] serverCertificates = ((HttpsURLConnection) httpURLConnection).getServerCertificates();
                            int i = 0;
                            while (i < serverCertificates.length) {
                                if (serverCertificates[i] instanceof X509Certificate) {
                                    X509Certificate x509Certificate = (X509Certificate) serverCertificates[i];
                                    AppUtils.logError("SecPKIServerApi sendMessage()", "Peer Cert " + i + ": " + x509Certificate.getSubjectDN() + " Issuer: " + x509Certificate.getIssuerDN());
                                } else {
                                    AppUtils.logError("SecPKIServerApi sendMessage()", "Peer Cert " + i + ": Class is " + serverCertificates[i].getClass().toString());
                                }
                                i++;
                            }
                        } catch (Exception e) {
                            AppUtils.logError("SecPKIServerApi sendMessage()", "Can't get peer certs: " + e);
                        }
                        // Only status 200 reads the body. Any other status is thrown so that the
                        // outer catch sends the request again over the socket.
                        int responseCode = httpURLConnection.getResponseCode();
                        if (responseCode == 200) {
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            InputStream inputStream = httpURLConnection.getInputStream();
                            // The body is read in chunks of up to 10024 bytes until read returns
                            // -1, and each chunk is appended in order.
                            byte[] bArr = new byte[10024];
                            while (true) {
                                int read = inputStream.read(bArr);
                                if (read < 0) {
                                    // The complete body is handed over in one piece, so
                                    // receiveMessage runs once per HTTP response on the handler
                                    // thread.
                                    handler.post(new ResponseRunnable(sIDApi, byteArrayOutputStream.toByteArray(), 0));
                                    return;
                                }
                                byteArrayOutputStream.write(bArr, 0, read);
                            }
                        }
                        AppUtils.logWarning("SecPKIServerApi sendMessage()", "The BelvoLix ID Server returned the HTTP status " + responseCode);
                        throw new IOException("The BelvoLix ID Server returned the HTTP status " + responseCode);
                    }
                    throw new IOException("The HttpURLConnection instance is of type " + httpURLConnection.getClass().getName() + " instead of the expected javax.net.ssl.HttpsURLConnection. Hence, cannot get the HTTPS server's certificate from it.");
                } catch (Exception e2) {
                    // The fallback passes the same compressed bytes to ServerConnection.send,
                    // which stores them as pendingData and schedules work on the shared pool.
                    AppUtils.writeLog("SecPKIServerAPI", "The BelvoLix ID request via HTTP failed. Will try to send the request using the old protocol. The HTTP error was: " + e2.getMessage(), e2, false);
                    sIDApi.connection.send(sIDApi.compressedData);
                    return;
                }
            // Same request as mode 0, without the certificate logging.
            default:
                Handler handler2 = this.callbackHandler;
                SignIdApi sIDApi2 = this.server;
                sIDApi2.getClass();
                try {
                    URL url2 = new URL("https://" + sIDApi2.connection.host + ":" + sIDApi2.connection.port + "/BelvoLixAppApi");
                    AppUtils.logError("SecPKIServerAPI", "Trying to send a msg to " + url2);
                    HttpURLConnection httpURLConnection2 = (HttpURLConnection) url2.openConnection();
                    if (httpURLConnection2 instanceof HttpsURLConnection) {
                        httpURLConnection2.setRequestMethod("POST");
                        httpURLConnection2.setDoInput(true);
                        httpURLConnection2.setDoOutput(true);
                        httpURLConnection2.setRequestProperty("Content-Type", "application/gzip;secsignmobile=v1");
                        httpURLConnection2.setRequestProperty("Accept", "application/gzip;secsignmobile=v1");
                        httpURLConnection2.setRequestProperty("Content-length", Integer.toString(sIDApi2.compressedData.length));
                        OutputStream outputStream2 = httpURLConnection2.getOutputStream();
                        outputStream2.write(sIDApi2.compressedData);
                        outputStream2.close();
                        int responseCode2 = httpURLConnection2.getResponseCode();
                        if (responseCode2 != 200) {
                            AppUtils.logWarning("SecPKIServerAPI", "The BelvoLix ID Server returned the HTTP status " + responseCode2);
                            throw new IOException("The BelvoLix ID Server returned the HTTP status " + responseCode2);
                        }
                        ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
                        InputStream inputStream2 = httpURLConnection2.getInputStream();
                        byte[] bArr2 = new byte[10024];
                        while (true) {
                            int read2 = inputStream2.read(bArr2);
                            if (read2 < 0) {
                                // Mode 1 makes ResponseRunnable clear compressedData before
                                // delivering the body.
                                handler2.post(new ResponseRunnable(sIDApi2, byteArrayOutputStream2.toByteArray(), 1));
                                return;
                            }
                            byteArrayOutputStream2.write(bArr2, 0, read2);
                        }
                    }
                    throw new IOException("The HttpURLConnection instance is of type " + httpURLConnection2.getClass().getName() + " instead of the expected javax.net.ssl.HttpsURLConnection. Hence, cannot get the HTTPS server's certificate from it.");
                } catch (Exception e3) {
                    AppUtils.logError("SecPKIServerAPI", "The BelvoLix ID request via HTTP failed. Will try to send the request using the old protocol. The HTTP error was: " + e3.getMessage());
                    sIDApi2.connection.send(sIDApi2.compressedData);
                    // Clearing the field here does not affect the queued write, because send has
                    // already stored the array reference in pendingData.
                    sIDApi2.compressedData = null;
                    return;
                }
        }
    }
}

/*
 * Does one of two jobs, chosen by the constructor. The EditAccountActivity constructor sets mode
 * 0, which emails the given text to the support address with the edit-error subject. The
 * CloudMessage constructor sets mode 1, which reports a received cloud message. If the message
 * carries an id, a bundle with that id, any product id and supports_message_handled is sent
 * through MessengerClient2. Otherwise the result is KeyChainUtil.forResult(null). Either way, a
 * TaskCompletionListener holding the CountDownLatch is added on MainExecutor.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.errors.KeyChainUtil;
import app.log.AppUtils;
import app.messaging.MainExecutor;
import app.messaging.MessengerClient2;
import app.messaging.MessengerRequest;
import app.taskwait.TaskCompletionListener;
import app.resources.StringResources;
import app.tasks.TaskResult;

import com.google.android.gms.cloudmessaging.CloudMessage;
import com.welroren.secsignid.ui.EditAccountActivity;

import java.util.concurrent.CountDownLatch;

public final class MessageTask implements Runnable {
    public final int mode;
    /**
     * Mode 0 holds the email text here; mode 1 holds the CloudMessage.
     */
    public final Object payload;
    public final Context context;
    /**
     * Mode 0 holds the EditAccountActivity here; mode 1 holds the CountDownLatch.
     */
    public final Object extra;

    public MessageTask(Context context, CloudMessage cloudMessage, CountDownLatch countDownLatch ) {
        mode = 1;
        this.context = context;
        payload = cloudMessage;
        extra = countDownLatch;
    }

    public MessageTask(EditAccountActivity activity, Context context, String epayload2 ) {
        mode = 0;
        extra = activity;
        this.context = context;
        payload = epayload2;

    }

    public void run() {
        switch ( mode ) {
            case 0:
                EditAccountActivity activity = (EditAccountActivity) extra;
                String emailAddr2 = activity.getString(StringResources.support_log_email);
                String subject2 = activity.getString( StringResources.secsignid_edit_error_create_email_subject);
                String message2 = (String) payload;
                AppUtils.sendEmail( context, emailAddr2, subject2, message2, true );
                break;
            default:
                CloudMessage cloudMessage = (CloudMessage) payload;
                Intent intent = cloudMessage.a;
                String messageId = intent.getStringExtra( "google.message_id");
                // "google.message_id" is tried first, falling back to "message_id" when it is
                // null. An empty string also counts as no id.
                boolean noMessageId = TextUtils.isEmpty( messageId == null ? intent.getStringExtra( "message_id") : messageId );
                Integer productId = null;
                TaskResult startMessageHandling;
                if ( noMessageId ) {
                    startMessageHandling = KeyChainUtil.forResult( null );
                } else {
                    Bundle bundle = new Bundle();
                    Intent idIntent = cloudMessage.a;
                    String tempHandle = idIntent.getStringExtra( "google.message_id");
                    // The same fallback is read again, so the bundle carries the id tested above.
                    bundle.putString( "google.message_id", tempHandle == null ? idIntent.getStringExtra( "message_id") : tempHandle );
                    Intent productIntent = cloudMessage.a;
                    // The product id is added only when the intent has that extra, so an absent
                    // extra is never sent as 0.
                    if ( productIntent.hasExtra( "google.product_id")) {
                        productId = productIntent.getIntExtra( "google.product_id", 0 );
                    }
                    if ( productId != null )
                        bundle.putInt( "google.product_id", productId );

                    bundle.putBoolean( "supports_message_handled", true );

                    MessengerClient2 messengerClient2 = MessengerClient2.getInstance(context);

                    int idx;
                    // The counter is read and incremented under the client's lock, so concurrent
                    // tasks get distinct ids. If the counter is 5, this request uses 5 and the
                    // counter becomes 6.
                    synchronized ( messengerClient2 ) {
                        idx = messengerClient2.nextMessageId++;
                    }
                    startMessageHandling = messengerClient2.send(new MessengerRequest(idx, 2, bundle, 0));

                }

                MainExecutor mainExecutor = MainExecutor.instance;
                CountDownLatch countDownLatch = (CountDownLatch) extra;
                // The listener is added on MainExecutor whichever branch produced the result.
                startMessageHandling.addOnCompleteListener( mainExecutor, new TaskCompletionListener( countDownLatch ));
        }
    }
}

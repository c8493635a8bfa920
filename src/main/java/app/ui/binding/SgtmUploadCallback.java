/*
 * Callback for one upload attempt of a stored row. a() turns the response code and any IOException
 * into a success, backoff or failure status and logs it. It then hands a status record for the row
 * to the service from uploader.a and publishes the status through an AtomicReference, notifying
 * threads that wait on it. The second constructor fills the same three fields with views, so a()
 * must only run on instances built by the first constructor, because it casts those fields to the
 * upload types.
 */
package app.ui.binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.measurement.internal.zzag;
import com.google.android.gms.measurement.internal.zzme;
import com.google.android.gms.measurement.internal.zzpa;
import com.google.android.gms.measurement.internal.zzr;
import com.google.android.material.button.MaterialButton;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import ud.C1_2;
import ud.E0_2;
import ud.E1_2;
import ud.I_2;
import ud.e0_2;
import ud.g2_2;

public final class SgtmUploadCallback implements E1_2 {

    // Shared holder: depending on the constructor, the fields carry either upload state or views.
    public final Object uploader;
    public final Object resultRef;
    public final Object row;

    public SgtmUploadCallback(C1_2 uploader, AtomicReference resultRef, zzpa row) {
        this.uploader = uploader;
        this.resultRef = resultRef;
        this.row = row;
    }

    @Override
    public void a(int responseCode, IOException exception, byte[] body) {
        C1_2 uploader = (C1_2) this.uploader;
        uploader.k();
        zzpa row = (zzpa) this.row;
        zzme status;
        // OK, No Content and Not Modified count as success only when no exception was raised
        if ((responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_NO_CONTENT || responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) && exception == null) {
            e0_2 log = ((E0_2) uploader.a).Y;
            E0_2.k(log);
            log.d0.b("[sgtm] Upload succeeded for row_id", row.a);
            status = zzme.SUCCESS;
        } else {
            e0_2 log = ((E0_2) uploader.a).Y;
            E0_2.k(log);
            log.Y.d("[sgtm] Upload failed for row_id. response, exception", row.a, responseCode, exception);
            // The code list is a comma-separated string, and a code matches only if one entry
            // equals its decimal text exactly. For example, with a list such as 429,503, a
            // response of 503 gives BACKOFF and 500 gives FAILURE; an entry written with a space,
            // such as " 503", would not match.
            String backoffCodes = (String) I_2.u.a(null);
            if (Arrays.asList(backoffCodes.split(",")).contains(String.valueOf(responseCode))) {
                status = zzme.BACKOFF;
            } else {
                status = zzme.FAILURE;
            }
        }
        AtomicReference resultRef = (AtomicReference) this.resultRef;
        g2_2 service = ((E0_2) uploader.a).r();
        long rowId = row.a;
        // The record carries the numeric form of the status from zza(), the row id and row.V.
        zzag statusUpdate = new zzag(status.zza(), rowId, row.V);
        service.k();
        service.l();
        zzr metadata = service.y(true);
        service.B(new Ec.Q_2(service, metadata, statusUpdate, 1));
        e0_2 log = ((E0_2) uploader.a).Y;
        E0_2.k(log);
        log.d0.c(rowId, status, "[sgtm] Updated status for row_id");
        // The status is set and notifyAll is called while holding the reference's own monitor.
        // This lets a thread waiting on resultRef wake up and read the status; calling notifyAll
        // without that monitor would throw IllegalMonitorStateException.
        synchronized (resultRef) {
            resultRef.set(status);
            resultRef.notifyAll();
        }
    }

    public SgtmUploadCallback(ConstraintLayout constraintLayout, TextView textView, ImageView imageView, MaterialButton materialButton) {
        this.uploader = textView;
        this.resultRef = imageView;
        this.row = materialButton;
    }
}

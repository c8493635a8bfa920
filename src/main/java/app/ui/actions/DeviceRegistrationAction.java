/*
 * Debug callback that shows the progress dialog, then wipes the campaign data stored under this
 * device in the remote database and asks the view model to reload.
 */
package app.ui.actions;

import android.provider.Settings;

import com.bravevan.myapplication.ui.debug.DebugFragment;

import database.RemoteDatabase;

import device.DeviceStore;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeviceRegistrationAction implements Function0 {
    public final DebugFragment fragment;

    public DeviceRegistrationAction(DebugFragment debugFragment) {
        this.fragment = debugFragment;
    }

    @Override // Function0
    public final Object invoke() {
        DebugFragment fragment = this.fragment;
        // The dialog goes up before the database write so it is visible while the removal and
        // reload run.
        fragment.getProgressDialog().show();
        DebugViewModel viewModel = fragment.getViewModel();
        // The device key in the database path is the ANDROID_ID read through this store's context.
        DeviceStore deviceStore = viewModel.deviceStore;
        // Removes the campaign entries stored for this device, then reloads
        RemoteDatabase.getInstance().getReference().child("devices")
                .child(Settings.Secure.getString(deviceStore.context.getContentResolver(), Settings.Secure.ANDROID_ID))
                .child("campaigns")
                .setValue(null);
        viewModel.reload();
        return Unit.INSTANCE;
    }
}

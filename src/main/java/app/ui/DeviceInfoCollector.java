/*
 * Serves two unrelated jobs for one processor object. collectDeviceStatus builds a JSON status
 * whose noOutputDevice flag depends on whether the UI mode reports a television. init reads two
 * settings objects from the processor, picks a provider and stores a new A_2 in the processor.
 */
package app.ui;

import ads.InitRequest;
import ads.Initializer;

import android.app.UiModeManager;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;

import com.google.ads.interactivemedia.v3.impl.A_2;
import com.google.ads.interactivemedia.v3.impl.data.zzbv;
import com.google.ads.interactivemedia.v3.impl.data.zzcf;
import com.google.ads.interactivemedia.v3.impl.p_2;
import com.google.ads.interactivemedia.v3.impl.z_2;
import com.iab.omid.library.nativo.adsession.DeviceCategory;
import com.iab.omid.library.nativo.adsession.OutputDeviceStatus;

import fallback.FallbackProvider;

import gks.GksProvider;

import omsdk.OutputDeviceState;
import omsdk.StateJson;

import org.json.JSONException;
import org.json.JSONObject;

import platform.SystemServices;

public final class DeviceInfoCollector implements Initializer {
	public final Object processor;

	public DeviceInfoCollector(Object processor) {
		this.processor = processor;
	}

	/** Builds the device status with the noOutputDevice flag. */
	public JSONObject collectDeviceStatus(View beacon) {
		var deviceStatus = StateJson.create(0, 0, 0, 0);

		// OTHER stays when the UI mode service is missing or reports a mode other than normal or
		// television.
		var type = DeviceCategory.OTHER;

		UiModeManager manager = SystemServices.uiModeManager;
		if (manager != null) {
			switch (manager.getCurrentModeType()) {
				case Configuration.UI_MODE_TYPE_NORMAL:
					type = DeviceCategory.MOBILE;
					break;
				case Configuration.UI_MODE_TYPE_TELEVISION:
					type = DeviceCategory.CTV;
			}
		}

		/*
		For CTV devices noOutputDevice follows the stored output device status.
		For other devices noOutputDevice is false.
		*/
		var noOutputDevice = type != DeviceCategory.CTV
			? OutputDeviceStatus.NOT_DETECTED == OutputDeviceStatus.UNKNOWN
			: OutputDeviceStatus.NOT_DETECTED == OutputDeviceState.status;

		try {
			deviceStatus.put("noOutputDevice", noOutputDevice);
		} catch (JSONException e) {
			Log.e("OMIDLIB", "Error with setting output device status", e);
		}

        return deviceStatus;
    }

	@Override public void init(final InitRequest request) {
        p_2 impl = (p_2) processor;
        zzcf config = (zzcf) impl.o.a.j();
        zzbv settings = (zzbv) impl.n.a.j();
        // enableGks chooses a GksProvider built from the settings; otherwise a FallbackProvider is
        // used. The request argument is not read.
        z_2 provider = config.enableGks ? new GksProvider(impl.g, settings) : new FallbackProvider(5);
        impl.p = new A_2(impl, impl.l, provider);
	}
}

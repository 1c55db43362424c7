/*
 * Handles the bundle-info response from the update request. When the server reports no error and a
 * bundle whose version differs from the stored bundleId, it asks the SDK to download that bundle.
 * Any exception is printed and otherwise ignored, including a null model or a non-numeric version.
 */
package app.lokalise;

import app.api.request.ApiRequest;
import app.api.request.ApiResponse;
import app.api.response.ResponseCallback;
import app.strings.model.Endpoints;

public class BundleUpdateCallback extends ResponseCallback <Endpoints.BundleResponse> {

    public final LokaliseSdk sdk;

    public BundleUpdateCallback (LokaliseSdk sdk) {
        super();

        this.sdk = sdk;
    }

    @Override
    public void onResponse(ApiRequest request, ApiResponse<Endpoints.BundleResponse> response) {
        try {
            Endpoints.BundleResponse data = response.getModel();

            if (null == data.error) {
                Endpoints.BundleResponse.BundleInfo info = data.bundle;
                if (null != info) {
                    // The version string is the bundle id. For example, "42" against a stored 0
                    // calls fetchBundle(url, 42); "42" against a stored 42 does nothing.
                    long bundleId = Long.parseLong(info.version);

                    if (sdk.settings.bundleId.get() != bundleId) {
                        sdk.fetchBundle(data.bundle.url, bundleId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

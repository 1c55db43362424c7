/*
 * Receives lifecycle events for one request through no-op methods that subclasses override as
 * needed. It also carries the model class that APIController uses to parse the response body.
 */
package app.api.response;

import app.api.controller.HttpRequestController;
import app.api.request.ApiRequest;
import app.api.request.ApiResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Generic callback for ApiRequests
 */
public abstract class ResponseCallback<M> {

    static {
        new ArrayList<>();
    }

    public Class<M> modelClass;

    public ResponseCallback() {
        // The type argument is read from the direct superclass, so only a subclass that names it
        // directly, such as an anonymous ResponseCallback of User, sets modelClass; otherwise it
        // stays null and parsing is skipped.
        Type type = this.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            modelClass = (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
        }
    }

    public Class<M> getModelClass() {
        return modelClass;
    }

    public void onResponse(ApiRequest request, ApiResponse<M> response) {
    }

    public void onStart() {
    }

    public void onError() {
    }

    public void onCancel() {
    }

    /**
     * A 202 answer while the request is still in progress, with the answer's progress object.
     */
    public void onProgress(HttpRequestController.Progress progress) {
    }

    public void onComplete() {
    }
}

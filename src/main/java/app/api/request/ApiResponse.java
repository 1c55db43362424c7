package app.api.request;

/**
 * A successful response: the raw body and the model parsed from it.
 */
public class ApiResponse<M> {

    public String body;
    public M model;

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    @SuppressWarnings("unchecked")
    public void setModel(Object model) {
        this.model = (M) model;
    }

    public M getModel() {
        return model;
    }
}

/*
 * Carries a parsed reply in value or a failure in error. The constructor makes a fresh ApiError,
 * so setErrorCode works without a prior setError, and value stays null until setValue.
 */
package app.scooter.ble;

public class ApiResult<T> {

    public ApiError error;
    public T value;

    public ApiResult(){
        error = new ApiError();
    }

    public ApiError getError()
    {
        return error;
    }

    public T getValue()
    {
        return value;
    }

    public void setError(ApiError error) {
        this.error = error;
    }

    public void setValue(T value)
    {
        this.value = value;
    }

    public void setErrorCode(int code)
    {
        error.setCode(code);
    }
}

/*
 * Receives the outcome of an Alipay payment: success, or failure with a message.
 */
package app.ixlevio;

public interface PayCallback {
    void onSuccess();
    void onFailure(String message);
}

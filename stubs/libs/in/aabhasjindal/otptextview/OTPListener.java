/*
 * Stand-in for the OtpTextView library's listener (not served by any registry reachable here):
 * written from the app's calls only.
 */
package in.aabhasjindal.otptextview;

public interface OTPListener {

    /** Called on every change of the entered digits. */
    void onInteractionListener();

    /** Called once all the digits are entered, with the whole OTP. */
    void onOTPComplete(String otp);
}

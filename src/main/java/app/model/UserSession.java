/*
 * Keeps the signed-in user's profile and flags in one private SharedPreferences file, and wraps
 * the account, course and referral requests made to the backend. Setters write through one shared
 * editor, and several also push the value to the analytics tracker and to Intercom user
 * attributes. Getters read preferences first and fall back to the in-memory fields. Each network
 * method checks connectivity, builds a Retrofit service, stores the call in pendingCall and
 * enqueues it; most then turn the reply into a Bundle for the caller's callback, while three throw
 * RequestException when offline. A successful login saves the auth token that later requests send
 * as "token <value>", and the is_google_login flag decides whether loginAutomatically uses silent
 * Google sign-in or the saved password.
 */
package app.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.elvovan.inventromrobotics.ElvovanRobotics;

import app.api.ApiService;
import app.api.ThrowingFunction;
import app.tracking.RequestException;
import app.tracking.AnalyticsTracker;
import app.tracking.ApiClient;
import app.tracking.Utils;
import app.tracking.IntercomHelper;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;

import java.util.Arrays;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import es.dmoral.toasty.Toasty;

/**
 * All data of a user session is available in fields of this class.
 */
public class UserSession {

    // Shared preferences related data.
    public Context context;
    /**
     * One editor is obtained in the constructor and reused by every setter. apply() queues the
     * write and returns at once, while commit() blocks until the file is written. setStudentUser
     * and setCurrentStudyingInClass use commit(); the other setters use apply().
     */
    public SharedPreferences.Editor editor;
    /**
     * The read side of the same private file the editor writes. Getters read from here, so they
     * see values written by any UserSession instance, including the temporary instances the login
     * callbacks create.
     */
    public SharedPreferences prefs;
    /**
     * Setters give it the user id and user properties as strings. logout tracks an event on it and
     * then resets it.
     */
    public AnalyticsTracker analytics;
    /**
     * Setters use it only to update Intercom user attributes. Identity registration and logout go
     * through Intercom.client() directly.
     */
    public IntercomHelper intercom;

    // Status flags
    public boolean verifiedUser = false;

    // User Data -> Stored in SharedPreferences
    public String email;
    /**
     * loginUser and registerUser send these fields rather than the getters' results, so the fields
     * must hold current values first, either through the setters or through the constructor's load
     * from preferences.
     */
    public String password;
    public String authToken;
    public String firstName;
    public String lastName;
    public String mobileNumber;
    /**
     * Unlike the other fields, this one is loaded with an empty-string default rather than a field
     * fallback, because getReferredBy falls back to "".
     */
    public String referredBy;

    //Field to check which school class are applicable to be student user.
    public static final String[] schoolClasses = {"Click to select", "1st standard school", "2nd standard school",
            "3rd standard school", "4th standard school", "5th standard school", "6th standard school",
            "7th standard school", "8th standard school", "9th standard school", "10th standard school", "Other"};
    /**
     * Shares "Click to select" and "Other" with schoolClasses. setCurrentStudyingInClass excludes
     * anything found here, so those two shared entries never mark a student user.
     */
    public static final String[] studyLevels = {"Click to select", "11th", "12th", "College 1st Year", "College 2nd Year", "College 3rd Year",
            "College 4th Year", "Post-Graduation 1st Year", "Post-Graduation 2nd Year", "PhD", "Working Professional", "Other"};
    /**
     * Starts with the same "Click to select" entry as the two lists above.
     */
    public static final String[] parentRelations = {"Click to select", "Father", "Mother", "Guardian"};

    /**
     * Writes only to preferences, since no field holds the id. getUserId is the only way to read
     * it back, and it returns "" when nothing was saved.
     */
    public final void setUserId(String userId) {
        this.editor.putString("user_id", userId);
        this.editor.apply();
    }

    /**
     * Uses commit() so the flag is on disk before the method returns. setCurrentStudyingInClass
     * calls this with a value it derives from the class name.
     */
    public final void setStudentUser(boolean isStudentUser) {
        this.editor.putBoolean("student_user", isStudentUser);
        this.editor.commit();
    }

    /**
     * Updates the field and preferences only. Unlike setFirstName, nothing is sent to analytics or
     * Intercom.
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
        this.editor.putString("last_name", lastName);
        this.editor.apply();
    }

    /**
     * Only the first name goes to Intercom's withName, so Intercom's name attribute does not
     * include the last name.
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
        this.editor.putString("first_name", firstName);
        this.editor.apply();
        this.intercom.updateUser(new UserAttributes.Builder().withName(firstName).build());
    }

    /**
     * The password is kept in preferences, so a new instance loads it in its constructor and
     * loginAutomatically can resend it through loginUser.
     */
    public void setPassword(String password) {
        this.password = password;
        this.editor.putString("password", password);
        this.editor.apply();
    }

    /**
     * The email does three jobs: it is the analytics user id, the EMAIL_ID analytics property and
     * the Intercom email. handleGoogleSignInResult calls this with the Google account's email just
     * before loginWithGoogle.
     */
    public void setEmail(String email) {
        this.email = email;
        this.editor.putString("email_id", email);
        this.editor.apply();
        analytics.setUserId(email);
        analytics.setUserProperty("EMAIL_ID", email);
        this.intercom.updateUser(new UserAttributes.Builder().withEmail(email).build());
    }

    /**
     * Stored under referred_by and reported to analytics and Intercom. getReferredBy reads it back
     * with an empty-string default.
     */
    public void setReferredBy(String referedBy) {
        this.referredBy = referedBy;
        this.editor.putString("referred_by", referedBy);
        this.editor.apply();
        analytics.setUserProperty("REFERRED_BY", referedBy);
        this.intercom.updateUser(new UserAttributes.Builder().withCustomAttribute("Referred By", referedBy).build());
    }

    /**
     * Updates the field and preferences, and sends the number to Intercom as the user's phone.
     */
    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
        this.editor.putString("mobile_number", mobileNumber);
        this.editor.apply();
        this.intercom.updateUser(new UserAttributes.Builder().withPhone(mobileNumber).build());
    }

    /**
     * This is the token that each authenticated request sends as "token " followed by this value.
     * A successful login or Google login saves it here so later calls carry it.
     */
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
        this.editor.putString("auth_token", authToken);
        this.editor.apply();
    }

    /**
     * Analytics and Intercom receive the flag as the text "true" or "false", not as a boolean.
     */
    public void setVerifiedUser(boolean verifiedUser) {
        this.verifiedUser = verifiedUser;
        this.editor.putBoolean("verified_user", verifiedUser);
        this.editor.apply();
        analytics.setUserProperty("IS_VERIFIED_USER", String.valueOf(verifiedUser));
        this.intercom.updateUser(new UserAttributes.Builder().withCustomAttribute("Verified User", String.valueOf(verifiedUser)).build());
    }

    /**
     * A preference-only flag with no field. isParentDetailsFilled reads it back with a default of
     * false.
     */
    public void setParentDetailsFilled(boolean parentDetailsFilled) {
        this.editor.putBoolean("parent_details_filled", parentDetailsFilled);
        this.editor.apply();
        analytics.setUserProperty("PARENT_DETAILS_FILLED", String.valueOf(parentDetailsFilled));
        this.intercom.updateUser(new UserAttributes.Builder().withCustomAttribute("Parent details filled", String.valueOf(parentDetailsFilled)).build());
    }

    /**
     * Commits the raw class text, then derives the student flag from it. Any value outside
     * schoolClasses, including "", gives false.
     */
    public void setCurrentStudyingInClass(String class_name) {
        this.editor.putString("current_studying_in_class", class_name);
        this.editor.commit();
        // Student only if the value is in schoolClasses and not in studyLevels. For example, "5th
        // standard school" gives true, "11th" gives false because it is not in schoolClasses, and
        // "Other" and "Click to select" give false because they appear in both lists.
        setStudentUser(Arrays.asList(schoolClasses).contains(class_name) && !Arrays.asList(studyLevels).contains(class_name));
    }

    /**
     * Intercom receives the count as a number, while analytics receives its decimal text; for
     * example, 3 becomes "3".
     */
    public void setReferralCount(int referralCount) {
        this.editor.putInt("referral_count", referralCount);
        this.editor.apply();
        analytics.setUserProperty("REFERRAL_COUNT", String.valueOf(referralCount));
        this.intercom.updateUser(new UserAttributes.Builder().withCustomAttribute("Referral count", referralCount).build());
    }

    /**
     * A preference-only flag, also reported to analytics and Intercom as "true" or "false". It is
     * read back by isReferredTheApp with a default of false.
     */
    public void setReferredTheApp(boolean referredTheApp) {
        this.editor.putBoolean("referred_the_app", referredTheApp);
        this.editor.apply();
        analytics.setUserProperty("REFERRED_APP", String.valueOf(referredTheApp));
        this.intercom.updateUser(new UserAttributes.Builder().withCustomAttribute("App referred", String.valueOf(referredTheApp)).build());
    }

    /**
     * fetchReferrals and fetchShareMessage later send the saved code. getReferralCode returns ""
     * when no code was saved.
     */
    public void setReferralCode(String referralCode) {
        this.editor.putString("referral_code", referralCode);
        this.editor.apply();
        analytics.setUserProperty("REFERRAL_CODE", referralCode);
        this.intercom.updateUser(new UserAttributes.Builder().withCustomAttribute("Referral code", referralCode).build());
    }

    /**
     * putBoolean returns the same shared editor, so chaining apply() here behaves the same as the
     * two-statement form used by the other setters.
     */
    public void setLoggedIn(boolean value) {
        this.editor.putBoolean("logged_in", value).apply();
    }

    /**
     * The stored preference wins, and the field is only the fallback when the key is absent.
     * During construction the field is still null, so a missing key loads null.
     */
    public String getFirstName() {
        return this.prefs.getString("first_name", this.firstName);
    }

    /**
     * Same preference-first rule as getFirstName, with the last_name key.
     */
    public String getLastName() {
        return this.prefs.getString("last_name", this.lastName);
    }

    /**
     * Same preference-first rule. The constructor uses it to restore the password that loginUser
     * sends.
     */
    public String getPassword() {
        return this.prefs.getString("password", this.password);
    }

    /**
     * After logout, preferences are empty and clearUserData has set the field to "", so this
     * returns "".
     */
    public String getEmail() {
        return this.prefs.getString("email_id", this.email);
    }

    /**
     * Preference-first read of mobile_number, with the field as the fallback.
     */
    public String getMobileNumber() {
        return this.prefs.getString("mobile_number", this.mobileNumber);
    }

    /**
     * Each authenticated request calls this rather than reading the field. A token saved by a
     * temporary instance after login is therefore picked up even though this instance's field was
     * not updated.
     */
    public String getAuthToken() {
        return this.prefs.getString("auth_token", this.authToken);
    }

    /**
     * Returns "" when no class has been saved. In that case loginWithGoogle and registerUser send
     * "" after their normalisation.
     */
    public String getCurrentStudyingInClass() {
        return this.prefs.getString("current_studying_in_class", "");
    }

    /**
     * Uses an empty-string default, not the field.
     */
    public String getReferredBy() {
        return this.prefs.getString("referred_by", "");
    }

    /**
     * There is no field behind this; it returns "" when setUserId has never run or preferences
     * were cleared.
     */
    public String getUserId() {
        return this.prefs.getString("user_id", "");
    }

    public String getReferralCode() {
        return this.prefs.getString("referral_code", "");
    }

    /**
     * Returns 0 when setReferralCount has not stored a value.
     */
    public int getReferralCount() { return this.prefs.getInt("referral_count", 0); }

    public boolean isReferredTheApp() { return this.prefs.getBoolean("referred_the_app", false); }

    /**
     * Returns false after clearPreferences, because the key is removed.
     */
    public boolean isLoggedIn() {
        return this.prefs.getBoolean("logged_in", false);
    }

    public boolean isParentDetailsFilled() { return this.prefs.getBoolean("parent_details_filled", false); }

    /**
     * The field is the fallback. In the constructor it is still false, so a missing key loads
     * false.
     */
    public boolean isVerifiedUser() {
        return this.prefs.getBoolean("verified_user", this.verifiedUser);
    }

    /**
     * Returns the value last derived by setCurrentStudyingInClass, or false when none was stored.
     */
    public boolean isStudentUser() { return this.prefs.getBoolean("student_user", false); }

    /**
     * Uses a fresh editor and commit(), so the whole file is emptied synchronously, including
     * logged_in, auth_token, user_id and is_google_login. The returned Boolean is commit's success
     * result.
     */
    public final Boolean clearPreferences() {
        Log.d("UserClass", "Attempting to clear user from memory");
        Boolean complete_status = this.prefs.edit().clear().commit();
        Log.d("UserClass", "Attempting to clear user from memory. Status: " + complete_status);
        return complete_status;
    }

    /**
     * Resets only the in-memory fields. Preferences are left alone, which is why logout also calls
     * clearPreferences.
     */
    public void clearUserData() {
        this.email = "";
        this.password = "";
        this.authToken = "";
        this.firstName = "";
        this.lastName = "";
        this.mobileNumber = "";
        this.referredBy = "";
        this.verifiedUser = false;
    }

    //SSO Auth
    public GoogleSignInOptions gso;
    /**
     * Built in the constructor from gso. silentSignIn uses it for startSilentGoogleSignIn, and
     * logout uses it to sign out.
     */
    public GoogleSignInClient mGoogleSignInClient;

    public GoogleSignInClient getSignInClient() {
        return mGoogleSignInClient;
    }


    /**
     * Order matters here: prefs must be assigned before the getter calls, because every getter
     * reads prefs. Fields are loaded through the getters, so absent keys leave most fields null
     * and referredBy "".
     */
    public UserSession() {
        // The application context is used, so this object keeps no reference to an Activity.
        this.context = ElvovanRobotics.getAppContext();
        // The editor and prefs open the same file by the same name in private mode, so writes
        // through the editor are visible through prefs.
        this.editor = context.getSharedPreferences("ElvovanRobotics", Context.MODE_PRIVATE).edit();
        this.prefs = context.getSharedPreferences("ElvovanRobotics", Context.MODE_PRIVATE);
        this.analytics = new AnalyticsTracker(context);
        this.intercom = new IntercomHelper();
        this.email = getEmail();
        this.password = getPassword();
        this.authToken = getAuthToken();
        this.firstName = getFirstName();
        this.lastName = getLastName();
        this.mobileNumber = getMobileNumber();
        this.referredBy = getReferredBy();
        this.getUserId();
        this.getCurrentStudyingInClass();
        this.isStudentUser();
        this.isLoggedIn();
        // The field is still false at this point, so a missing verified_user key loads false.
        this.verifiedUser = this.isVerifiedUser();
        this.isParentDetailsFilled();
        this.isReferredTheApp();
        this.getReferralCount();
        this.getReferralCode();
        // Asks Google for an ID token for the given server client id and for the account's email.
        // handleGoogleSignInResult reads both from the signed-in account.
        this.gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_SERVER_CLIENT_ID")
                .requestEmail()
                .build();
        // The client is also built on the application context rather than on an Activity.
        mGoogleSignInClient = GoogleSignIn.getClient(ElvovanRobotics.getAppContext(), this.gso);
    }

    /**
     * Attempting to log in the user. Making a API call to endpoint.
     *
     */
    public void loginUser(ThrowingFunction<Object, Bundle> callback) {
        // Uses the email and password fields as they stand, so call setEmail and setPassword
        // first, or rely on the constructor having loaded them from preferences.
        Log.d("UserClass", "Attempting to login user: " + this.email);

        // Clears the Google flag before any request. After any password login attempt, even a
        // failed or offline one, loginAutomatically takes the password path.
        this.setGoogleLogin(false);


        // When offline, the callback runs synchronously, before this method returns, with status
        // false and a message; no request is made.
        if (!Utils.isInternetAvailable()) {
            Bundle result = new Bundle();
            result.putBoolean("status", false);
            result.putString("message", "Please check your internet connection and try again.");
            try{
                // An exception thrown by the caller's function is caught and printed, so it does
                // not escape loginUser.
                callback.apply(result);
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }

        // Login, Google login, registration and password reset use authBaseUrl; course, topic,
        // profile and referral calls use apiBaseUrl.
        ApiService apiService = ApiClient.createService(ApiService.class, ApiClient.authBaseUrl);
        Call<ResponseBody> call = apiService.login(this.email, this.password, "android");

        // Overwrites the reference to any earlier request, so pendingCall always holds only the
        // most recently started call.
        pendingCall = call;

        // Runs asynchronously. On Android, Retrofit delivers onResponse and onFailure on the main
        // thread by default.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("UserClass", "Able to enqueue call to server.");
                JSONObject serverResponse;
                Bundle result = new Bundle();

                int response_code = response.code();
                // A non-2xx code gives a generic message and no verified_user key in the result.
                if (!response.isSuccessful()) {
                    Log.e("UserClass", "Request not successful. Code: " + response_code);
                    result.putBoolean("status", false);
                    result.putString("message", "Something went wrong. Please try again later.");
                } else {
                    try {
                        // Reading or parsing the body can throw. The catch below reports that as a
                        // failure and returns before any session data is saved.
                        serverResponse = Utils.parseJson(
                                Utils.getResponseBody(response)
                        );
                    } catch (Exception e) {
                        Log.e("UserClass", "Error in parsing JSON from String");
                        Log.e("UserClass", "Error", e);
                        result.putBoolean("status", false);
                        result.putString("message", "Error in parsing server response. Contact support@helpdesk.example");
                        sendResult(result);
                        return;
                    }
                    // Only a numeric status of exactly 1 counts as success: 1 gives true, while 0,
                    // 2 or a missing key give false.
                    boolean new_status = (serverResponse.optInt("status", 0) == 1);
                    // account_verified is compared as text, ignoring case. "True", "true" or a
                    // JSON true give true, anything else gives false, and a missing key falls back
                    // to "False".
                    boolean verified_user = serverResponse.optString("account_verified", "False").equalsIgnoreCase("true");
                    String auth_token = serverResponse.optString("auth_token", "");
                    String user_id = serverResponse.optString("user_id", "");
                    String message = serverResponse.optString("message", "Login failed. Please try again later.");

                    if (new_status) {
                        // A fresh UserSession writes to the same preferences file, so this
                        // instance's getters see the new token and flags. This instance's
                        // authToken and verifiedUser fields keep their previous values.
                        UserSession user = new UserSession();
                        user.setLoggedIn(true);
                        user.setUserId(user_id);
                        user.setVerifiedUser(verified_user);
                        user.setAuthToken(auth_token);
                    }

                    // Registers the email field with Intercom for any parsed 2xx reply, whether or
                    // not status was 1.
                    Registration registration = Registration.create().withEmail(email);
                    Intercom.client().registerIdentifiedUser(registration);

                    // The caller receives status, verified_user and the server's message, or a
                    // default failure text when the message key is absent.
                    result.putBoolean("status", new_status);
                    result.putBoolean("verified_user", verified_user);
                    result.putString("message", message);

                }
                // The single exit for both the HTTP-error branch and the parsed branch.
                sendResult(result);
            }

            // Wraps the caller's function so an exception it throws is logged instead of
            // propagating into Retrofit's callback.
            public void sendResult(Bundle result) {
                try {
                    callback.apply(result);
                } catch (Exception e) {
                    Log.e("UserClass", "Error in calling callback function.", e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Called on network or conversion failures, with no HTTP response.
                Log.e("UserClass", "Unable to make request to server.");
                Log.e("UserClass", call.toString());
                Log.e("UserClass", throwable.toString());
                Bundle result = new Bundle();

                // The text comes straight from the throwable, so the message in the result may be
                // null.
                String message = throwable.getMessage();

                result.putBoolean("status", false);
                result.putString("message", message);
                sendResult(result);

            }
        });
    }

    /**
     * Attempting to log in through Google. Making a API call to endpoint.
     *
     */
    public void loginWithGoogle(String idToken, ThrowingFunction<Object, Bundle> callback) {
        // idToken Token from google sign in
        Log.d("UserClass", "perform_google_login: Attempting to log in user via Google");

        // When offline, the callback runs synchronously with status false and no request is made.
        if (!Utils.isInternetAvailable()) {
            Bundle errorBundle = new Bundle();
            errorBundle.putBoolean("status", false);
            errorBundle.putString("message", "Please check your internet connection and try again.");
            try{
                callback.apply(errorBundle);
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }
        // The class is normalised by replacing spaces with underscores and lowercasing. For
        // example, "College 1st Year" becomes "college_1st_year", and an unset class stays "".
        String currentStudyingInClass = this.getCurrentStudyingInClass();
        currentStudyingInClass = currentStudyingInClass.replaceAll(" ", "_").toLowerCase();

        // Sends the Google ID token and the normalised class to the auth host.
        Call<ResponseBody> call = ApiClient.createService(ApiService.class, ApiClient.authBaseUrl).loginWithGoogle(idToken, currentStudyingInClass);
        // Replaces pendingCall with this request.
        this.pendingCall = call;

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("UserClass", "onResponse: Got success response");
                Log.d("UserClass", "onResponse: response: " + response.toString());
                JSONObject serverResponse;
                Bundle result = new Bundle();

                int response_code = response.code();
                // A non-2xx reply returns status false without touching saved session data.
                if (!response.isSuccessful()) {
                    Log.e("UserClass", "Request not successful. Code: " + response_code);
                    result.putBoolean("status", false);
                    result.putString("message", "Something went wrong. Please try again later.");
                } else {
                    try {
                        serverResponse = Utils.parseJson(
                                Utils.getResponseBody(response)
                        );
                    } catch (Exception e) {
                        Log.e("UserClass", "Error in parsing JSON from String");
                        Log.e("UserClass", "Error", e);
                        result.putBoolean("status", false);
                        result.putString("message", "Error in parsing server response. Contact support@helpdesk.example");
                        sendResult(result);
                        return;
                    }
                    // Uses the same success rule as loginUser: only a numeric status of 1 counts.
                    boolean new_status = (serverResponse.optInt("status", 0) == 1);
                    // Same case-insensitive text check as in loginUser, with "False" as the
                    // default.
                    boolean verified_user = serverResponse.optString("account_verified", "False").equalsIgnoreCase("true");
                    String auth_token = serverResponse.optString("auth_token", "");
                    String user_id = serverResponse.optString("user_id", "");
                    String message = serverResponse.optString("message", "Login failed. Please try again later.");

                    if (new_status) {
                        // Writes through a new instance that shares the preferences file, as
                        // loginUser does.
                        UserSession user = new UserSession();
                        user.setLoggedIn(true);
                        user.setUserId(user_id);
                        user.setVerifiedUser(verified_user);
                        user.setAuthToken(auth_token);
                        // Setting this flag is what makes loginAutomatically choose silent Google
                        // sign-in next time.
                        user.setGoogleLogin(true);
                    }

                    // When reached through handleGoogleSignInResult, the email field was just set
                    // from the Google account, so Intercom registers that address.
                    Registration registration = Registration.create().withEmail(email);
                    Intercom.client().registerIdentifiedUser(registration);

                    // The Bundle has the same keys as loginUser's: status, verified_user and
                    // message.
                    result.putBoolean("status", new_status);
                    result.putBoolean("verified_user", verified_user);
                    result.putString("message", message);

                }
                sendResult(result);
            }

            public void sendResult(Bundle result) {
                try {
                    callback.apply(result);
                } catch (Exception e) {
                    Log.e("UserClass", "Error in calling callback function.", e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                Log.e("UserClass", "onFailure: Unable to make request", throwable);

                Bundle result = new Bundle();
                String message = throwable.getMessage();

                result.putBoolean("status", false);
                result.putString("message", message);
                sendResult(result);
            }
        });
    }

    /**
     * Reset user's login password.
     */
    public void resetPassword(ThrowingFunction<Object, Bundle> callback) {
        // Sends only the email field to the reset endpoint.
        Log.d("UserClass", "reset_password: Attempting to reset password of " + this.email);


        if (!Utils.isInternetAvailable()) {
            Bundle result = new Bundle();

            result.putBoolean("status", false);
            result.putString("message", "Please check your internet connection and try again.");
            // A status_code of -1 marks the offline case, distinct from any HTTP code.
            result.putInt("status_code", -1);
            result.putString("data", "Internet not available");
            try{
                callback.apply(result);
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }

        ApiService apiService = ApiClient.createService(ApiService.class, ApiClient.authBaseUrl);
        Call<ResponseBody> call = apiService.resetPassword(this.email);
        this.pendingCall = call;

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("UserClass", "Able to enqueue call to server");
                String data;
                Bundle result = new Bundle();

                // On a non-2xx reply, data holds the Response's toString text rather than the
                // body.
                if (!response.isSuccessful()) {
                    Log.e("UserClass", "Request not successfull");
                    result.putBoolean("status", false);
                    result.putString("message", "Something went wrong. Please try again later.");
                    result.putInt("status_code", response.code());
                    data = response.toString();
                } else {
                    // Any 2xx reply reports status true whatever the body contains. The raw body
                    // text goes under data for the caller to interpret.
                    data = Utils.getResponseBody(response);
                    result.putBoolean("status", true);
                    result.putString("message", "Got server response.");
                    result.putInt("status_code", response.code());
                }

                result.putString("data", data);
                sendResult(result);
            }

            // Same wrapper as in the other callbacks, logging exceptions thrown by the caller's
            // function.
            public final void sendResult(Bundle result) {
                try {
                    callback.apply(result);
                } catch (Exception e) {
                    Log.e("UserClass", "Error in calling callback function.", e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // On failure the result carries status_code 500 and has no data key, unlike the
                // other paths.
                Log.d("UserClass", "Unable to enqueue call to server");

                Bundle result = new Bundle();

                result.putBoolean("status", false);
                result.putString("message", "Something went wrong. Please try again later.");
                result.putInt("status_code", 500);

                sendResult(result);
            }
        });
    }

    /**
     * Making a API call to endpoint to fetch the list of videos
     */
    public void fetchVideoList(ThrowingFunction<Object, Bundle> callback) {
        // The result carries status, message, status_code and data, with the body text under data
        // on success.
        Log.d("UserClass", "Attempting to make API call to fetch video list");


        if (!Utils.isInternetAvailable()) {
            Bundle result = new Bundle();

            result.putBoolean("status", false);
            result.putString("message", "Please check your internet connection and try again.");
            result.putInt("status_code", -1);
            result.putString("data", "Internet not available");
            try{
                callback.apply(result);
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }

        // Course requests go to apiBaseUrl with the saved token.
        ApiService apiService = ApiClient.createService(ApiService.class, ApiClient.apiBaseUrl);
        // The first argument is the literal prefix "token " joined to the saved auth token. The
        // second argument is the fixed string "1".
        Call<ResponseBody> call = apiService.getCourse("token " + this.getAuthToken(), "1");
        // Replaces pendingCall with this request.
        this.pendingCall = call;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("UserClass", "Able to enqueue call to server");
                String data;
                Bundle result = new Bundle();

                // A non-2xx reply puts the Response's toString text under data and its HTTP code
                // under status_code.
                if (!response.isSuccessful()) {
                    Log.e("UserClass", "Request not successfull");
                    result.putBoolean("status", false);
                    result.putString("message", "Something went wrong. Please try again later.");
                    result.putInt("status_code", response.code());
                    data = response.toString();
                } else {
                    // A 2xx reply passes the raw body on without parsing it.
                    data = Utils.getResponseBody(response);
                    result.putBoolean("status", true);
                    result.putString("message", "Got server response.");
                    result.putInt("status_code", response.code());
                }

                result.putString("data", data);
                sendResult(result);
            }

            public void sendResult(Bundle result) {
                try {
                    callback.apply(result);
                } catch (Exception e) {
                    Log.e("UserClass", "Error in calling callback function.", e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Network failure reports status_code 500 and leaves data unset.
                Log.d("UserClass", "Unable to enqueue call to server");
                Bundle result = new Bundle();

                result.putBoolean("status", false);
                result.putString("message", "Something went wrong. Please try again later.");
                result.putInt("status_code", 500);

                sendResult(result);
            }
        });
    }

    /**
     * Attempting to register a new user. Making a API call to endpoint.
     *
     */
    public void registerUser(ThrowingFunction<Object, Bundle> callback) {
        Log.d("UserClass", "Attempting to make API call to register new user");
        // Identity registration with the email field happens before the connectivity check, so it
        // runs even when no request is sent.
        Registration registration = Registration.create().withEmail(email);
        Intercom.client().registerIdentifiedUser(registration);

        // When offline, the callback runs synchronously with status false, and no status_code or
        // data key is included.
        if (!Utils.isInternetAvailable()) {
            Bundle result = new Bundle();

            result.putBoolean("status", false);
            result.putString("message", "Please check your internet connection and try again.");
            try{
                callback.apply(result);
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }

        // Same normalisation as loginWithGoogle; for example, "8th standard school" becomes
        // "8th_standard_school".
        String currentStudyingInClass = this.getCurrentStudyingInClass();
        currentStudyingInClass = currentStudyingInClass.replaceAll(" ", "_").toLowerCase();

        ApiService apiService = ApiClient.createService(ApiService.class, ApiClient.authBaseUrl);
        // Builds the request from the in-memory profile fields rather than the getters, so each
        // must be set before this call.
        Call<ResponseBody> call = apiService.registerUser(this.firstName,
                this.lastName,
                this.mobileNumber,
                this.email,
                this.referredBy,
                this.password,
                "android",
                currentStudyingInClass);

        this.pendingCall = call;

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("UserClass", "Able to enqueue call to server.");
                JSONObject serverResponse;
                Bundle result = new Bundle();

                // A non-2xx reply includes the Response's toString text under response.
                if (!response.isSuccessful()) {
                    Log.e("UserClass", "Null response received from Server.");
                    result.putBoolean("status", false);
                    result.putString("message", "No response received from server. Please contact support@helpdesk.example.");
                    result.putString("response", response.toString());
                } else {
                    String bodyString;
                    try {
                        // The body is read once into bodyString so the same text can be both
                        // parsed and returned under response.
                        bodyString = Utils.getResponseBody(response);
                        serverResponse = Utils.parseJson(bodyString);
                    } catch (Exception e) {
                        Log.e("UserClass", "Error in parsing JSON from String");
                        Log.e("UserClass", "Error", e);
                        result.putBoolean("status", false);
                        result.putString("message", "Error in parsing server response.");
                        sendResult(result);
                        return;
                    }

                    // Same numeric rule as login: only a status of exactly 1 reports success.
                    boolean new_status = (serverResponse.optInt("status", 0) == 1);
                    String new_message = serverResponse.optString("message", "Registration failed. Please try again later or contact support@helpdesk.example.");

                    result.putBoolean("status", new_status);
                    result.putString("message", new_message);
                    // The raw body is returned alongside the parsed status so the caller can read
                    // extra fields.
                    result.putString("response", bodyString);
                }
                sendResult(result);
            }

            public void sendResult(Bundle result) {
                try {
                    callback.apply(result);
                } catch (Exception e) {
                    Log.e("UserClass", "Error in calling callback function.", e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                Log.e("UserClass", "Unable to make request to server.");
                Log.e("UserClass", call.toString());
                Log.e("UserClass", throwable.toString());
                Bundle result = new Bundle();

                String message = throwable.getMessage();

                result.putBoolean("status", false);
                result.putString("message", message);
                sendResult(result);
            }
        });
    }

    /**
     * Logout a user and delete cached data.
     */
    public void logout() {
        // Clearing user preferred data from cache.
        this.clearPreferences();
        // Preferences are cleared first and then the fields. Afterwards the getters fall back to
        // the emptied fields: getEmail returns "", and isLoggedIn and isGoogleLogin return false.
        this.clearUserData();
        //Signing out of Google.
        this.mGoogleSignInClient.signOut();
        //Signing out of Intercom.
        Intercom.client().logout();

        analytics.trackEvent("USER_LOGOUT", new Bundle());
        analytics.reset();
    }

    //Current pending api call.
    public Call<ResponseBody> pendingCall;

    /**
     * The Bundle has the same shape as fetchVideoList's: status, message, status_code, and data
     * when a response or offline state is known.
     */
    public void fetchTopic(String topic_identifier, ThrowingFunction<Object, Bundle> callback) {
        Log.d("UserClass", "Attempting to make API call to fetch topic :" + topic_identifier);

        if (!Utils.isInternetAvailable()) {
            Bundle result = new Bundle();

            result.putBoolean("status", false);
            result.putString("message", "Please check your internet connection and try again.");
            result.putInt("status_code", -1);
            result.putString("data", "Internet not available");
            try{
                callback.apply(result);
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }

        ApiService apiService = ApiClient.createService(ApiService.class, ApiClient.apiBaseUrl);
        // Sends the saved token with the "token " prefix and the topic identifier.
        Call<ResponseBody> call = apiService.getTopic("token " + this.getAuthToken(), topic_identifier);
        //Storing the pending call.
        this.pendingCall = call;

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("UserClass", "Able to enqueue call to server");
                String data;
                Bundle result = new Bundle();

                // Non-2xx replies carry the HTTP code and the Response's toString text.
                if (!response.isSuccessful()) {
                    Log.e("UserClass", "Request not successfull");
                    result.putBoolean("status", false);
                    result.putString("message", "Something went wrong. Please try again later.");
                    result.putInt("status_code", response.code());
                    data = response.toString();
                } else {
                    data = Utils.getResponseBody(response);
                    result.putBoolean("status", true);
                    result.putString("message", "Got server response.");
                    result.putInt("status_code", response.code());
                }

                result.putString("data", data);
                sendResult(result);
            }

            public void sendResult(Bundle result) {
                try {
                    callback.apply(result);
                } catch (Exception e) {
                    Log.e("UserClass", "Error in calling callback function.", e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                Log.d("UserClass", "Unable to enqueue call to server");

                Bundle result = new Bundle();

                // Failure gives status_code 500 with no data key.
                result.putBoolean("status", false);
                result.putString("message", "Something went wrong. Please try again later.");
                result.putInt("status_code", 500);

                sendResult(result);
            }
        });

    }

    /**
     * Makes an API call to mark the topic of the given course as complete.
     */
    public void markTopicComplete(String courseIdentifier, String topic_identifier, ThrowingFunction<Object, Bundle> callback) {
        // Uses the same Bundle shape as fetchTopic.
        Log.d("UserClass", "Attempting to make API call to mark as complete topic :" + topic_identifier);

        if (!Utils.isInternetAvailable()) {
            Bundle result = new Bundle();

            result.putBoolean("status", false);
            result.putString("message", "Please check your internet connection and try again.");
            result.putInt("status_code", -1);
            result.putString("data", "Internet not available");
            try{
                callback.apply(result);
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }

        ApiService apiService = ApiClient.createService(ApiService.class, ApiClient.apiBaseUrl);
        // The topic identifier is passed before the course identifier, the reverse of this
        // method's parameter order.
        Call<ResponseBody> call = apiService.markAsCompleted(
                "token " + this.getAuthToken(),
                topic_identifier,
                courseIdentifier);

        this.pendingCall = call;

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("UserClass", "Able to enqueue call to server");
                String data;
                Bundle result = new Bundle();

                // A non-2xx reply keeps its HTTP code in status_code.
                if (!response.isSuccessful()) {
                    Log.e("UserClass", "Request not successfull");
                    result.putBoolean("status", false);
                    result.putString("message", "Something went wrong. Please try again later.");
                    result.putInt("status_code", response.code());
                    data = response.toString();
                } else {
                    // The body is returned raw and not checked for a status field.
                    data = Utils.getResponseBody(response);
                    result.putBoolean("status", true);
                    result.putString("message", "Got server response.");
                    result.putInt("status_code", response.code());
                }

                result.putString("data", data);
                sendResult(result);
            }

            public void sendResult(Bundle result) {
                try {
                    callback.apply(result);
                } catch (Exception e) {
                    Log.e("UserClass", "Error in calling callback function.", e);
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                Log.d("UserClass", "Unable to enqueue call to server");

                Bundle result = new Bundle();

                result.putBoolean("status", false);
                result.putString("message", "Something went wrong. Please try again later.");
                // Failure reports status_code 500 with no data key.
                result.putInt("status_code", 500);

                sendResult(result);
            }
        });

    }

    /**
     * Attempting to update the parent details to the server for the user.
     * Making a API call to endpoint.
     *
     */
    public void updateParentDetails(Bundle data, ThrowingFunction<Object, Bundle> callback) {
        // Reads the parent and school values from the given Bundle and sends them to the profile
        // endpoint with the saved token.
        Log.d("UserClass", "Attempting to make API call to update parent details");


        if (!Utils.isInternetAvailable()) {
            Bundle result = new Bundle();

            result.putBoolean("status", false);
            result.putString("message", "Please check your internet connection and try again.");
            result.putInt("status_code", -1);
            result.putString("data", "Internet not available");
            try{
                callback.apply(result);
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }

        // Each missing Bundle key falls back to the text "ERROR_NOT_GIVEN", and that text is what
        // gets sent for it.
        String parent_first_name = data.getString("first_name", "ERROR_NOT_GIVEN");
        String parent_last_name = data.getString("last_name", "ERROR_NOT_GIVEN");
        String parent_relation = data.getString("relation", "ERROR_NOT_GIVEN");
        String parent_email = data.getString("email_id", "ERROR_NOT_GIVEN");
        String parent_mobile = data.getString("phone_number", "ERROR_NOT_GIVEN");
        String school_name = data.getString("school_name", "ERROR_NOT_GIVEN");
        String studying_in_class = data.getString("studying_in", "ERROR_NOT_GIVEN");
        String parent_city = data.getString("city", "ERROR_NOT_GIVEN");
        String parent_state = data.getString("state", "ERROR_NOT_GIVEN");
        String parent_pincode = data.getString("pincode", "ERROR_NOT_GIVEN");

        ApiService apiService = ApiClient.createService(ApiService.class, ApiClient.apiBaseUrl);

        Call<ResponseBody> call = apiService.updateParentDetails("token " + this.getAuthToken(),
                parent_first_name,
                parent_last_name,
                school_name,
                parent_city,
                parent_state,
                parent_pincode);

        // Replaces pendingCall with this request.
        this.pendingCall = call;

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("UserClass", "Able to enqueue call to server.");
                Bundle result = new Bundle();

                // Returns early with the Response's toString text under response when the HTTP
                // code is not 2xx.
                if (!response.isSuccessful()) {
                    Log.e("UserClass", "Null response received from Server.");
                    result.putBoolean("status", false);
                    result.putString("message", "No response received from server. Please contact support@helpdesk.example.");
                    result.putString("response", response.toString());
                    sendResult(result);
                    return;
                }

                JSONObject serverResponse;
                String bodyString;
                try {
                    // The body is read once so it can be parsed and also returned under response.
                    bodyString = Utils.getResponseBody(response);
                    serverResponse = Utils.parseJson(bodyString);
                } catch (Exception e) {
                    Log.e("UserClass", "Error in parsing JSON from String");
                    Log.e("UserClass", "Error", e);
                    result.putBoolean("status", false);
                    result.putString("message", "Error in parsing server response.");
                    sendResult(result);
                    return;
                }

                // Here status must be a JSON boolean or the text "true". A numeric 1 reads as
                // false under optBoolean, unlike the login and register parsers.
                boolean new_status = (serverResponse.optBoolean("status", false));
                String new_message = serverResponse.optString("message", "Update failed. Please try again later or contact support@helpdesk.example.");

                result.putBoolean("status", new_status);
                result.putString("message", new_message);
                result.putString("response", bodyString);
                sendResult(result);
            }

            public void sendResult(Bundle result) {
                try {
                    callback.apply(result);
                } catch (Exception e) {
                    Log.e("UserClass", "Error in calling callback function.", e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                Log.e("UserClass", "Unable to make request to server.");
                Log.e("UserClass", call.toString());
                Log.e("UserClass", throwable.toString());
                Bundle result = new Bundle();

                // The message is the throwable's text and may be null.
                String message = throwable.getMessage();

                result.putBoolean("status", false);
                result.putString("message", message);
                sendResult(result);
            }
        });
    }

    /**
     * Attempting to update the current studying in class for the user.
     * Making an API call to the server.
     */
    public void updateCurrentStudyingInGrade(final String curr_class) throws RequestException {
        Log.d("UserClass", "updateCurrentStudyingInGrade: Attempting to update the user's current studying in grade");

        // Offline is signalled by throwing RequestException, because this method takes no callback
        // to report to.
        if (!Utils.isInternetAvailable()) {
            Log.e("UserClass", "updateCurrentStudyingInGrade: Internet not available");
            throw new RequestException("INTERNET_NOT_AVAILABLE");
        }

        ApiService apiService = ApiClient.createService(ApiService.class, ApiClient.apiBaseUrl);
        // Sends the class value exactly as given, without the underscore and lowercase
        // normalisation used by the login and register calls.
        Call<ResponseBody> call = apiService.updateStudyingInGrade("token " + this.getAuthToken(),
                curr_class);
        this.pendingCall = call;
        // Captures this instance because inside the anonymous Callback, plain this refers to the
        // callback.
        final UserSession session = this;


        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Failures here are only logged, and the locally stored class stays unchanged.
                if (!response.isSuccessful()) {
                    Log.e("UserClass", "onResponse: Request unsuccessfull. Unable to update the user's current studying in grade.");
                    return;
                }

                try {
                    JSONObject serverResponse = Utils.parseJson(
                            Utils.getResponseBody(response)
                    );
                    // Success requires a JSON boolean status of true.
                    boolean status = serverResponse.optBoolean("status", false);
                    if (status) {
                        Log.d("UserClass", "onResponse: Updated the user's current studying in grade");
                        // Saves locally only after the server confirms. This also recomputes the
                        // student flag; for example, "7th standard school" sets it true and
                        // "College 2nd Year" sets it false.
                        session.setCurrentStudyingInClass(curr_class);
                    }
                } catch (Exception e) {
                    Log.e("UserClass", "onFailure: Unable to update the user's current studying in grade.", e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Network failures are only logged, so the caller is never told the update did not
                // happen.
                Log.e("UserClass", "onFailure: Unable to update the user's current studying in grade.", throwable);
            }
        });
    }

    /**
     * Attempting the start the google sign in seamlessly.
     */
    public final void startSilentGoogleSignIn(final ThrowingFunction<Object, Bundle> callback,
                                         final String tag, final Context context) {
        // context must be an Activity. It is cast for addOnCompleteListener, which ties the
        // listener to that Activity's lifecycle, and any other Context throws ClassCastException.
        Log.d(tag, "startSilentGoogleSignIn: Starting silent google login.");
        mGoogleSignInClient
                .silentSignIn()
                .addOnCompleteListener((Activity) context, new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        // UserSession.this is needed because plain this here is the listener. The
                        // handler receives the completed task whether it succeeded or failed.
                        UserSession.this.handleGoogleSignInResult(task, callback, context, tag);
                    }
                });
    }

    /**
     * Logs the user in again, through silent Google sign-in when the user logged in with Google.
     */
    public void loginAutomatically(final ThrowingFunction<Object, Bundle> callback,
                                   final String tag, final Context context) {
        // is_google_login is set by a successful loginWithGoogle and cleared at the start of
        // loginUser. When it is true, silent Google sign-in is used; otherwise the saved email and
        // password are sent again.
        if (this.isGoogleLogin()) {
            this.startSilentGoogleSignIn(callback, tag, context);
            return;
        }
        // loginUser clears the Google flag again before sending the stored credentials.
        this.loginUser(callback);
    }

    /**
     * Handles the result of the Google sign-in task.
     */
    public final void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask,
                                          ThrowingFunction<Object, Bundle> callback,
                                          Context context, String tag) {
        try {
            // getResult with ApiException.class rethrows a failed task's ApiException, so a failed
            // or unavailable silent sign-in goes to the catch block.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // The email is set before loginWithGoogle, so analytics, Intercom attributes and the
            // later Intercom registration all use this account's address.
            this.setEmail(account.getEmail());
            // The ID token exists because gso requested it. loginWithGoogle sends it to the auth
            // host.
            String idToken = account.getIdToken();
            this.loginWithGoogle(idToken, callback);
        } catch (ApiException e) {
            Log.e(tag, "handleGoogleSignInResult: Error in Google Sign in", e);
            // Shows an error toast on the given context and still reports status false through the
            // callback, so the caller receives a Bundle in both outcomes.
            Toasty
                    .error(
                            context, "Error in Google Sign-in. Please try again later.",
                            Toast.LENGTH_LONG
                    )
                    .show();

            Bundle result = new Bundle();
            result.putBoolean("status", false);
            result.putString("message", "Something went wrong. Please try again later.");
            try{
                // As elsewhere, an exception from the caller's function is logged and not
                // rethrown.
                callback.apply(result);
            } catch (Exception ex){
                Log.e("UserClass", "handleGoogleSignInResult: Unable to make call to registered call back function", ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Attempting to change the is_google_login value of user.
     */
    public void setGoogleLogin(boolean new_value) {
        // Applied asynchronously through the shared editor. loginUser sets it false, and a
        // successful loginWithGoogle sets it true.
        this.editor.putBoolean("is_google_login", new_value);
        this.editor.apply();
    }

    /**
     * Attempting to check whether the particular user has logged in via google log in or not.
     */
    public boolean isGoogleLogin() {return this.prefs.getBoolean("is_google_login", false);}

    /**
     * Attempting to make a API call to update the referral status to the parameter value
     */
    public void updateReferralStatus(boolean referralStatus, ThrowingFunction<Object, Bundle> callback) {
        // Sends the given flag to the referral-shared endpoint with the saved token. The
        // referred_the_app preference is not changed by this method.
        Log.d("UserClass", "set_referral_status: Attempting to make call to set the referral status to:" + referralStatus);

        if (!Utils.isInternetAvailable()) {
            Bundle result = new Bundle();

            result.putBoolean("status", false);
            result.putString("message", "Please check your internet connection and try again.");
            result.putInt("status_code", -1);
            result.putString("data", "Internet not available");
            try{
                callback.apply(result);
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }

        ApiService apiService = ApiClient.createService(ApiService.class, ApiClient.apiBaseUrl);
        Call<ResponseBody> call = apiService.updateReferralShared("token " + this.getAuthToken(), referralStatus);
        this.pendingCall = call;

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("UserClass", "Able to enqueue call to server.");
                JSONObject serverResponse;
                Bundle result = new Bundle();

                // A non-2xx reply includes status_code and the Response's toString text. The
                // parsed success path below does not add status_code.
                if (!response.isSuccessful()) {
                    Log.e("UserClass", "Null response received from Server.");
                    result.putBoolean("status", false);
                    result.putString("message", "No response received from server. Please contact support@helpdesk.example.");
                    result.putInt("status_code", response.code());
                    result.putString("response", response.toString());
                    sendResult(result);
                    return;
                }

                String bodyString;
                try {
                    // The body is read once so it can be parsed and also returned under response.
                    bodyString = Utils.getResponseBody(response);
                    serverResponse = Utils.parseJson(bodyString);
                } catch (Exception e) {
                    Log.e("UserClass", "Error in parsing JSON from String");
                    Log.e("UserClass", "Error", e);
                    result.putBoolean("status", false);
                    result.putString("message", "Error in parsing server response.");
                    sendResult(result);
                    return;
                }

                // Success requires a JSON boolean status, as in updateParentDetails.
                boolean new_status = (serverResponse.optBoolean("status", false));
                String new_message = serverResponse.optString("message", "Update failed. Please try again later or contact support@helpdesk.example.");

                result.putBoolean("status", new_status);
                result.putString("message", new_message);
                result.putString("response", bodyString);
                sendResult(result);
            }

            public void sendResult(Bundle result) {
                try {
                    callback.apply(result);
                } catch (Exception e) {
                    Log.e("UserClass", "Error in calling callback function.", e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                Log.e("UserClass", "Unable to make request to server.");
                Log.e("UserClass", call.toString());
                Log.e("UserClass", throwable.toString());
                Bundle result = new Bundle();

                // The throwable's text is passed on as the message and may be null.
                String message = throwable.getMessage();

                result.putBoolean("status", false);
                result.putString("message", message);
                sendResult(result);
            }
        });
    }

    /**
     * Attempting to make an API call to set the referredBy code to the parameter value
     */
    public void updateReferredByCode(String code, ThrowingFunction<Object, Bundle> callback) {
        // Sends the given code to the referred-by endpoint with the saved token. The local
        // referred_by preference is not changed here.
        Log.d("UserClass", "set_referral_status: Attempting to make call to set the referredBy code to:" + code);

        if (!Utils.isInternetAvailable()) {
            Bundle result = new Bundle();

            result.putBoolean("status", false);
            result.putString("message", "Please check your internet connection and try again.");
            result.putInt("status_code", -1);
            result.putString("data", "Internet not available");
            try{
                callback.apply(result);
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }

        ApiService apiService = ApiClient.createService(ApiService.class, ApiClient.apiBaseUrl);
        Call<ResponseBody> call = apiService.updateReferredBy("token " + this.getAuthToken(), code);

        this.pendingCall = call;

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.d("UserClass", "Able to enqueue call to server.");
                JSONObject serverResponse;
                Bundle result = new Bundle();

                // A non-2xx reply returns early with its HTTP code and the Response's toString
                // text.
                if (!response.isSuccessful()) {
                    Log.e("UserClass", "Request not successful");
                    result.putBoolean("status", false);
                    result.putString("message", "No response received from server. Please contact support@helpdesk.example.");
                    result.putInt("status_code", response.code());
                    result.putString("response", response.toString());
                    sendResult(result);
                    return;
                }

                String bodyString;
                try {
                    bodyString = Utils.getResponseBody(response);
                    serverResponse = Utils.parseJson(bodyString);
                } catch (Exception e) {
                    Log.e("UserClass", "Error in parsing JSON from String");
                    Log.e("UserClass", "Error", e);
                    result.putBoolean("status", false);
                    result.putString("message", "Error in parsing server response.");
                    // Every branch in this callback sets status_code: the HTTP code when there was
                    // a reply, or 500 on network failure.
                    result.putInt("status_code", response.code());
                    sendResult(result);
                    return;
                }

                // A JSON boolean status decides success; any other type reads as false.
                boolean new_status = (serverResponse.optBoolean("status", false));
                String new_message = serverResponse.optString("message", "Update failed. Please try again later or contact support@helpdesk.example.");

                result.putBoolean("status", new_status);
                result.putString("message", new_message);
                result.putInt("status_code", response.code());
                result.putString("response", bodyString);
                sendResult(result);
            }

            public void sendResult(Bundle result) {
                try {
                    callback.apply(result);
                } catch (Exception e) {
                    Log.e("UserClass", "Error in calling callback function.", e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                Log.e("UserClass", "Unable to make request to server.");
                Log.e("UserClass", call.toString());
                Log.e("UserClass", throwable.toString());
                Bundle result = new Bundle();

                String message = throwable.getMessage();

                result.putBoolean("status", false);
                result.putString("message", message);
                // Unlike updateReferralStatus, the failure path here also reports status_code 500.
                result.putInt("status_code", 500);
                sendResult(result);
            }
        });
    }

    /**
     * Attempting to make a API call to get the list of referrals made by the user.
     *
     */
    public void fetchReferrals(ThrowingFunction<Object, Bundle> callback) throws RequestException {
        Log.d("UserClass", "fetchReferrals: Attempting to make call to fetch the user referrals");
        // One Bundle is created before the call and filled by whichever callback runs. It is final
        // so the anonymous Callback can capture it.
        final Bundle result = new Bundle();

        // Offline is reported by throwing RequestException, not through the callback.
        if (!Utils.isInternetAvailable()) {
            Log.e("UserClass", "fetchReferrals: Internet not available");
            throw new RequestException("INTERNET_NOT_AVAILABLE");
        }

        ApiService apiService = ApiClient.createService(ApiService.class, ApiClient.apiBaseUrl);
        // Sends the saved referral code, which is "" when none was saved.
        Call<ResponseBody> call = apiService.getReferralDetails("token " + this.getAuthToken(), this.getReferralCode());
        this.pendingCall = call;

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Starts as an empty array, so every path can return valid JSON text, at least
                // "[]".
                JSONArray referralJson = new JSONArray();
                String message;
                if (!response.isSuccessful()) {
                    Log.e("UserClass", "fetchReferrals: Request unsuccessful");
                    result.putBoolean("status", false);
                    result.putInt("status_code", response.code());
                    message = "Unable to fetch referrals. Please try again later!";
                } else {
                    try {
                        JSONObject serverResponse = Utils.parseJson(
                                Utils.getResponseBody(response)
                        );
                        // If the body's status is false, the list stays empty but the code below
                        // still reports status true. If data is missing or not an array,
                        // getJSONArray throws and control goes to the catch.
                        if (serverResponse.optBoolean("status", false)) {
                            referralJson = serverResponse.getJSONArray("data");
                        }
                    } catch (Exception e) {
                        Log.e("UserClass", "fetchReferrals: Error in parsing server response", e);
                        result.putBoolean("status", false);
                        result.putInt("status_code", response.code());
                        message = "Error in parsing server response.";
                        result.putString("message", message);
                        // Even on a parse error the caller receives a referrals entry, "[]", so it
                        // can always parse that key.
                        result.putString("referrals", String.valueOf(referralJson));
                        sendResult(result);
                        return;
                    }
                    Log.d("UserClass", "fetchReferrals: Got referrals: " + referralJson.length());
                    result.putBoolean("status", true);
                    result.putInt("status_code", response.code());
                    message = "Got server response.";
                }
                result.putString("message", message);
                // The referrals travel as JSON text; for example, two entries give "[{...},{...}]"
                // and no entries give "[]". Callers parse this text back into an array.
                result.putString("referrals", String.valueOf(referralJson));
                sendResult(result);
            }

            public void sendResult(Bundle result) {
                try {
                    callback.apply(result);
                } catch (Exception e) {
                    Log.e("UserClass", "Error in calling callback function.", e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                Log.e("UserClass", "onFailure: Unable to enqueue request", throwable);
                result.putBoolean("status", false);
                // Failure reports status_code 400, a fixed message and an empty "[]" list.
                result.putInt("status_code", 400);
                result.putString("message", "Unable to enqueue request.");
                result.putString("referrals", String.valueOf(new JSONArray()));

                sendResult(result);
            }
        });
    }

    /**
     * Attempting to make a API call to fetch the whatsapp share message for given topic name.
     *
     */
    public void fetchShareMessage(String courseIdentifier, String topicName, ThrowingFunction<Object, Bundle> callback) throws RequestException {
        // Asks the server for the text to share for this course and topic, together with the saved
        // referral code.
        Log.d("UserClass", "fetchShareMessage: Attempting to make call to fetch the message to be shared for " + topicName);
        final Bundle result = new Bundle();

        // Offline is reported by throwing RequestException, as in fetchReferrals.
        if (!Utils.isInternetAvailable()) {
            Log.e("UserClass", "fetchShareMessage: Internet not available");
            throw new RequestException("INTERNET_NOT_AVAILABLE");
        }

        ApiService apiService = ApiClient.createService(ApiService.class, ApiClient.apiBaseUrl);
        // Passes the course identifier, the topic name and the saved referral code with the token.
        Call<ResponseBody> call = apiService.shareMessage("token " + this.getAuthToken(), courseIdentifier, topicName, this.getReferralCode());
        this.pendingCall = call;

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String message;
                // Starts as "", so an HTTP error or a status-false body both return an empty
                // share_message.
                String share_message = "";
                if (!response.isSuccessful()) {
                    Log.e("UserClass", "fetchShareMessage: Request unsuccessful");
                    result.putBoolean("status", false);
                    result.putInt("status_code", response.code());
                    // On an HTTP error, the message tells the caller to use its own default text,
                    // and share_message stays "".
                    message = "Fallback to default message.";
                } else {
                    try {
                        JSONObject serverResponse = Utils.parseJson(
                                Utils.getResponseBody(response)
                        );
                        if (serverResponse.optBoolean("status", false)) {
                            // getJSONObject and getString throw when data or its whatsapp key is
                            // missing, which sends control to the catch below.
                            JSONObject data = serverResponse.getJSONObject("data");
                            share_message = data.getString("whatsapp");
                        }
                    } catch (Exception e) {
                        Log.e("UserClass", "fetchShareMessage: Error in parsing server response", e);
                        result.putBoolean("status", false);
                        result.putInt("status_code", response.code());
                        message = "Error in parsing server response.";
                        result.putString("message", message);
                        result.putString("share_message", share_message);
                        sendResult(result);
                        return;
                    }
                    Log.d("UserClass", "fetchShareMessage: Got message: " + share_message);
                    // Any parsed 2xx reply reports status true, even when the body's status was
                    // false and share_message is still "".
                    result.putBoolean("status", true);
                    result.putInt("status_code", response.code());
                    message = "Got server response.";
                }
                result.putString("message", message);
                result.putString("share_message", share_message);
                sendResult(result);
            }

            public void sendResult(Bundle result) {
                try {
                    callback.apply(result);
                } catch (Exception e) {
                    Log.e("UserClass", "Error in calling callback function.", e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                Log.e("UserClass", "onFailure: Unable to enqueue request", throwable);
                result.putBoolean("status", false);
                result.putInt("status_code", 400);
                result.putString("message", "Unable to enqueue request.");
                // Unlike the other paths, network failure puts null rather than "" under
                // share_message, so callers must handle both.
                result.putString("share_message", null);

                sendResult(result);
            }
        });
    }
}

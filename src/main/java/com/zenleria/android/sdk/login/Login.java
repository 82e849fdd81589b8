/*
 * Tracks one user session through three flags (logged in, logging in, registering) and turns the
 * asynchronous replies of a JSONContentManager into calls on a LoginResponseListener. Each login
 * or register request hands the manager an anonymous JSONUpdateListenerBase that forwards to the
 * shared do-methods. Those methods clear the pending flag and pick onLoginResponse or
 * onRegisterResponse by which flag was set. A register that ends in a ready status marks the
 * session logged in and chains a user-details request before reporting. The manager field is
 * static, so every Login instance uses the one most recently passed in.
 */
package com.zenleria.android.sdk.login;

import com.zenleria.android.sdk.LSUser;
import com.zenleria.android.sdk.json.JSONContent;
import com.zenleria.android.sdk.json.JSONContentManager;
import com.zenleria.android.sdk.json.JSONUpdateListenerBase;
import com.zenleria.android.sdk.json.ResponseMeta;
import com.zenleria.android.sdk.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Login {
    public interface LoginResponseListener {
        public void onLoginResponse(boolean success, LSUser userDetails);
        public void onRegisterResponse(boolean success, LSUser userDetails);
    }

    /**
     * Login and register start only when mIsLogging and mIsRegistering are both false, so at most
     * one of them is pending at a time; each reply handler clears the flag it finds set.
     */
    private boolean mIsLoggedIn = false;
    private boolean mIsLogging = false;
    private boolean mIsRegistering = false;
    private static JSONContentManager mJsonCM = null;
    private static final String TAG = "Login";
    /**
     * Key of the user id read from a ready status response.
     */
    private static final String LOGIN_USER_ID = "id";

    private static final String STATUS_RESPONSE_SUCCESS = "ready";

    /**
     * The call is ignored, with only a debug log, when already logged in or when a request is
     * pending. The listener is final so the anonymous handlers can capture it. Success arrives
     * through onJSONUserResponse. Login, error and retrieval failures all end in doJSONLoginError,
     * which reports false because mIsLoggedIn is still false on this path.
     */
    public void login(JSONContentManager currentJCM, String username, String password, final LoginResponseListener listener) {
        if (false == mIsLoggedIn) {
            if (false == mIsLogging && false == mIsRegistering) {
                mIsLogging = true;
                Logger.logD(TAG, "Requesting login, username: " + username);

                // The manager is stored before the request so the later handlers use this same
                // one.
                mJsonCM = currentJCM;
                mJsonCM.requestLogin(username, password, new JSONUpdateListenerBase() {
                    @Override
                    protected boolean onJSONLoginError(JSONContent content) {
                        return doJSONLoginError(content, listener);
                    }

                    @Override
                    protected boolean onJSONUserResponse(JSONContent content, ResponseMeta meta, LSUser userDetails) {
                        return doJSONUserResponse(content, meta, userDetails, listener);
                    }

                    @Override
                    protected boolean onJSONErrorResponse(JSONContent content, ResponseMeta meta) {
                        return doJSONLoginError(content, listener);
                    }

                    @Override
                    protected boolean onJSONRetrievalError(JSONContent content) {
                        return doJSONLoginError(content, listener);
                    }
                });
            }
            else {
                Logger.logD(TAG, "Skipping login attempt, already attempting to log in!");
            }
        } else {
            Logger.logD(TAG, "Skipping login attempt, already logged in!");
        }
    }

    /**
     * Same flow as the username login, except that the token object is passed to the manager and
     * its full JSON text is written to the debug log.
     */
    public void login(JSONContentManager currentJCM, JSONObject userToken, final LoginResponseListener listener) {
        if (false == mIsLoggedIn) {
            if (false == mIsLogging && false == mIsRegistering) {
                mIsLogging = true;
                Logger.logD(TAG, "Requesting Facebook login: " + userToken.toString());

                mJsonCM = currentJCM;
                mJsonCM.requestLogin(userToken, new JSONUpdateListenerBase() {
                    @Override
                    protected boolean onJSONLoginError(JSONContent content) {
                        return doJSONLoginError(content, listener);
                    }

                    @Override
                    protected boolean onJSONUserResponse(JSONContent content, ResponseMeta meta, LSUser userDetails) {
                        return doJSONUserResponse(content, meta, userDetails, listener);
                    }

                    @Override
                    protected boolean onJSONErrorResponse(JSONContent content, ResponseMeta meta) {
                        return doJSONLoginError(content, listener);
                    }

                    @Override
                    protected boolean onJSONRetrievalError(JSONContent content) {
                        return doJSONLoginError(content, listener);
                    }
                });
            }
            else {
                Logger.logD(TAG, "Skipping login attempt, already attempting to log in!");
            }
        } else {
            Logger.logD(TAG, "Skipping login attempt, already logged in!");
        }
    }

    /**
     * Only the logged-in flag is cleared; a pending login or register keeps its flag.
     */
    public void logout(JSONContentManager currentJCM) {
        mIsLoggedIn = false;
        mJsonCM = currentJCM;
        mJsonCM.setCurrentUser(null);
        mJsonCM.setLogin("", "");
    }

    /**
     * Unlike login, register goes ahead even when logged in, logging out first. Its listener also
     * handles status responses, which route to doJSONStatusResponse, and it sends retrieval errors
     * to doJSONRetrievalError.
     */
    public void register(JSONContentManager currentJCM, String username, String email, String password, String password_confirmation, final LoginResponseListener listener) {
        if (false == mIsLogging && false == mIsRegistering) {
            if (true == mIsLoggedIn) {
                // The logout uses the previously stored manager, before mJsonCM is replaced by
                // currentJCM below.
                logout(mJsonCM);
            }

            mIsRegistering = true;
            Logger.logD(TAG, "Requesting register, username: " + username + " email: " + email);

            mJsonCM = currentJCM;
            mJsonCM.requestRegister(username, email, password, password_confirmation, new JSONUpdateListenerBase() {
                @Override
                protected boolean onJSONLoginError(JSONContent content) {
                    return doJSONLoginError(content, listener);
                }

                @Override
                protected boolean onJSONUserResponse(JSONContent content, ResponseMeta meta, LSUser userDetails) {
                    return doJSONUserResponse(content, meta, userDetails, listener);
                }

                @Override
                protected boolean onJSONStatusResponse(JSONObject status) {
                    return doJSONStatusResponse(status, listener);
                }

                @Override
                protected boolean onJSONErrorResponse(JSONContent content, ResponseMeta meta) {
                    return doJSONLoginError(content, listener);
                }

                @Override
                protected boolean onJSONRetrievalError(JSONContent content) {
                    return doJSONRetrievalError(content, listener);
                }
            });
        }
        else {
            Logger.logE(TAG, "Already logging in, could not register");
        }
    }

    /**
     * During a login the reported success is mIsLoggedIn, which is false there; during a register
     * it is always false. A call with neither flag set only logs, and the listener is not called.
     */
    private boolean doJSONLoginError(JSONContent content, final LoginResponseListener listener) {
        Logger.logD(TAG, "onJSONLoginError");

        // Clearing the flag before the callback lets the listener start a new login or register
        // from inside it.
        if (true == mIsLogging) {
            mIsLogging = false;
            listener.onLoginResponse(mIsLoggedIn, null);
        }
        else if (true == mIsRegistering) {
            mIsRegistering = false;

            listener.onRegisterResponse(false, null);
        }
        else {
            Logger.logE(TAG, "onJSONLoginError called on wrong state");
        }

        return true;
    }

    /**
     * Clears the pending flag first. A "ready" status marks the user as logged in and, when an id
     * is present, requests the user details, keeping the register pending until they arrive. The
     * listener is not called from this method.
     */
    protected boolean doJSONStatusResponse(JSONObject status, final LoginResponseListener listener) {
        Logger.logD(TAG, "onJSONStatusResponse");

        if (true == mIsLogging) {
            mIsLogging = false;
        }
        else if (true == mIsRegistering) {
            mIsRegistering = false;
        }
        else {
            Logger.logE(TAG, "onJSONStatusResponse called on wrong state");
        }

        // A missing or blank status only logs a warning; the pending flag is already cleared and
        // no user details are requested.
        String statusString = status.optString("status");
        if (null == statusString || 0 >= statusString.length()) {
            Logger.logW(TAG, "Status response received, but status string missing!");
        }
        else {
            Logger.logI(TAG, "Status response: " + statusString);

            // Only an exact, case-sensitive "ready" counts as success; any other value logs a
            // warning and leaves mIsLoggedIn as it was.
            if (statusString.equals(STATUS_RESPONSE_SUCCESS)) {
                Logger.logD(TAG, "Login succeeded");
                mIsLoggedIn = true;

                // getInt throws when "id" is absent or not a number, leaving userId at 0. In that
                // case no details request is made and the register ends with no listener call.
                int userId = 0;
                try {
                    userId = status.getInt(LOGIN_USER_ID);
                } catch (JSONException e) {
                    Logger.logE(TAG, "No user id in login response");
                }

                if (userId != 0) {
                    // Only register handles status responses; its details response finishes it.
                    mIsRegistering = true;
                    // The details reply goes through doJSONUserResponse's register branch, which
                    // sets the current user because mIsLoggedIn is now true; a failure reports
                    // onRegisterResponse(false, null).
                    mJsonCM.requestUserDetails(userId, new JSONUpdateListenerBase() {
                        @Override
                        protected boolean onJSONUserResponse(JSONContent content, ResponseMeta meta, LSUser userDetails) {
                            return doJSONUserResponse(content, meta, userDetails, listener);
                        }

                        @Override
                        protected boolean onJSONErrorResponse(JSONContent content, ResponseMeta meta) {
                            return doJSONLoginError(content, listener);
                        }

                        @Override
                        protected boolean onJSONRetrievalError(JSONContent content) {
                            return doJSONLoginError(content, listener);
                        }
                    });
                }
            }
            else {
                Logger.logW(TAG, "Status response received, but status string is unexpected!");
            }
        }

        return true;
    }

    /**
     * On the login path userDetails is dereferenced, so it must not be null. The manager's current
     * user is set before the listener is told. A successful register does not set mIsLoggedIn; it
     * sets the current user only when a ready status has already logged the user in.
     */
    protected boolean doJSONUserResponse(JSONContent content, ResponseMeta meta, LSUser userDetails, LoginResponseListener listener) {
        Logger.logD(TAG, "onJSONUserDetailsResponse");
        if (true == mIsLogging) {
            Logger.logI(TAG, "Received user details: " + userDetails.firstname + " " + userDetails.lastname + ", email: " + userDetails.email);

            mIsLogging = false;

            mJsonCM.setCurrentUser(userDetails);

            Logger.logD(TAG, "Login succeeded");
            mIsLoggedIn = true;

            // mIsLoggedIn is true at this point, so the listener always receives true together
            // with the user.
            listener.onLoginResponse(mIsLoggedIn, userDetails);
        }
        else if (true == mIsRegistering) {
            mIsRegistering = false;

            Logger.logD(TAG, "Register succeeded");
            if (mIsLoggedIn) mJsonCM.setCurrentUser(userDetails);

            // Reports true whether or not a ready status came before it.
            listener.onRegisterResponse(true, userDetails);
        }
        else {
            Logger.logE(TAG, "onJSONUserDetailsResponse called on wrong state");
        }

        return true;
    }

    /**
     * Same outcome as doJSONLoginError, differing only in the log text; only the register listener
     * routes retrieval errors here.
     */
    protected boolean doJSONRetrievalError(JSONContent content, LoginResponseListener listener) {
        Logger.logD(TAG, "onJSONRetrievalError");

        if (true == mIsLogging) {
            mIsLogging = false;
            listener.onLoginResponse(mIsLoggedIn, null);
        }
        else if (true == mIsRegistering) {
            mIsRegistering = false;

            listener.onRegisterResponse(false, null);
        }
        else {
            Logger.logE(TAG, "JSONRetrieval erron on unknown state");
        }

        return true;
    }
}

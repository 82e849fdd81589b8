// Stand-in for com.google.firebase.auth.GetTokenResult (Firebase Authentication, not served here):
// the result of FirebaseUser.getToken. Written from its caller, BaobabActivity.
package com.google.firebase.auth;

public class GetTokenResult {

    private final String mToken;

    GetTokenResult(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}

// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Authentication, not served here):
// the anonymous user of the local sign-in in FirebaseAuth. Written from its caller, BaobabActivity.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseUser {

    // The user's token, a random UUID made at sign-in; nothing checks it.
    private final String mToken = UUID.randomUUID().toString();

    FirebaseUser() {
    }

    /**
     * @param forceRefresh Ignored: the user keeps one token.
     * @return an already successful Task holding the user's token.
     */
    public Task<GetTokenResult> getToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(mToken));
    }
}

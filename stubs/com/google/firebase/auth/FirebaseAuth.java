// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication, not served here):
// a local anonymous sign-in, no sign-in service. Written from its caller, BaobabActivity.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Signs in anonymously on this device only: the first sign-in makes a user with a random id, and
 * later ones keep it for the life of the process.
 */
public class FirebaseAuth {

    private static FirebaseAuth sInstance;

    private FirebaseUser mCurrentUser = null;

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    /** @return the signed-in user, or null before the first sign-in. */
    public synchronized FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    /** @return an already successful Task; its listeners still run on the main thread. */
    public synchronized Task<AuthResult> signInAnonymously() {
        if (mCurrentUser == null) {
            mCurrentUser = new FirebaseUser();
        }
        return Tasks.forResult(new AuthResult());
    }
}

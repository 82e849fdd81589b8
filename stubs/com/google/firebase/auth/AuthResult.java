// Stand-in for com.google.firebase.auth.AuthResult (Firebase Authentication, not served here):
// the result of FirebaseAuth.signInAnonymously. The caller reads no member of it.
package com.google.firebase.auth;

public class AuthResult {
}

// Plain stand-in for Firebase Auth's sign-in result.
package com.google.firebase.auth;

/**
 * An empty class here; the real AuthResult is an interface with getUser.
 */
public class AuthResult {
}

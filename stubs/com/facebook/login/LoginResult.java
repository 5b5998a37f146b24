// Stand-in for the Facebook SDK (com.facebook.login): the result of a successful login.
package com.facebook.login;

/**
 * A successful login; the stand-in never logs in, so it never makes one.
 */
public class LoginResult {
}

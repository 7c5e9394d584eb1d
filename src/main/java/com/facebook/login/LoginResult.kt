package com.facebook.login

import com.facebook.AccessToken
import com.facebook.AuthenticationToken

/**
 * Contains successful login results.
 * @property accessToken The new access token.
 * @property authenticationToken the new authentication token.
 * @property recentlyGrantedPermissions The permissions that were recently granted.
 * @property recentlyDeniedPermissions The permissions that were recently denied.
 */
data class LoginResult
    /**
     * JvmOverloads adds a Java constructor without authenticationToken, which leaves it null; the
     * two permission sets must still be passed.
     */
    @JvmOverloads
    constructor(
        val accessToken: AccessToken,
        val authenticationToken: AuthenticationToken? = null,
        val recentlyGrantedPermissions: Set<String>,
        val recentlyDeniedPermissions: Set<String>,
    )

package com.pelravel.cookit.app.Model;

/**
 * A user's profile. MyProfileActivity keeps a list of them but reads the profile from the JSON.
 */
public class ProfileUser {
}

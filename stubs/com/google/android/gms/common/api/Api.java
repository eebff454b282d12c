// Stand-in for Play services' Api (com.google.android.gms.common.api), which is not served here: only a token.
package com.google.android.gms.common.api;

public final class Api {
}

// Stands in for Firebase's com.google.firebase.ktx.Firebase: the entry object that product extensions hang on.
package com.google.firebase.ktx

object Firebase

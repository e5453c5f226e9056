/*
 * Pairs a title with its license text; both fields are mutable and non-null.
 */
package com.elrerel.wallpapersettings.objects

class OpenSourceLicense(var title: String, var license: String)

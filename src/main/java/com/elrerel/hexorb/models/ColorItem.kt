/*
 * Pairs a color's name, also used as its selection key, with its drawable resource.
 */
package com.elrerel.hexorb.models

class ColorItem(
    var name: String,
    var res: Int)

package com.sollavia.kps.areaCode

/**
 * One row of the country list: the country text and its "+code".
 */
class AreaCode(val area: String, val code: String)

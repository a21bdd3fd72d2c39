package com.zalbezo.gp.bean

/** The server's word on a newer build, and the SDK's screen switches ("1" on). */
data class UpGradeResultData(
    val status: String? = null,
    val code: String? = null,
    val switch: String? = null,
    val isUpdate: String? = null,
    val uprDesc: String? = null,
    val urlBuildid: String? = null,
    val isShowFloat: String? = null,
    val isShowContact: String? = null,
    val isLoginBtn: String? = null,
    val isShowAddAccount: String? = null,
    val isShowBBS: String? = null
)

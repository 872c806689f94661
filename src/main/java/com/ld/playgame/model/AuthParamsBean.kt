package com.ld.playgame.model

data class AuthParamsBean(val userId: String?, val token: String?, val deviceId: Int, val gameId: Int)
